/*
 * Counts how many of a named item a profile holds. Raising a total from 2 to 3 removes
 * AddItem(name, 2) and adds AddItem(name, 3), so the old total must be known exactly.
 */
package com.fendevik.gquiz.Model;

/**
 * Profile.addItems entries are changed by removing the old entry and adding a new one, and the
 * removal matches name and total together.
 */
public class AddItem {
    String name;
    int total;

    public AddItem() {
    }

    public AddItem(String name, int total) {
        this.name = name;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
