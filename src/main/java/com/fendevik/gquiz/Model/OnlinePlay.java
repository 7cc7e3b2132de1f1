/*
 * Keeps one player's online match tally: the info string plus the plays, wins, draw and rank
 * counts, mapped by Firestore through the empty constructor and the accessors.
 */
package com.fendevik.gquiz.Model;

/**
 * info is "name,image", with image "none" for a computer player.
 */
public class OnlinePlay {
    /**
     * Splitting info at its comma gives the name and the image; for example, "p2,none" is a
     * computer player named p2.
     */
    String info;
    int plays,wins,draw,rank;

    public OnlinePlay() {
    }

    public OnlinePlay(String info, int plays, int wins, int draw, int rank) {
        this.info = info;
        this.plays = plays;
        this.wins = wins;
        this.draw = draw;
        this.rank = rank;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPlays() {
        return plays;
    }

    public void setPlays(int plays) {
        this.plays = plays;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
