/*
 * One item of the responseObject list in a fetchLeaveApplicationsForUser reply. All five fields
 * are strings kept exactly as the server sent them: nothing here parses the dates or maps status
 * to fixed values, so any formatting, ordering or comparison is up to the caller.
 */
package com.peltavio.leaveApplication.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveApplicationForUser {

    /**
     * fromDate and toDate are not parsed or checked here, so nothing ensures that fromDate comes
     * before toDate.
     */
    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String toDate;

    @SerializedName("reason")
    @Expose
    private String reason;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * fileUrl is null whenever the reply item has no fileUrl key, so check it before opening or
     * loading it.
     */
    @SerializedName("fileUrl")
    @Expose
    private String fileUrl;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
