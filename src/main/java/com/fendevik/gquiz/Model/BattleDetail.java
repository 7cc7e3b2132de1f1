/*
 * Plain bean holding a subject string and a coin count; the empty constructor leaves subject null
 * and coins 0.
 */
package com.fendevik.gquiz.Model;

public class BattleDetail {
    String subject;
    int coins;
    public BattleDetail(){}

    public BattleDetail(String subject, int coins) {
        this.subject = subject;
        this.coins = coins;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
