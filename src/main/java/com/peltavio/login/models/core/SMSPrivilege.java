/*
 * Gson fills five independent flags, one per post type, each from the JSON key of the same name.
 * There are no setters, so they change only through parsing.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which post types may also go out by SMS.
 */
public class SMSPrivilege implements Serializable {

    /**
     * A primitive boolean reads false when its key is absent, so a post type whose key is missing
     * counts as not allowed by SMS.
     */
    @SerializedName("announcement")
    @Expose
    private boolean announcement;
    @SerializedName("event")
    @Expose
    private boolean event;
    @SerializedName("job")
    @Expose
    private boolean job;
    @SerializedName("link")
    @Expose
    private boolean link;
    @SerializedName("quiz")
    @Expose
    private boolean quiz;

    public boolean isAnnouncement() {
        return announcement;
    }

    public boolean isEvent() {
        return event;
    }

    public boolean isJob() {
        return job;
    }

    public boolean isLink() {
        return link;
    }

    public boolean isQuiz() {
        return quiz;
    }
}
