/*
 * Gson fills isOk and message from the JSON keys of the same names. The setters let a value be
 * built by hand.
 */
package com.peltavio.adminApproval.FeedApproval.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Reply to approving or rejecting a post. */
public class RetrofitDefaultResponse {

    /**
     * Gson reads and writes this field directly, not through isOk() or setOk().
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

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
}
