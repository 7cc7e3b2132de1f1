/*
 * Holds one coin battle table: its id, subject and price, the players' details, their per-question
 * results and, once added, the full question list. The five-argument constructor fills everything
 * except allQuestions. The setters let the mapper fill the rest when the document is read back.
 */
package com.fendevik.gquiz.Model;

import com.fendevik.gquiz.Common.AllQuestions;
import java.util.List;

/**
 * A Table document for a coin battle. The questions are added later by an update of
 * allQuestions, which is null until then; questionResults is a separate list.
 */
public class SetTable {
    String id,subject;
    int price;
    List<QuestionResult> questionResults;
    List<PlayerDetail> playerDetails;
    List<AllQuestions> allQuestions;

    public SetTable() {
    }

    /**
     * Leaves allQuestions null, so code that reads a table straight after building it must not
     * assume the questions are present.
     */
    public SetTable(String id, String subject, int price, List<QuestionResult> questionResults, List<PlayerDetail> playerDetails) {
        this.id = id;
        this.subject = subject;
        this.price = price;
        this.questionResults = questionResults;
        this.playerDetails = playerDetails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<QuestionResult> getQuestionResults() {
        return questionResults;
    }

    public void setQuestionResults(List<QuestionResult> questionResults) {
        this.questionResults = questionResults;
    }

    /**
     * Returns the stored list itself, not a copy, so edits to it change this table in memory.
     */
    public List<PlayerDetail> getPlayerDetails() {
        return playerDetails;
    }

    public void setPlayerDetails(List<PlayerDetail> playerDetails) {
        this.playerDetails = playerDetails;
    }

    public List<AllQuestions> getAllQuestions() {
        return allQuestions;
    }

    public void setAllQuestions(List<AllQuestions> allQuestions) {
        this.allQuestions = allQuestions;
    }
}
