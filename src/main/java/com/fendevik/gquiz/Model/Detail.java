/*
 * Pairs a name with a desc text; with no setters, both are fixed by the constructor.
 */
package com.fendevik.gquiz.Model;

public class Detail {
    String name,desc;

    public Detail() {
    }

    public Detail(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
