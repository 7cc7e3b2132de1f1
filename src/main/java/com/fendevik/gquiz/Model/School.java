/*
 * Holds a school's name, logo, image, search hint, score and student list. It is a bean whose
 * no-argument constructor and setters let the document mapper fill it.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

/**
 * A School document. studentname entries are "name" or "name,new", and the list is held by
 * reference. hint is the text the school search matches.
 */
public class School {
    String name,logo,image,hint;
    /**
     * score is a primitive int, so it is 0 rather than null when never set.
     */
    int score;
    /**
     * Null until set; getStudentname returns this same list, so edits through it change the school
     * in memory.
     */
    List<String> studentname;

    public School() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getStudentname() {
        return studentname;
    }

    public void setStudentname(List<String> studentname) {
        this.studentname = studentname;
    }
}
