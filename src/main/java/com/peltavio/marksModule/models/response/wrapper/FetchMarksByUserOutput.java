/*
 * Envelope of a per-user marks call: a success flag, a numeric status, a message and the list of
 * StudentMarksDetail rows from the "responseObject" key. Each row carries the student's id, name,
 * roll number, picture link and marks as text.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;
import java.util.List;

public class FetchMarksByUserOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * For a List field Gson fills in an ArrayList by default; the field is null when the key is
     * missing.
     */
    @SerializedName("responseObject")
    @Expose
    private List<StudentMarksDetail> studentMarksDetails;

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

    public List<StudentMarksDetail> getStudentMarksDetails() {
        return studentMarksDetails;
    }

    public void setStudentMarksDetails(List<StudentMarksDetail> studentMarksDetails) {
        this.studentMarksDetails = studentMarksDetails;
    }
}
