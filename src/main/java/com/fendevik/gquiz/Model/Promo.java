/*
 * Bean holding a total, an extra-time amount and a coin count as ints, all 0 after the empty
 * constructor.
 */
package com.fendevik.gquiz.Model;

public class Promo {
    int total;
    int extratime,coins;

    public Promo(){
    }

    /**
     * Arguments map in order to total, extratime and coins.
     */
    public Promo(int total, int extratime, int coins) {
        this.total = total;
        this.extratime = extratime;
        this.coins = coins;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getExtratime() {
        return extratime;
    }

    public void setExtratime(int extratime) {
        this.extratime = extratime;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
