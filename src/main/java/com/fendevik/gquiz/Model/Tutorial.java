/*
 * A title and message pair, set by the constructor and read through getters only.
 */
package com.fendevik.gquiz.Model;

public class Tutorial {
    String title,message;

    public Tutorial() {
    }

    public Tutorial(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
