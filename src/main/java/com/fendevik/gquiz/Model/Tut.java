/*
 * Bean of three boolean flags and three int values, with is-prefixed getters for the booleans.
 */
package com.fendevik.gquiz.Model;

public class Tut {
    boolean  all,home,scoreboard;
    int task,dif,playing;

    public Tut(){}

    /**
     * The constructor interleaves types and differs from field order: all, task, home, dif,
     * playing, scoreboard. So new Tut(true, 2, false, 1, 0, true) sets all true, task 2, home
     * false, dif 1, playing 0 and scoreboard true.
     */
    public Tut(boolean all, int task, boolean home, int dif, int playing, boolean scoreboard) {
        this.all = all;
        this.task = task;
        this.home = home;
        this.dif = dif;
        this.playing = playing;
        this.scoreboard = scoreboard;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public boolean isHome() {
        return home;
    }

    public void setHome(boolean home) {
        this.home = home;
    }

    public int getDif() {
        return dif;
    }

    public void setDif(int dif) {
        this.dif = dif;
    }

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public boolean isScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(boolean scoreboard) {
        this.scoreboard = scoreboard;
    }
}
