/*
 * Records a quiz session's settings, progress and question list in one mutable bean, with a no-arg
 * constructor plus a getter and setter for each field.
 */
package com.fendevik.gquiz.Common;

import java.util.ArrayList;
import java.util.List;

public class PrevPlay {
    String name,dificullty;
    int time,score,spq,coins,curentQuestion;

    /**
     * The no-arg constructor leaves this as an empty list. The full constructor and setQuest
     * replace it with the caller's list reference, so later changes to that list show up here, and
     * a null argument leaves quest null.
     */
    List<AllQuestions> quest=new ArrayList<>();

    public PrevPlay(){

    }
    /**
     * Arguments are positional and five of them are ints, so order matters: time, score, spq and
     * coins come first, then the list, and curentQuestion comes last.
     */
    public PrevPlay(String name, String dificullty, int time, int score, int spq, int coins, List<AllQuestions> quest, int curentQuestion) {
        this.name = name;
        this.dificullty = dificullty;
        this.time = time;
        this.score = score;
        this.spq = spq;
        this.coins = coins;
        this.quest = quest;
        this.curentQuestion = curentQuestion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDificullty() {
        return dificullty;
    }

    public void setDificullty(String dificullty) {
        this.dificullty = dificullty;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSpq() {
        return spq;
    }

    public void setSpq(int spq) {
        this.spq = spq;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public List<AllQuestions> getQuest() {
        return quest;
    }

    public void setQuest(List<AllQuestions> quest) {
        this.quest = quest;
    }

    public int getCurentQuestion() {
        return curentQuestion;
    }

    public void setCurentQuestion(int curentQuestion) {
        this.curentQuestion = curentQuestion;
    }
}
