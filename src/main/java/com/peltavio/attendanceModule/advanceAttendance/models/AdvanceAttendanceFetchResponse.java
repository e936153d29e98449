/*
 * Reply for the period-attendance fetch: an isOk flag, a message and one StudentAttendanceDetail
 * per student. The expandable adapter shows each student's presentStatus entries against periods
 * of the same index. Its getters return the held lists themselves, so code that changes statuses
 * through them changes this object.
 */
package com.peltavio.attendanceModule.advanceAttendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdvanceAttendanceFetchResponse {
    /**
     * The Java name differs from the "isOk" key; only the SerializedName links them.
     */
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null when the key is absent, so check it before building the adapter.
     */
    @Expose
    @SerializedName("responseObject")
    private List<StudentAttendanceDetail> responseObject;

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

    public List<StudentAttendanceDetail> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<StudentAttendanceDetail> responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * One student's attendance for the requested periods.
     */
    public static class StudentAttendanceDetail {
        @Expose
        @SerializedName("studentId")
        private String studentId;
        @Expose
        @SerializedName("studentName")
        private String studentName;
        @Expose
        @SerializedName("studentRollNo")
        private String studentRollNo;
        /**
         * A string id, while the upload model's class_section_subject_id is a long, so it needs
         * converting between the two.
         */
        @Expose
        @SerializedName("studentClassSectionSubjectId")
        private String studentClassSectionSubjectId;
        /**
         * A single status for the student, and the only student field with a setter, set apart
         * from the per-period list.
         */
        @Expose
        @SerializedName("attendanceStatus")
        private String attendanceStatus;
        /**
         * One status per period. The adapter compares the entries with "P", "A" and "L", and any
         * other value selects no button.
         */
        @Expose
        @SerializedName("presentStatus")
        private List<String> presentStatus;
        /**
         * Pairs with presentStatus by index. Index 2 of periods names the period whose status is
         * index 2 of presentStatus.
         */
        @Expose
        @SerializedName("periods")
        private List<Period> periods;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getStudentRollNo() {
            return studentRollNo;
        }

        public String getStudentClassSectionSubjectId() {
            return studentClassSectionSubjectId;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }

        public void setAttendanceStatus(String attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }

        public List<String> getPresentStatus() {
            return presentStatus;
        }

        public List<Period> getPeriods() {
            return periods;
        }
    }

    /**
     * A nested period type with a string id and name, apart from the databaseHelper Period that
     * AttendanceStatus lists.
     */
    public static class Period {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
