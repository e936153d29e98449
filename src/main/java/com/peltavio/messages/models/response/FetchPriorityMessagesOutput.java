/*
 * Gson maps the priority-message reply into an ok flag, a server message and the list under
 * responseObject. Its elements reuse InboxResponse.Response, so any change to that inbox type also
 * changes what this list parses as.
 */
package com.peltavio.messages.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.messages.InboxResponse;
import java.util.ArrayList;

/**
 * Answer of V2Messages/fetchPriorityMessages: the must-read messages the user has not read.
 */
public class FetchPriorityMessagesOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Declared as ArrayList, not List, so callers receive the concrete type Gson built; it is null
     * when the key is absent.
     */
    @SerializedName("responseObject")
    @Expose
    private ArrayList<InboxResponse.Response> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<InboxResponse.Response> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ArrayList<InboxResponse.Response> responseObject) {
        this.responseObject = responseObject;
    }
}
