/*
 * Envelope of an activity-grades call: a success flag, a numeric status, a message and the list of
 * StudentActivityGradeDetail rows under the JSON key "responseObject". Gson writes the fields
 * directly, so the Java field name studentActivityGradeDetails can change freely, but the
 * annotation value must stay "responseObject".
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;
import java.util.List;

public class FetchActivityGradesByUserOutput {

    /**
     * Defaults to false when the key is missing, so an envelope without it reads as not OK.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private List<StudentActivityGradeDetail> studentActivityGradeDetails;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<StudentActivityGradeDetail> getStudentActivityGradeDetails() {
        return studentActivityGradeDetails;
    }

    public void setStudentActivityGradeDetails(List<StudentActivityGradeDetail> studentActivityGradeDetails) {
        this.studentActivityGradeDetails = studentActivityGradeDetails;
    }
}
