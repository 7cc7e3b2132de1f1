/*
 * Carries a player's coins, xp, level and score together with a list of AddItem entries. It is a
 * plain bean whose getters and setters name its stored properties.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class Profile {
    int coins,xp,level,score;
    List<AddItem> addItems;

    /**
     * Needed by the document mapper; all four counts start at 0 and addItems starts at null.
     */
    public Profile() {
    }

    /**
     * Four int parameters come first, in the order coins, xp, level, score; swapping two still
     * compiles. addItems is held by reference.
     */
    public Profile(int coins, int xp, int level, int score, List<AddItem> addItems) {
        this.coins = coins;
        this.xp = xp;
        this.level = level;
        this.score = score;
        this.addItems = addItems;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the same list the profile holds, so changes made through it show in the profile too.
     */
    public List<AddItem> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<AddItem> addItems) {
        this.addItems = addItems;
    }
}
