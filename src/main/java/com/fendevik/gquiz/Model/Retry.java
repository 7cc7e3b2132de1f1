/*
 * Holds a single int price, exposed only through a getter.
 */
package com.fendevik.gquiz.Model;

/**
 * Nothing builds a Retry, so MCommon.retry stays null.
 */
public class Retry {
    int price;

    public Retry() {
    }

    public int getPrice() {
        return price;
    }
}
