/*
 * Bundles three aggregate ints with a list of SingleFriend entries in one bean.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class FriendsPlayStat {
    /**
     * The totals are stored as given; nothing here derives them from singleFriends, so they can
     * disagree with the list.
     */
    int totalGames,passed,totalScore;

    /**
     * Null after the empty constructor; otherwise it holds the caller's list reference, not a
     * copy.
     */
    List<SingleFriend> singleFriends;

    public FriendsPlayStat(){}

    public FriendsPlayStat(int totalGames, int passed, int totalScore, List<SingleFriend> singleFriends) {
        this.totalGames = totalGames;
        this.passed = passed;
        this.totalScore = totalScore;
        this.singleFriends = singleFriends;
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

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public List<SingleFriend> getSingleFriends() {
        return singleFriends;
    }

    public void setSingleFriends(List<SingleFriend> singleFriends) {
        this.singleFriends = singleFriends;
    }

}
