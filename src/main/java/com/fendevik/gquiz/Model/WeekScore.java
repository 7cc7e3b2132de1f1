/*
 * Keeps one player's scores for four weeks, plus a total, a pasttotal and an end flag, under the
 * player's name. The mapper fills it through the empty constructor and setters.
 */
package com.fendevik.gquiz.Model;

public class WeekScore {
    String name;
    /**
     * Each is an independent int with no link enforced between them; total is not recomputed from
     * week1 to week4 when a setter runs.
     */
    int week1,week2,week3,week4,total,pasttotal;
    /**
     * end is false until set, both after the empty constructor and for a document read without it.
     */
    boolean end;

    public WeekScore() {
    }

    /**
     * Six int parameters sit in a row: week1 to week4, then total, then pasttotal. Swapping two
     * still compiles.
     */
    public WeekScore(String name, int week1, int week2, int week3, int week4, int total, int pasttotal, boolean end) {
        this.name = name;
        this.week1 = week1;
        this.week2 = week2;
        this.week3 = week3;
        this.week4 = week4;
        this.total = total;
        this.pasttotal = pasttotal;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeek1() {
        return week1;
    }

    public void setWeek1(int week1) {
        this.week1 = week1;
    }

    public int getWeek2() {
        return week2;
    }

    public void setWeek2(int week2) {
        this.week2 = week2;
    }

    public int getWeek3() {
        return week3;
    }

    public void setWeek3(int week3) {
        this.week3 = week3;
    }

    public int getWeek4() {
        return week4;
    }

    public void setWeek4(int week4) {
        this.week4 = week4;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * getPasttotal, with a lower-case t, names the stored property pasttotal.
     */
    public int getPasttotal() {
        return pasttotal;
    }

    public void setPasttotal(int pasttotal) {
        this.pasttotal = pasttotal;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
