/*
 * Mirrors a Battle document: MainActivity raises a notification while play is false and starts the
 * match once play turns true, having first seen it false.
 */
package com.fendevik.gquiz.Model;

/**
 * name is the challenger. The getter of play is getPlay, not isPlay.
 */
public class BattleInfo {
    String name;
    boolean play;

    public BattleInfo() {
    }

    public BattleInfo(String name, boolean play) {
        this.name = name;
        this.play = play;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
