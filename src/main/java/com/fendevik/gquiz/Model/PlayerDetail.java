/*
 * Carries a player's name, image and score as one list entry. Because all three are compared,
 * adding the same player with score 7 after score 5 leaves two entries rather than one updated
 * entry.
 */
package com.fendevik.gquiz.Model;

/**
 * The accessors keep the lower-case p (getpName), so the stored properties are "pName" and
 * "pImage". arrayUnion compares all three properties.
 */
public class PlayerDetail {
    String pName,pImage;
    int score;

    public PlayerDetail() {
    }

    public PlayerDetail(String pName, String pImage, int score) {
        this.pName = pName;
        this.pImage = pImage;
        this.score = score;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpImage() {
        return pImage;
    }

    public void setpImage(String pImage) {
        this.pImage = pImage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
