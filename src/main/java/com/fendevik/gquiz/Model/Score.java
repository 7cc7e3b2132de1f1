package com.fendevik.gquiz.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a name and an int total with a list of cScore entries.
 */
public class Score {
    /**
     * Starts as an empty list for the empty constructor; the full constructor and setcScores
     * replace it with the caller's reference, which may be null.
     */
    List<cScore> cScores=new ArrayList<>();
    String name;
    int tscore;


    public Score(){

    }


    public Score(String name, int tscore, List<cScore> cScores) {
        this.name = name;
        this.tscore = tscore;
        this.cScores = cScores;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTscore() {
        return tscore;
    }

    public void setTscore(int tscore) {
        this.tscore = tscore;
    }

    public List<cScore> getcScores() {
        return cScores;
    }

    public void setcScores(List<cScore> cScores) {
        this.cScores = cScores;
    }
}
