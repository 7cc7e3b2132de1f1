/*
 * Bean pairing a difficulty label with two int totals.
 */
package com.fendevik.gquiz.Model;

public class Difficulty {

    String difficulty;
    int tpoint,tscore;

    /**
     * The parameters point and score are stored as tpoint and tscore, so new Difficulty("x", 5,
     * 40) gives getTpoint() 5 and getTscore() 40.
     */
    public Difficulty(String difficulty, int point, int score) {
        this.difficulty = difficulty;
        this.tpoint = point;
        this.tscore = score;
    }
    public Difficulty(){

    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getTpoint() {
        return tpoint;
    }

    public void setTpoint(int tpoint) {
        this.tpoint = tpoint;
    }

    public int getTscore() {
        return tscore;
    }

    public void setTscore(int tscore) {
        this.tscore = tscore;
    }
}
