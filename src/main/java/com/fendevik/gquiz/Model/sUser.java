/*
 * Pairs a student's uname and image with a score and pos. Only score and pos can change after
 * construction, through their setters.
 */
package com.fendevik.gquiz.Model;

/**
 * A student row, in memory only. pos holds the student's level.
 */
public class sUser {
    String uname,image;
    int score,pos;

    public sUser() {
    }

    /**
     * Argument order is uname, image, score, pos.
     */
    public sUser(String uname, String image, int score, int pos) {
        this.uname = uname;
        this.image = image;
        this.score = score;
        this.pos = pos;
    }

    public String getUname() {
        return uname;
    }

    public String getImage() {
        return image;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
