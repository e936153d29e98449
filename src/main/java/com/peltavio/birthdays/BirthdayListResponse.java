/*
 * Holds the upcoming birthday answer as Gson reads it: the isOk flag, the server's message, and
 * the Birthday entries under responseObject. There are no setters, so Gson's reflection fills the
 * fields.
 */
package com.peltavio.birthdays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BirthdayListResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private List<Birthday> birthdays;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<Birthday> getBirthdays() {
        return birthdays;
    }

    /** A user whose birthday is coming, with the class section a wish goes to. */
    public static class Birthday {

        @SerializedName("userId")
        @Expose
        private String userId;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("birthday")
        @Expose
        private String birthday;

        /**
         * All ids stay strings and are passed unchanged into postBirthdayMessage when a wish is
         * sent; birthday is shown exactly as received.
         */
        @SerializedName("classSectionId")
        @Expose
        private String classSectionId;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getClassSectionId() {
            return classSectionId;
        }
    }
}
