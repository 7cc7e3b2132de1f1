/*
 * A bean for one category. The empty constructor and the name and image setters let the mapper
 * fill it, and the getters name the two stored properties.
 */
package com.fendevik.gquiz.Model;

/**
 * A Category document: a subject's name and image. desc and position, kept from the
 * constructor, have no accessors, so Firestore neither writes nor reads them.
 */
public class Upload {
    String name,image,desc;
    int position;

    public Upload() {
    }

    /**
     * Argument order is name, image, desc, position.
     */
    public Upload(String name, String image, String desc, int position) {
        this.name = name;
        this.image = image;
        this.desc = desc;
        this.position = position;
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
}
