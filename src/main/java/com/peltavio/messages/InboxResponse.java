/*
 * Gson model of the inbox answer: a success flag, a message and a list of entries, each with a
 * sender, a message and a read flag. The three nested types implement Serializable so an entry can
 * travel in an Intent extra, which InboxDetails and PriorityMessageActivity read back. JSON keys
 * come from @SerializedName, so Java field names such as message_body mirror the server's
 * snake_case keys.
 */
package com.peltavio.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of V2Messages/fetchInbox: the messages sent to the user, newest first.
 */
public class InboxResponse {

    /**
     * Left false when the key is absent, as Gson does for any boolean it does not set.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    /**
     * Envelope-level text, separate from the Message object that each Response holds under a key
     * of the same name.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * InboxListAdapter calls size() on the list it holds, so a null here must be replaced before
     * it reaches the adapter.
     */
    @SerializedName("responseObject")
    @Expose
    private List<Response> responseObject;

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

    public List<Response> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<Response> responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * One inbox entry. Its id belongs to the entry itself; InboxDetails uses message.id, not this
     * value, when it fetches replies.
     */
    public static class Response implements Serializable {

        @SerializedName("id")
        @Expose
        private long id;
        @SerializedName("user")
        @Expose
        private User user;
        @SerializedName("message")
        @Expose
        private Message message;
        /**
         * The getter is named isIsRead because the field keeps the JSON key's name.
         */
        @SerializedName("isRead")
        @Expose
        private boolean isRead;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public boolean isIsRead() {
            return isRead;
        }

        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }
    }

    /**
     * Sender details. Its id is an int while message and entry ids are long, and user_type_id is
     * kept as text.
     */
    public static class User implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("designation")
        @Expose
        private String designation;
        /**
         * Photo reference stored as the raw string from the JSON.
         */
        @SerializedName("profile_photo")
        @Expose
        private String profile_photo;
        @SerializedName("user_type_id")
        @Expose
        private String user_type_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }

        public String getUser_type_id() {
            return user_type_id;
        }

        public void setUser_type_id(String user_type_id) {
            this.user_type_id = user_type_id;
        }
    }

    /**
     * The message itself; its id is the value that the reply and read-status calls send to the
     * server.
     */
    public static class Message implements Serializable {

        @SerializedName("id")
        @Expose
        private long id;
        @SerializedName("subject")
        @Expose
        private String subject;
        @SerializedName("message_body")
        @Expose
        private String message_body;
        /**
         * Creation time as unparsed text, shown as-is in the adapters' time column.
         */
        @SerializedName("created")
        @Expose
        private String created;
        /**
         * The getter is isIsPriority, named the same way as isIsRead.
         */
        @SerializedName("isPriority")
        @Expose
        private boolean isPriority;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessage_body() {
            return message_body;
        }

        public void setMessage_body(String message_body) {
            this.message_body = message_body;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public boolean isIsPriority() {
            return isPriority;
        }

        public void setIsPriority(boolean isPriority) {
            this.isPriority = isPriority;
        }
    }
}
