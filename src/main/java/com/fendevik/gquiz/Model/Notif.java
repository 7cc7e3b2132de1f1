/*
 * Carries one notification: the sender, a subject and message, the seen flag, a time string and an
 * image. Firestore's mapper stores each of these under its getter's name.
 */
package com.fendevik.gquiz.Model;

/**
 * One entry of a Notification document's notifList. FieldValue.arrayRemove matches an entry on
 * all six properties, so a changed copy no longer removes the stored one.
 */
public class Notif {
    String sender,subject,message;
    boolean seen;
    String time,image;

    /**
     * Needed by toObject, which builds each list entry empty and fills it through the setters.
     */
    public Notif() {
    }

    /**
     * seen is false at every call site and read by nothing.
     */
    public Notif(String sender, String subject, String message, boolean seen, String time, String image) {
        this.sender = sender;
        this.subject = subject;
        this.message = message;
        this.seen = seen;
        this.time = time;
        this.image = image;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A boolean getter named isSeen still maps to the stored property "seen".
     */
    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
