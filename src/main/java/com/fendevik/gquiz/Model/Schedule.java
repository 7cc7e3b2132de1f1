/*
 * A plain bean for one schedule document, filled through the empty constructor and setters.
 * Nothing here checks that week or price hold digits or that end is a valid date.
 */
package com.fendevik.gquiz.Model;

/**
 * All three are Strings: callers parse week ("1" to "4") and price as ints, and end is a
 * "yyyy-MM-dd" date.
 */
public class Schedule {
    String week,end,price;

    public Schedule() {
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
