/*
 * Response envelope for the academic-year fetch: a success flag, a message and the list of
 * AcademicYear entries. Gson fills the fields directly from the keys "isOk", "message" and
 * "responseObject". The accessor names play no part in that mapping.
 */
package com.peltavio.marksModule.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.marksModule.models.response.core.AcademicYear;

import java.util.List;

public class AcademicYearResponseData {

    /**
     * The flag is false when the key is missing, because that is a boolean's default.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The list is null, not empty, when the key is absent, so callers iterating it must check
     * first.
     */
    @SerializedName("responseObject")
    @Expose
    private List<AcademicYear> responseObject;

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

    public List<AcademicYear> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<AcademicYear> responseObject) {
        this.responseObject = responseObject;
    }
}
