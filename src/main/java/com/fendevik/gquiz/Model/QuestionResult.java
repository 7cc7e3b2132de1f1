/*
 * Records one answered question: its category, difi and question strings and whether the answer
 * was correct.
 */
package com.fendevik.gquiz.Model;

public class QuestionResult {
    String category,difi,question;
    boolean correct;

    public QuestionResult() {
    }

    /**
     * The only shown way to set the fields, since the class has getters and no setters.
     */
    public QuestionResult(String category, String difi, String question, boolean correct) {
        this.category = category;
        this.difi = difi;
        this.question = question;
        this.correct = correct;
    }

    public String getCategory() {
        return category;
    }

    public String getDifi() {
        return difi;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isCorrect() {
        return correct;
    }
}
