/*
 * Wraps a Friends document's list of entries. MainActivity.invited acts on the ",play" entries,
 * and answer rewrites the one answered to the bare name.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

/**
 * Entries are "name" for a friend, or "name,sent", "name,request" or "name,play".
 */
public class Friends {
    List<String> friends;

    public Friends() {
    }

    public Friends(List<String> friends) {
        this.friends = friends;
    }

    public List<String> getFriends() {
        return friends;
    }

    public void setFriends(List<String> friends) {
        this.friends = friends;
    }
}
