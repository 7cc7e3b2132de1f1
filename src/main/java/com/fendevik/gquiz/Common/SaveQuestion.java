/*
 * Pairs a list of questions with a list of topic strings, and also carries one static question
 * list shared by all instances.
 */
package com.fendevik.gquiz.Common;

import java.util.ArrayList;
import java.util.List;

public class SaveQuestion {
    List<AllQuestions> allQuestions=new ArrayList<>();
    List<String> topics=new ArrayList<>();
    /**
     * Being static, this list is separate from allQuestions and one list serves every instance;
     * reassigning it replaces it for all of them.
     */
    public static List<AllQuestions> quest=new ArrayList<>();

    public SaveQuestion() {
    }

    public SaveQuestion(List<AllQuestions> allQuestions, List<String> topics) {
        this.allQuestions = allQuestions;
        this.topics = topics;
    }

    public List<AllQuestions> getAllQuestions() {
        return allQuestions;
    }

    public void setAllQuestions(List<AllQuestions> allQuestions) {
        this.allQuestions = allQuestions;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
