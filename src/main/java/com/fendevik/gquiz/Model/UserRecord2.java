/*
 * Bean with a name, a correct-answer count and the four subject scores, which is a subset of the
 * fields in UserRecord plus name. It has no game counts and no total score.
 */
package com.fendevik.gquiz.Model;

public class UserRecord2 {
    int ansQuestionCorrectly,scienceScore,mathsScore,englishScore,socialScore;
    String name;

    /**
     * The empty constructor leaves the five ints 0 and name null.
     */
    public UserRecord2() {
    }

    /**
     * name comes last, after five ints in this order: ansQuestionCorrectly, scienceScore,
     * mathsScore, englishScore, socialScore.
     */
    public UserRecord2(int ansQuestionCorrectly, int scienceScore, int mathsScore, int englishScore, int socialScore, String name) {

        this.ansQuestionCorrectly = ansQuestionCorrectly;
        this.scienceScore = scienceScore;
        this.mathsScore = mathsScore;
        this.englishScore = englishScore;
        this.socialScore = socialScore;
        this.name = name;
    }


    public int getAnsQuestionCorrectly() {
        return ansQuestionCorrectly;
    }

    public void setAnsQuestionCorrectly(int ansQuestionCorrectly) {
        this.ansQuestionCorrectly = ansQuestionCorrectly;
    }

    public int getScienceScore() {
        return scienceScore;
    }

    public void setScienceScore(int scienceScore) {
        this.scienceScore = scienceScore;
    }

    public int getMathsScore() {
        return mathsScore;
    }

    public void setMathsScore(int mathsScore) {
        this.mathsScore = mathsScore;
    }

    public int getEnglishScore() {
        return englishScore;
    }

    public void setEnglishScore(int englishScore) {
        this.englishScore = englishScore;
    }

    public int getSocialScore() {
        return socialScore;
    }

    public void setSocialScore(int socialScore) {
        this.socialScore = socialScore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
