/*
 * Wraps the notifList array of a Notification document, so one toObject call turns the whole array
 * into Notif objects.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

/**
 * Holds the list by reference; it is null after the no-argument constructor.
 */
public class NotifList {
    List<Notif> notifList;

    public NotifList() {
    }

    public NotifList(List<Notif> notifList) {
        this.notifList = notifList;
    }

    public List<Notif> getNotifList() {
        return notifList;
    }

    public void setNotifList(List<Notif> notifList) {
        this.notifList = notifList;
    }
}
