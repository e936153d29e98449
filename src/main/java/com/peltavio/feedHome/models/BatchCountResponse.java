/*
 * Gson response for the badge counts. isOk and message give the outcome. responseObject nests a
 * BatchCount with three count fields and an optional PriorityMessage, each of which may be null
 * when its key is absent.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchCountResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the JSON has no responseObject, even if isOk is true.
     */
    @SerializedName("responseObject")
    @Expose
    private BatchCount responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public BatchCount getResponseObject() {
        return responseObject;
    }

    /**
     * Static nested, so Gson can create it without an enclosing BatchCountResponse.
     */
    public static class BatchCount {

        /**
         * Stored as a String; Integer.parseInt on it throws NumberFormatException for null or
         * non-digit text.
         */
        @SerializedName("unreadNotifications")
        @Expose
        private String unreadNotifications;

        @SerializedName("unapprovedFeeds")
        @Expose
        private String unapprovedFeeds;

        @SerializedName("unapprovedMessages")
        @Expose
        private String unapprovedMessages;

        /**
         * Null when the JSON carries no priorityMessage key.
         */
        @SerializedName("priorityMessage")
        @Expose
        private PriorityMessage priorityMessage;

        public String getUnreadNotifications() {
            return unreadNotifications;
        }

        public String getUnapprovedFeeds() {
            return unapprovedFeeds;
        }

        public String getUnapprovedMessages() {
            return unapprovedMessages;
        }

        public PriorityMessage getPriorityMessage() {
            return priorityMessage;
        }
    }

    /**
     * Static for the same reason as BatchCount: Gson builds it on its own.
     */
    public static class PriorityMessage {

        @SerializedName("subject")
        @Expose
        private String subject;

        @SerializedName("body")
        @Expose
        private String body;

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }
}
