/*
 * Wraps a single Score in a bean; the empty constructor leaves it null.
 */
package com.fendevik.gquiz.Model;

public class ScoreName {
    Score categoryclick;
    public ScoreName(){}

    public ScoreName(Score categoryclick) {
        this.categoryclick = categoryclick;
    }

    public Score getCategoryclick() {
        return categoryclick;
    }

    public void setCategoryclick(Score categoryclick) {
        this.categoryclick = categoryclick;
    }
}
