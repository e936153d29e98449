/*
 * Envelope of a full marksheet call: a success flag, a message and one FullMarksheetDetail. Unlike
 * the other wrappers it has no status field, and its payload key is "fullMarksheetDetail" rather
 * than "responseObject", so a payload sent under "responseObject" would be left null here.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.marksModule.models.response.core.FullMarksheetDetail;

public class FullMarksheetResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("fullMarksheetDetail")
    @Expose
    private FullMarksheetDetail fullMarksheetDetail;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FullMarksheetDetail getFullMarksheetDetail() {
        return fullMarksheetDetail;
    }

    public void setFullMarksheetDetail(FullMarksheetDetail fullMarksheetDetail) {
        this.fullMarksheetDetail = fullMarksheetDetail;
    }
}
