/*
 * Tracks one side of a match: the player's name and image, the score, the question count, the
 * corect and wrong counts, and a playing flag. PlayTable nests two of these.
 */
package com.fendevik.gquiz.Model;

/**
 * One player of a PlayTable. corect is spelled as stored, and dotted updates such as
 * "player1.corect" use that spelling. A wrong of 1000 marks a player who left.
 */
public class PlayerScore {
    String name,image;
    /**
     * Code reading wrong must test for the 1000 mark before using it as a count; otherwise a
     * player who left reads as one with 1000 wrong answers.
     */
    int score,question,corect,wrong;
    /**
     * The boolean getter isPlaying maps to the stored property "playing".
     */
    boolean playing;

    /**
     * Needed by toObject when a PlayTable is read, since each nested player is built empty and
     * then filled through the setters.
     */
    public PlayerScore() {
    }

    /**
     * The four ints are score, question, corect, wrong; every call site passes zeros.
     */
    public PlayerScore(String name, String image, int score, int question, int corect, int wrong, boolean playing) {
        this.name = name;
        this.image = image;
        this.score = score;
        this.question = question;
        this.corect = corect;
        this.wrong = wrong;
        this.playing = playing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public int getCorect() {
        return corect;
    }

    public void setCorect(int corect) {
        this.corect = corect;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
