/*
 * Holds a name, a question and a correct flag, readable only through getters. getCorrect uses the
 * get prefix rather than is for its boolean.
 */
package com.fendevik.gquiz.Model;

/**
 * Nothing builds a Res, and ValueAdapter, the class that reads it, is never created.
 */
public class Res {
    String name,question;
    boolean correct;

    public Res() {
    }

    public String getName() {
        return name;
    }

    public String getQuestion() {
        return question;
    }

    public boolean getCorrect() {
        return correct;
    }
}
