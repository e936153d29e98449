/*
 * Reply envelope shared by both enquiry save calls. It has no message field, so any "message" key
 * in the reply is dropped.
 */
package com.peltavio.admissionEnquiry.models.response.wrapper;

import com.peltavio.admissionEnquiry.models.response.core.FormSubmittedDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormSubmittedResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("responseObject")
    @Expose
    private FormSubmittedDetails responseObject;

    public boolean isOk() {
        return isOk;
    }

    public FormSubmittedDetails getResponseObject() {
        return responseObject;
    }
}
