/*
 * Holds the JSON body for composing a message: the sender, school and academic year as numbers,
 * plus a subject, body text and the list of recipient user ids. Gson writes each field under the
 * key named in its @SerializedName, so renaming a Java field leaves the wire format unchanged.
 */
package com.peltavio.messages.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of V2Messages/sendMessage: a new message and the users it goes to.
 */
public class ComposeMessageRequest {

    /**
     * All six values are required up front; the recipient list is kept by reference, so later
     * changes the caller makes to that list appear in the serialized body.
     */
    public ComposeMessageRequest(int userId, int schoolId, int academicYearId, String subject, String messageBody, List<Integer> userIds) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.subject = subject;
        this.messageBody = messageBody;
        this.userIds = userIds;
    }

    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("messageBody")
    @Expose
    private String messageBody;
    /**
     * Element order is sent as given; duplicate ids are not removed here.
     */
    @SerializedName("userIds")
    @Expose
    private List<Integer> userIds;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }
}
