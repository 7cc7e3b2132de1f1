/*
 * Groups a list of Score entries with a separate total and a name, using the usual getters and
 * setters.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class sScore {

    List<Score> score;
    /**
     * This total is stored as given and is not computed from the score list. Nothing here keeps
     * the two in step.
     */
    int allScore;
    String name;

    public sScore() {
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getScore().
     */
    public sScore(List<Score> score, int allScore, String name) {
        this.score = score;
        this.allScore = allScore;
        this.name = name;
    }

    public List<Score> getScore() {
        return score;
    }

    public void setScore(List<Score> score) {
        this.score = score;
    }

    public int getAllScore() {
        return allScore;
    }

    public void setAllScore(int allScore) {
        this.allScore = allScore;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
