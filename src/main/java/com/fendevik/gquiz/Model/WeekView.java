/*
 * Holds a name and one boolean per week, week1 to week4. It is a bean the mapper fills, or the
 * five-argument constructor builds it.
 */
package com.fendevik.gquiz.Model;

public class WeekView {
    String name;
    boolean week1,week2,week3,week4;

    /**
     * All four flags start false.
     */
    public WeekView() {
    }

    /**
     * Four boolean parameters sit in a row, week1 to week4; swapping two still compiles.
     */
    public WeekView(String name, boolean week1, boolean week2, boolean week3, boolean week4) {
        this.name = name;
        this.week1 = week1;
        this.week2 = week2;
        this.week3 = week3;
        this.week4 = week4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boolean getters use the is prefix, so the stored properties are still named week1 to
     * week4.
     */
    public boolean isWeek1() {
        return week1;
    }

    public void setWeek1(boolean week1) {
        this.week1 = week1;
    }

    public boolean isWeek2() {
        return week2;
    }

    public void setWeek2(boolean week2) {
        this.week2 = week2;
    }

    public boolean isWeek3() {
        return week3;
    }

    public void setWeek3(boolean week3) {
        this.week3 = week3;
    }

    public boolean isWeek4() {
        return week4;
    }

    public void setWeek4(boolean week4) {
        this.week4 = week4;
    }
}
