/*
 * Holds a whole match in one document: two PlayerScore records, the SaveQuestion both players
 * share, the table string and the subject. Nested objects are stored as maps, so one player's
 * counters can be changed with a dotted path without rewriting the rest.
 */
package com.fendevik.gquiz.Model;

import com.fendevik.gquiz.Common.SaveQuestion;

/**
 * A MyTable match document. table starts as the document id "p1,p2"; End_dialog later
 * overwrites it with "name,retry" or "name,play".
 */
public class PlayTable {
    /**
     * The getter names fix the stored prefixes player1 and player2 that those dotted paths start
     * with, so renaming them breaks such updates.
     */
    PlayerScore player1,player2;
    SaveQuestion saveQuestion;
    String table,subject;

    public PlayTable() {
    }

    public PlayTable(PlayerScore player1, PlayerScore player2, SaveQuestion saveQuestion, String table, String subject) {
        this.player1 = player1;
        this.player2 = player2;
        this.saveQuestion = saveQuestion;
        this.table = table;
        this.subject = subject;
    }

    public PlayerScore getPlayer1() {
        return player1;
    }

    public void setPlayer1(PlayerScore player1) {
        this.player1 = player1;
    }

    public PlayerScore getPlayer2() {
        return player2;
    }

    public void setPlayer2(PlayerScore player2) {
        this.player2 = player2;
    }

    public SaveQuestion getSaveQuestion() {
        return saveQuestion;
    }

    public void setSaveQuestion(SaveQuestion saveQuestion) {
        this.saveQuestion = saveQuestion;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
