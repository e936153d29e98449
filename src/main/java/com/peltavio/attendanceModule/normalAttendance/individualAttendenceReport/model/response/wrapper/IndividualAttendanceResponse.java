/*
 * Models the reply for one student's report: an ok flag, a message, and one NormalAttendanceReport
 * under "responseObject", all mapped by Gson.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;

public class IndividualAttendanceResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("responseObject")
    private NormalAttendanceReport responseObject;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NormalAttendanceReport getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(NormalAttendanceReport responseObject) {
        this.responseObject = responseObject;
    }

}
