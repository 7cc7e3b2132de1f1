/*
 * Wraps a list of Acheivment entries; the empty constructor leaves it null and the other
 * constructor stores the caller's reference.
 */
package com.fendevik.gquiz.Model;

import java.util.List;

public class UpAch {
    List<Acheivment> acheivments;
    public UpAch(){

    }

    public UpAch(List<Acheivment> acheivments) {
        this.acheivments = acheivments;
    }

    public List<Acheivment> getAcheivments() {
        return acheivments;
    }

    public void setAcheivments(List<Acheivment> acheivments) {
        this.acheivments = acheivments;
    }
}
