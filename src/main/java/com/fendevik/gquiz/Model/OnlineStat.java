/*
 * Bean holding a player's name, image string, rank, game counts, four per-subject scores, a total
 * score and a list of OnlinePlay entries. Each field has a getter and a setter. The class does no
 * calculation, so any relation between fields depends on whoever fills it.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class OnlineStat {
    String name,image;
    /**
     * totalScore is stored separately; nothing here sums scienceScore, mathsScore, englishScore
     * and socialScore into it.
     */
    int rank,totalGames,passed,scienceScore,mathsScore,englishScore,socialScore,totalScore;

    /**
     * Null after the empty constructor; the full constructor stores the caller's list reference.
     */
    List<OnlinePlay> onlinePlays;

    public OnlineStat(){}

    /**
     * Eight int parameters in a row make the order easy to get wrong. For example, new
     * OnlineStat(n, i, 3, 10, 7, 40, 50, 60, 70, 220, plays) sets rank 3, totalGames 10 and passed
     * 7, sets the four subject scores to 40, 50, 60 and 70, and sets totalScore to 220.
     */
    public OnlineStat(String name, String image, int rank, int totalGames, int passed, int scienceScore, int mathsScore, int englishScore, int socialScore, int totalScore, List<OnlinePlay> onlinePlays) {
        this.name = name;
        this.image = image;
        this.rank = rank;
        this.totalGames = totalGames;
        this.passed = passed;
        this.scienceScore = scienceScore;
        this.mathsScore = mathsScore;
        this.englishScore = englishScore;
        this.socialScore = socialScore;
        this.totalScore = totalScore;
        this.onlinePlays = onlinePlays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTotalGames() {
        return totalGames;
    }

    public void setTotalGames(int totalGames) {
        this.totalGames = totalGames;
    }

    public int getPassed() {
        return passed;
    }

    public void setPassed(int passed) {
        this.passed = passed;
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

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public List<OnlinePlay> getOnlinePlays() {
        return onlinePlays;
    }

    public void setOnlinePlays(List<OnlinePlay> onlinePlays) {
        this.onlinePlays = onlinePlays;
    }
}
