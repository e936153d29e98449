/*
 * Gson model of one respondent with user id, roll number, comment and uploaded files, all
 * read-only. It is Serializable, so each element of files must be too, which FilesList is.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user who answered a post (a poll, quiz or assignment), with what was sent.
 */
public class Voter implements Serializable {

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("rollNumber")
    @Expose
    private String rollNumber;

    @SerializedName("comment")
    @Expose
    private String comment;

    /**
     * Null when the JSON has no files key; callers check before iterating.
     */
    @SerializedName("files")
    @Expose
    private List<FilesList> files;

    public String getUserId() {
        return userId;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public String getComment() {
        return comment;
    }

    public List<FilesList> getFiles() {
        return files;
    }
}
