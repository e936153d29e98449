package com.peltavio.messages.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of V2Messages/fetchPriorityMessages: empty, the server knows the user from the session.
 */
public class FetchPriorityMessagesInput {

    public FetchPriorityMessagesInput() {
    }
}
