/*
 * Envelope of the mark sheet call made by FinalMarkSheetPresenterImplementer: a success flag, a
 * message and the FinalMarkSheet payload under "responseObject".
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;

public class MarksResponse {

    /**
     * The presenter passes the payload to the view only when this is true and the HTTP call
     * succeeded; otherwise it reports the message.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private FinalMarkSheet responseObject;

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

    public FinalMarkSheet getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(FinalMarkSheet responseObject) {
        this.responseObject = responseObject;
    }
}
