/*
 * Envelope of the due-list reply: isOk, a message and the fee entries under responseObject. Gson
 * fills it, and it has no setters.
 */
package com.peltavio.feesModule.models.DueFeesDetails.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.feesModule.models.DueFeesDetails.response.core.AdminDueListResponseDetails;

import java.util.List;

public class AdminDueListResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private List<AdminDueListResponseDetails> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no responseObject key, so iterating the result directly would throw.
     */
    public List<AdminDueListResponseDetails> getResponseObject() {
        return responseObject;
    }
}
