/*
 * Bean for a player's play record: game and question counts, pass and perfect counts, four
 * per-subject int scores, and a total score kept as a String. Every field has a getter and setter
 * named after it, so getTotal_Questions keeps the underscore. No method computes or checks
 * anything.
 */
package com.fendevik.gquiz.Model;

public class UserRecord {
    int totalGames,total_Questions,ansQuestionCorrectly,passed,scoredPerfect,
            scienceScore,mathsScore,englishScore,socialScore;
    /**
     * Unlike the int subject scores, this is a String, so readers must parse it before doing
     * arithmetic, and nothing keeps it equal to their sum.
     */
    String totalScore;

    /**
     * The empty constructor leaves every int 0 and totalScore null.
     */
    public UserRecord() {
    }

    /**
     * Nine int parameters come before the String. For example, new UserRecord(12, 120, 90, 8, 2,
     * ...) sets totalGames 12, total_Questions 120, ansQuestionCorrectly 90, passed 8 and
     * scoredPerfect 2, followed by the four subject scores and totalScore.
     */
    public UserRecord(int totalGames, int total_Questions, int ansQuestionCorrectly, int passed, int scoredPerfect,int scienceScore, int mathsScore, int englishScore, int socialScore,String totalScore) {

        this.totalGames = totalGames;
        this.total_Questions = total_Questions;
        this.ansQuestionCorrectly = ansQuestionCorrectly;
        this.passed = passed;
        this.scoredPerfect = scoredPerfect;
        this.scienceScore = scienceScore;
        this.mathsScore = mathsScore;
        this.englishScore = englishScore;
        this.socialScore = socialScore;
        this.totalScore = totalScore;
    }



    public int getTotalGames() {
        return totalGames;
    }

    public void setTotalGames(int totalGames) {
        this.totalGames = totalGames;
    }

    public int getTotal_Questions() {
        return total_Questions;
    }

    public void setTotal_Questions(int total_Questions) {
        this.total_Questions = total_Questions;
    }

    public int getAnsQuestionCorrectly() {
        return ansQuestionCorrectly;
    }

    public void setAnsQuestionCorrectly(int ansQuestionCorrectly) {
        this.ansQuestionCorrectly = ansQuestionCorrectly;
    }

    public int getPassed() {
        return passed;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }

    public int getScoredPerfect() {
        return scoredPerfect;
    }

    public void setScoredPerfect(int scoredPerfect) {
        this.scoredPerfect = scoredPerfect;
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

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
