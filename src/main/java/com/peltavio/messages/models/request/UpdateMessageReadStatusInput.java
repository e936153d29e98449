/*
 * Carries the ids of the messages to mark as read, as 64-bit longs, in the body's messageIds
 * array.
 */
package com.peltavio.messages.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of V2Messages/updateMessageReadStatus: the messages the user has read.
 */
public class UpdateMessageReadStatusInput {

    /**
     * The list is stored by reference; an empty list sends an empty array.
     */
    public UpdateMessageReadStatusInput(List<Long> messageIds) {
        this.messageIds = messageIds;
    }

    @SerializedName("messageIds")
    @Expose
    private List<Long> messageIds;

    public List<Long> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(List<Long> messageIds) {
        this.messageIds = messageIds;
    }
}
