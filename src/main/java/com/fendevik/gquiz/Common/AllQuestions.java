/*
 * Holds one multiple-choice question: its text, four answer texts, which answer is right, and
 * three more labels, dif, categ and topic. Firestore's mapper builds it through the empty
 * constructor and the setters and stores it through the getters, so each getter name fixes a
 * stored property name.
 */
package com.fendevik.gquiz.Common;

/**
 * correctAnswer is a letter, "A" to "D". arrayRemove matches a question on all nine properties.
 */
public class AllQuestions {
    /**
     * These fields are package-private and are read and written only through the accessors below,
     * so renaming an accessor renames the property it maps to.
     */
    String question,answerA,answerB,answerC,answerD,correctAnswer,dif,categ,topic;

    /**
     * Needed by toObject, which creates the object empty and then fills it through the setters.
     */
    public AllQuestions() {
    }

    /**
     * Nine String parameters, so swapping two still compiles.
     */
    public AllQuestions(String question, String answerA, String answerB, String answerC, String answerD, String correctAnswer, String dif, String categ, String topic) {
        // Arguments are stored as given, unchecked, in this order: question, A to D,
        // correctAnswer, dif, categ, topic.
        this.question = question;
        this.answerA = answerA;
        this.answerB = answerB;
        this.answerC = answerC;
        this.answerD = answerD;
        this.correctAnswer = correctAnswer;
        this.dif = dif;
        this.categ = categ;
        this.topic = topic;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswerA() {
        return answerA;
    }

    public void setAnswerA(String answerA) {
        this.answerA = answerA;
    }

    public String getAnswerB() {
        return answerB;
    }

    public void setAnswerB(String answerB) {
        this.answerB = answerB;
    }

    public String getAnswerC() {
        return answerC;
    }

    public void setAnswerC(String answerC) {
        this.answerC = answerC;
    }

    public String getAnswerD() {
        return answerD;
    }

    public void setAnswerD(String answerD) {
        this.answerD = answerD;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getDif() {
        return dif;
    }

    public void setDif(String dif) {
        this.dif = dif;
    }

    public String getCateg() {
        return categ;
    }

    public void setCateg(String categ) {
        this.categ = categ;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
