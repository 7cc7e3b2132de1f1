/*
 * Describes one waiting table: the name and image of its players, a play flag, the subject and an
 * amount. The mapper builds it field by field, or the five-argument constructor builds it all at
 * once.
 */
package com.fendevik.gquiz.Model;

/**
 * A MyTable waiting document. Once an opponent joins, name and image hold "a,b" pairs.
 */
public class SelectTable {
    String name,image;
    /**
     * A primitive, so a table read without this value counts as false.
     */
    boolean play;
    String subject;
    int amount;

    public SelectTable() {
    }

    /**
     * Argument order matches the fields: name, image, play, subject, amount.
     */
    public SelectTable(String name, String image, boolean play, String subject, int amount) {
        this.name = name;
        this.image = image;
        this.play = play;
        this.subject = subject;
        this.amount = amount;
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

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
