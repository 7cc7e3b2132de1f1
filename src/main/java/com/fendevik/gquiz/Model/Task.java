/*
 * Describes one task by tName, type, value, progress and xp, as a bean filled through the empty
 * constructor and setters.
 */
package com.fendevik.gquiz.Model;

/**
 * One entry of a Tasks document's totask. The accessors keep the lower-case t (gettName), so
 * the stored property is "tName". An xp of 10000 marks a task whose reward was already taken.
 */
public class Task {
    String tName,type;
    /**
     * Plain ints with no bounds: nothing here keeps progress at or below value or stops xp from
     * holding the 10000 marker.
     */
    int value,progress,xp;

    public Task() {
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}
