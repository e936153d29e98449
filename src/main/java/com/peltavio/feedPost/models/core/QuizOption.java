/*
 * One quiz answer choice as carried in JSON: its text and whether it is the correct answer. It
 * also holds a transient focus flag that Gson skips, so that screen state never travels with the
 * payload.
 */
package com.peltavio.feedPost.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizOption {

    @SerializedName("option")
    @Expose
    private String option;

    @SerializedName("correct")
    @Expose
    private boolean correct;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    /**
     * A primitive, so a reply without the "correct" key reads as false.
     */
    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /** Screen state only: the option row asks for focus once; not sent. */
    private transient boolean shouldRequestFocus;

    public boolean isShouldRequestFocus() {
        return shouldRequestFocus;
    }

    public void setShouldRequestFocus(boolean shouldRequestFocus) {
        this.shouldRequestFocus = shouldRequestFocus;
    }
}
