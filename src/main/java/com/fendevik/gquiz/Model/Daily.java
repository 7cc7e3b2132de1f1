/*
 * Bean with two ints and a Boolean flag, set through the constructor or the setters.
 */
package com.fendevik.gquiz.Model;

public class Daily {
    int yesterday,day;
    /**
     * This is a boxed Boolean, so it is null after the empty constructor, and unboxing
     * getCollected() into a boolean then throws NullPointerException.
     */
    Boolean collected;

    public Daily() {
    }

    public Daily(int yesterday, Boolean collected, int day) {
        this.yesterday = yesterday;
        this.collected = collected;
        this.day = day;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
