/*
 * Pairs a done flag, false by default, with a list of Task entries that stays null until the
 * constructor or setTotask supplies one.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class ToTask {
    boolean done=false;
    List<Task> totask;

    public ToTask(){}

    public ToTask(boolean done, List<Task> totask) {
        this.done = done;
        this.totask = totask;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public List<Task> getTotask() {
        return totask;
    }

    public void setTotask(List<Task> totask) {
        this.totask = totask;
    }
}
