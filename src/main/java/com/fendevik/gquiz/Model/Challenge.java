/*
 * Bean holding a name, an image string and two int counters, with a getter and setter for each.
 */
package com.fendevik.gquiz.Model;

public class Challenge {
    String name,image;
    int tplays,twins;
    /**
     * The empty constructor leaves name and image null and both counters 0.
     */
    public Challenge(){}

    /**
     * The two ints are positional: the third argument becomes tplays and the fourth becomes twins.
     */
    public Challenge(String name, String image, int tplays, int twins) {
        this.name = name;
        this.image = image;
        this.tplays = tplays;
        this.twins = twins;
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

    public int getTplays() {
        return tplays;
    }

    public void setTplays(int tplays) {
        this.tplays = tplays;
    }

    public int getTwins() {
        return twins;
    }

    public void setTwins(int twins) {
        this.twins = twins;
    }
}
