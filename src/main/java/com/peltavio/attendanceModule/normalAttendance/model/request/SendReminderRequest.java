/*
 * Models the request body for a reminder: a school id and a list of students. Each student has a
 * user id, a percentage and a period string, written by Gson under the keys given.
 */
package com.peltavio.attendanceModule.normalAttendance.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SendReminderRequest {
    @Expose
    @SerializedName("schoolId")
    private int schoolId;
    @Expose
    @SerializedName("studentDetails")
    private List<Student> studentDetails;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public List<Student> getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(List<Student> studentDetails) {
        this.studentDetails = studentDetails;
    }

    /**
     * Student has only a constructor. Its fields are written out by Gson and never read by code
     * here.
     */
    public static class Student {
        @Expose
        @SerializedName("userId")
        private int userId;
        @Expose
        @SerializedName("percentage")
        private double percentage;
        @Expose
        @SerializedName("period")
        private String period;

        public Student(int userId, double percentage, String period) {
            this.userId = userId;
            this.percentage = percentage;
            this.period = period;
        }
    }

}
