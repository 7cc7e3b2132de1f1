/*
 * Groups a level number with its xp and reward; there are no setters, so only the constructor sets
 * them.
 */
package com.fendevik.gquiz.Model;

public class LevelUp {
    int level,xp,reward;

    public LevelUp() {
    }

    public LevelUp(int level, int xp, int reward) {
        this.level = level;
        this.xp = xp;
        this.reward = reward;
    }

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }

    public int getReward() {
        return reward;
    }
}
