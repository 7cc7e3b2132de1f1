/*
 * Wraps one uid string; the empty constructor and the accessors let Firestore's mapper read and
 * write it as the userId property.
 */
package com.fendevik.gquiz.Model;

/**
 * An ID document: maps a first name to the uid of its Users document.
 */
public class Id {
    String userId;

    public Id() {
    }

    public Id(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
