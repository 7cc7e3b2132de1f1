/*
 * A plain data holder for thirteen int values: one named task, plus three numbered values each for
 * science, maths, english and social. It has no logic beyond storing and returning them. The
 * no-argument constructor leaves every value at 0, and the full constructor sets all of them at
 * once.
 */
package com.fendevik.gquiz.Model;

public class Video_Limit {

    /**
     * These fields are package-private, so other classes in com.fendevik.gquiz.Model can read and
     * write them directly without the getters and setters.
     */
    int task,science1,science2,science3,maths1,maths2,maths3,english1,english2,english3,social1,social2,social3;

    /**
     * Every int field keeps Java's default of 0 until a setter is called.
     */
    public Video_Limit() {
    }

    /**
     * Arguments go in field order: task, then science1-3, maths1-3, english1-3, social1-3. All
     * thirteen are ints, so two swapped arguments still compile and silently store the wrong
     * values.
     */
    public Video_Limit(int task, int science1, int science2, int science3, int maths1, int maths2, int maths3, int english1, int english2, int english3, int social1, int social2, int social3) {
        this.task = task;
        this.science1 = science1;
        this.science2 = science2;
        this.science3 = science3;
        this.maths1 = maths1;
        this.maths2 = maths2;
        this.maths3 = maths3;
        this.english1 = english1;
        this.english2 = english2;
        this.english3 = english3;
        this.social1 = social1;
        this.social2 = social2;
        this.social3 = social3;
    }

    public int getTask() {
        return task;
    }

    /**
     * None of the setters check their range, so negative values or any other int are stored
     * unchanged.
     */
    public void setTask(int task) {
        this.task = task;
    }

    public int getScience1() {
        return science1;
    }

    public void setScience1(int science1) {
        this.science1 = science1;
    }

    public int getScience2() {
        return science2;
    }

    public void setScience2(int science2) {
        this.science2 = science2;
    }

    public int getScience3() {
        return science3;
    }

    public void setScience3(int science3) {
        this.science3 = science3;
    }

    public int getMaths1() {
        return maths1;
    }

    public void setMaths1(int maths1) {
        this.maths1 = maths1;
    }

    public int getMaths2() {
        return maths2;
    }

    public void setMaths2(int maths2) {
        this.maths2 = maths2;
    }

    public int getMaths3() {
        return maths3;
    }

    public void setMaths3(int maths3) {
        this.maths3 = maths3;
    }

    public int getEnglish1() {
        return english1;
    }

    public void setEnglish1(int english1) {
        this.english1 = english1;
    }

    public int getEnglish2() {
        return english2;
    }

    public void setEnglish2(int english2) {
        this.english2 = english2;
    }

    public int getEnglish3() {
        return english3;
    }

    public void setEnglish3(int english3) {
        this.english3 = english3;
    }

    public int getSocial1() {
        return social1;
    }

    public void setSocial1(int social1) {
        this.social1 = social1;
    }

    public int getSocial2() {
        return social2;
    }

    public void setSocial2(int social2) {
        this.social2 = social2;
    }

    public int getSocial3() {
        return social3;
    }

    public void setSocial3(int social3) {
        this.social3 = social3;
    }
}
