/*
 * Holds one post's title, description, image and link, filled in from a stored document through
 * the setters and read back through the getters.
 */
package com.fendevik.gquiz.Model;

/**
 * A Post document shown on the home screen. Only read: nothing writes one.
 */
public class Post {
    String title,desc,image,link;

    /**
     * The empty constructor lets the document mapper create a Post before it sets the fields.
     */
    public Post() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
