/*
 * Holds one entry's point, status, score, attempts and pass counts under a name. The mapper fills
 * it through setters, or the six-argument constructor builds it.
 */
package com.fendevik.gquiz.Model;

/**
 * One difficulty's result inside Score.cScores. name is the difficulty; status is null after
 * the no-argument constructor.
 */
public class cScore {
    String name;
    int point;
    String status;
    /**
     * Plain ints with no link enforced: nothing here keeps pass at or below attempts.
     */
    int score,attempts,pass;

    /**
     * score, attempts and pass start at 0 here.
     */
    public cScore() {
    }

    /**
     * point is 0 at every call site and read by nothing.
     */
    public cScore(String name, int point, String status, int score, int attempts, int pass) {
        this.name = name;
        this.point = point;
        this.status = status;
        this.score = score;
        this.attempts = attempts;
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * May return null, so check for null, or compare with a literal first, before calling equals
     * on it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }
}
