/*
 * Bean holding two ints, mposition and position, both 0 after the empty constructor; the
 * two-argument constructor takes mposition first.
 */
package com.fendevik.gquiz.Model;

public class UserInfo {
    int mposition,position;

    public UserInfo(){}

    public UserInfo(int mposition, int position) {
        this.mposition = mposition;
        this.position = position;
    }

    public int getMposition() {
        return mposition;
    }

    public void setMposition(int mposition) {
        this.mposition = mposition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
