/*
 * Gson model of the user-status reply, grouping update, logout and MFA settings into three nested
 * objects. CallLoginApi reads all three groups and copies each field into shared preferences,
 * treating a missing group as a failed login. The nested classes are Serializable too, and every
 * field is a String, Boolean or one of these classes, so a whole instance can pass through Java
 * serialization. No field has a default, so any key absent from the JSON stays null.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckUserStatusDetails implements Serializable {

    /**
     * Null when the reply omits updateSettings; CallLoginApi checks this before reading any group.
     */
    @SerializedName("updateSettings")
    @Expose
    private CheckUserStatusDetails.UpdateSettings updateSettings;

    @SerializedName("logoutSettings")
    @Expose
    private CheckUserStatusDetails.LogoutSettings logoutSettings;

    /**
     * The JSON key is the capitalised "MFASettings" while the Java name is mfaSettings; the
     * mapping relies on this annotation.
     */
    @SerializedName("MFASettings")
    @Expose
    private CheckUserStatusDetails.MFASettings mfaSettings;

    public CheckUserStatusDetails.UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    /**
     * The setters let the model be built or adjusted in code; Gson fills the fields directly by
     * reflection and does not call them.
     */
    public void setUpdateSettings(CheckUserStatusDetails.UpdateSettings updateSettings) {
        this.updateSettings = updateSettings;
    }

    public CheckUserStatusDetails.LogoutSettings getLogoutSettings() {
        return logoutSettings;
    }

    public void setLogoutSettings(CheckUserStatusDetails.LogoutSettings logoutSettings) {
        this.logoutSettings = logoutSettings;
    }

    public CheckUserStatusDetails.MFASettings getMfaSettings() {
        return mfaSettings;
    }

    public void setMfaSettings(CheckUserStatusDetails.MFASettings mfaSettings) {
        this.mfaSettings = mfaSettings;
    }

    /**
     * Holds the update flags and texts; CallLoginApi stores shouldUpdateApp as showUpdateAlert and
     * the rest under their own names.
     */
    public static class UpdateSettings implements Serializable {

        @SerializedName("shouldUpdateApp")
        @Expose
        private Boolean shouldUpdateApp;
        @SerializedName("isUpdateMandatory")
        @Expose
        private Boolean isUpdateMandatory;
        @SerializedName("updateMessage")
        @Expose
        private String updateMessage;
        @SerializedName("updateUrl")
        @Expose
        private String updateUrl;

        @SerializedName("updateTitle")
        @Expose
        private String updateTitle;

        public Boolean getShouldUpdateApp() {
            return shouldUpdateApp;
        }

        public void setShouldUpdateApp(Boolean shouldUpdateApp) {
            this.shouldUpdateApp = shouldUpdateApp;
        }

        public Boolean getIsUpdateMandatory() {
            return isUpdateMandatory;
        }

        public void setIsUpdateMandatory(Boolean isUpdateMandatory) {
            this.isUpdateMandatory = isUpdateMandatory;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public void setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }

        public void setUpdateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
        }
    }

    /**
     * Holds the forced-logout flag and its texts; CallLoginApi stores shouldLogout as
     * forceLogoutUser, logoutMessage as forceLogoutUserMessage and logoutTitle as logoutTitle.
     */
    public static class LogoutSettings implements Serializable {

        @SerializedName("shouldLogout")
        @Expose
        private Boolean shouldLogout;
        @SerializedName("logoutMessage")
        @Expose
        private String logoutMessage;

        @SerializedName("logoutTitle")
        @Expose
        private String logoutTitle;

        public Boolean getShouldLogout() {
            return shouldLogout;
        }

        public void setShouldLogout(Boolean shouldLogout) {
            this.shouldLogout = shouldLogout;
        }

        public String getLogoutMessage() {
            return logoutMessage;
        }

        public void setLogoutMessage(String logoutMessage) {
            this.logoutMessage = logoutMessage;
        }

        public String getLogoutTitle() {
            return logoutTitle;
        }

        public void setLogoutTitle(String logoutTitle) {
            this.logoutTitle = logoutTitle;
        }
    }

    /**
     * Holds the MFA messages and verification flags; its two message keys are upper-case JSON
     * names mapped to camel-case fields.
     */
    public static class MFASettings implements Serializable {

        @SerializedName("BLANK_OTP_MESSAGE")
        @Expose
        private String blankOtpMessage;
        /**
         * The field keeps the inValid spelling, matching its getter and the preference key that
         * CallLoginApi writes.
         */
        @SerializedName("INVALID_OTP_MESSAGE")
        @Expose
        private String inValidOtpMessage;
        /**
         * Stored by CallLoginApi under the preference key of the same name.
         */
        @SerializedName("emailIdentifier")
        @Expose
        private String emailIdentifier;
        /**
         * shouldVerifyEmail and shouldVerifyMobile are copied to preference keys of the same
         * names.
         */
        @SerializedName("shouldVerifyEmail")
        @Expose
        private Boolean shouldVerifyEmail;
        @SerializedName("shouldVerifyMobile")
        @Expose
        private Boolean shouldVerifyMobile;

        public String getBlankOtpMessage() {
            return blankOtpMessage;
        }

        public void setBlankOtpMessage(String blankOtpMessage) {
            this.blankOtpMessage = blankOtpMessage;
        }

        public String getInValidOtpMessage() {
            return inValidOtpMessage;
        }

        public void setInValidOtpMessage(String inValidOtpMessage) {
            this.inValidOtpMessage = inValidOtpMessage;
        }

        public String getEmailIdentifier() {
            return emailIdentifier;
        }

        public void setEmailIdentifier(String emailIdentifier) {
            this.emailIdentifier = emailIdentifier;
        }

        public Boolean getShouldVerifyEmail() {
            return shouldVerifyEmail;
        }

        public void setShouldVerifyEmail(Boolean shouldVerifyEmail) {
            this.shouldVerifyEmail = shouldVerifyEmail;
        }

        public Boolean getShouldVerifyMobile() {
            return shouldVerifyMobile;
        }

        public void setShouldVerifyMobile(Boolean shouldVerifyMobile) {
            this.shouldVerifyMobile = shouldVerifyMobile;
        }
    }
}
