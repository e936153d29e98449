/*
 * Gson-mapped reply to a group-attendance fetch: isOk (field ok), a message, and a list of
 * ResponseObject rows, one per student per period. The nested ResponseObject is Serializable while
 * the outer class is not, so TakeGroupAttendance receives the list itself as an Intent extra; its
 * attendanceStatus is changed by the row toggles there, and the same objects are sent back inside
 * TakeGroupAttendanceRequest.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class GroupAttendanceResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("responseObject")
    private List<ResponseObject> responseObject;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null when the JSON lacks responseObject.
     */
    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<ResponseObject> responseObject) {
        this.responseObject = responseObject;
    }

    /** One student of a group in one period, with the status stored for the date. */
    public static class ResponseObject implements Serializable {
        @Expose
        @SerializedName("studentId")
        private String studentId;
        @Expose
        @SerializedName("studentName")
        private String studentName;
        @Expose
        @SerializedName("groupId")
        private String groupId;
        @Expose
        @SerializedName("periodId")
        private String periodId;
        @Expose
        @SerializedName("periodName")
        private String periodName;
        /**
         * TakeGroupAttendance uses P, L and A, with an empty string for unmarked; the field is
         * null when the key is absent.
         */
        @Expose
        @SerializedName("attendanceStatus")
        private String attendanceStatus;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }

        /**
         * The only setter in ResponseObject; its other fields are set through deserialization
         * alone.
         */
        public void setAttendanceStatus(String attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }
    }

}
