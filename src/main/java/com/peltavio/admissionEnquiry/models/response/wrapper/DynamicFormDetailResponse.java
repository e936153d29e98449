/*
 * Envelope for the form fetch: an isOk flag, a message and the DynamicFormDetail payload, all
 * filled by Gson and read-only.
 */
package com.peltavio.admissionEnquiry.models.response.wrapper;

import com.peltavio.admissionEnquiry.models.response.core.DynamicFormDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DynamicFormDetailResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Gson leaves this null when the key is absent, so check isOk and null before walking the
     * forms.
     */
    @SerializedName("responseObject")
    @Expose
    private DynamicFormDetail responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public DynamicFormDetail getResponseObject() {
        return responseObject;
    }
}
