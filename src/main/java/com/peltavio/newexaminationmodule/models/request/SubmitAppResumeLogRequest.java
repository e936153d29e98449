/*
 * Sends a school id, user id, exam id and counter as one Gson body. Every field is a String, so
 * each value, the counter included, is written as a quoted JSON string.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitAppResumeLogRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("examinationId")
    @Expose
    private String examinationId;

    /**
     * A String, not a number, so callers must convert the count to text before setCounter: a count
     * of 3 goes out as "3".
     */
    @SerializedName("counter")
    @Expose
    private String counter;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }
}
