/*
 * Gson maps the sent-items reply into an ok flag, a server message and a list of SentMessage
 * entries. Each entry holds the subject, body, creation time and recipients as strings, plus a
 * list of file strings and a single file name. Nothing is checked or converted after parsing, so
 * absent keys leave values null and the flag false.
 */
package com.peltavio.messages.models.sentItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of V2Messages/fetchSentItems: the messages the user sent.
 */
public class SentItemResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The JSON key responseObject is read into a field named sentMessageList, so its accessors are
     * getSentMessageList and setSentMessageList.
     */
    @SerializedName("responseObject")
    @Expose
    private List<SentMessage> sentMessageList;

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

    public List<SentMessage> getSentMessageList() {
        return sentMessageList;
    }

    public void setSentMessageList(List<SentMessage> sentMessageList) {
        this.sentMessageList = sentMessageList;
    }

    public static class SentMessage {

        @SerializedName("subject")
        @Expose
        private String subject;
        /**
         * The snake-case key message_body is mapped onto the camel-case field messageBody.
         */
        @SerializedName("message_body")
        @Expose
        private String messageBody;
        @SerializedName("created")
        @Expose
        private String created;
        /**
         * Recipients arrive as one string, not a list, and are not split here.
         */
        @SerializedName("recipients")
        @Expose
        private String recipients;
        /**
         * fileList and fileName are separate keys; neither is derived from the other in this
         * class.
         */
        @SerializedName("fileList")
        @Expose
        private List<String> fileList;
        @SerializedName("fileName")
        @Expose
        private String fileName;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessageBody() {
            return messageBody;
        }

        public void setMessageBody(String messageBody) {
            this.messageBody = messageBody;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getRecipients() {
            return recipients;
        }

        public void setRecipients(String recipients) {
            this.recipients = recipients;
        }

        public List<String> getFileList() {
            return fileList;
        }

        public void setFileList(List<String> fileList) {
            this.fileList = fileList;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
