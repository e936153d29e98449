/*
 * Envelope of an attendance call: a success flag, a numeric status, a message and the list of
 * StudentAttendanceDetail rows taken from the JSON key "responseObject". The Java field name
 * differs from that key, so renaming the field leaves the JSON mapping unchanged as long as the
 * annotation value stays.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;
import java.util.List;

public class FetchAttendancesByUserOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * An int that stays 0 when the key is absent, and callers cannot tell that case apart from a 0
     * the server actually sent.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private List<StudentAttendanceDetail> studentAttendanceDetails;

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

    public List<StudentAttendanceDetail> getStudentAttendanceDetails() {
        return studentAttendanceDetails;
    }

    public void setStudentAttendanceDetails(List<StudentAttendanceDetail> studentAttendanceDetails) {
        this.studentAttendanceDetails = studentAttendanceDetails;
    }
}
