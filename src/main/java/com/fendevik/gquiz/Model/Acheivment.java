/*
 * Describes one achievement with a name, a type, a list of desc lines and an int value;
 * Firestore's mapper builds it through the empty constructor and the setters.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

/**
 * type is "medal" or "trophy". desc is held by reference, so adding to getDesc() changes this
 * object, and arrayRemove only matches an entry whose four properties are all equal.
 */
public class Acheivment {
    String name,type;
    List<String> desc;
    int value;

    /**
     * Required by toObject, which fills the object through the setters; desc stays null until it
     * is set.
     */
    public Acheivment() {
    }

    public Acheivment(String name, String type, List<String> desc, int value) {
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
