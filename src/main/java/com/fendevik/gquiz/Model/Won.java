/*
 * Pairs a name with an int amount, set by the constructor and read through getters only.
 */
package com.fendevik.gquiz.Model;

public class Won {
    String name;
    int amount;

    public Won() {
    }

    public Won(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
