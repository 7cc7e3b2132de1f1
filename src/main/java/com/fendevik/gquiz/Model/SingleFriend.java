/*
 * Keeps one friend's counts under that friend's name: totalGames, passed, draw and totalScore. It
 * is a bean the mapper can fill, or the five-argument constructor can build it.
 */
package com.fendevik.gquiz.Model;

public class SingleFriend {
    String name;
    int totalGames,passed,draw,totalScore;

    /**
     * All counts start at 0 here.
     */
    public SingleFriend() {
    }

    /**
     * The four ints follow name in the order totalGames, passed, draw, totalScore; swapping two
     * still compiles.
     */
    public SingleFriend(String name, int totalGames, int passed, int draw, int totalScore) {
        this.name = name;
        this.totalGames = totalGames;
        this.passed = passed;
        this.draw = draw;
        this.totalScore = totalScore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalGames() {
        return totalGames;
    }

    public void setTotalGames(int totalGames) {
        this.totalGames = totalGames;
    }

    public int getPassed() {
        return passed;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
