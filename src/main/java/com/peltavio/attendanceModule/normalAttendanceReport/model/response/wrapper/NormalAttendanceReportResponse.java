/*
 * Wraps the class report answer: the JSON isOk flag goes into ok, message keeps the server text,
 * and responseObject holds the per-student rows.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;

import java.util.List;

public class NormalAttendanceReportResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent. CallNormalAttendanceListApi hands this list to the view
     * unchanged, null included, whenever the call succeeded and ok is true.
     */
    @Expose
    @SerializedName("responseObject")
    private List<NormalAttendanceReport> responseObject;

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

    public List<NormalAttendanceReport> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<NormalAttendanceReport> responseObject) {
        this.responseObject = responseObject;
    }

}
