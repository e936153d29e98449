/*
 * Gson fills this from the server's reply: an ok flag, a status message and the list of replies in
 * a message thread. Each Reply carries its text, subject and creation time as plain strings, and
 * nests a UserReply describing who wrote it. There is no constructor or validation, so every value
 * is whatever the JSON held; keys missing from it leave objects and strings null and the flag
 * false.
 */
package com.peltavio.messages.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of messages/app_load_single_message: the replies of a message.
 */
public class MessageDetailResponse {

    /**
     * The getter is isOk() but the setter is setIsOk(); Java's default false covers a reply
     * without this key, so an absent flag reads as failure.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("replies")
    @Expose
    private List<Reply> replies;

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

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    /**
     * One entry of the thread; created is kept as the server's raw string, with no date parsing
     * here.
     */
    public static class Reply {

        @SerializedName("userReply")
        @Expose
        private UserReply userReply;
        @SerializedName("created")
        @Expose
        private String created;
        @SerializedName("subject")
        @Expose
        private String subject;
        /**
         * The snake-case key and the field name match, which is why the accessors are
         * getMessage_body and setMessage_body.
         */
        @SerializedName("message_body")
        @Expose
        private String message_body;

        public UserReply getUserReply() {
            return userReply;
        }

        public void setUserReply(UserReply userReply) {
            this.userReply = userReply;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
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
    }

    /**
     * Author details of a reply; user_type_id arrives as a string even though it names an id, so
     * compare it as text.
     */
    public static class UserReply {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("profile_photo")
        @Expose
        private String profile_photo;
        @SerializedName("user_type_id")
        @Expose
        private String user_type_id;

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
}
