/*
 * Upload body for period attendance: the teacher id, a user type id and one UserAttendance entry
 * per student.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdvanceAttendanceRequest {
    @Expose
    @SerializedName("teacher_id")
    private long teacher_id;
    @Expose
    @SerializedName("user_type_id")
    private int user_type_id;
    /**
     * The key is "UserAttendance" with a capital U while the field starts lower-case, so only the
     * SerializedName gives the right key.
     */
    @Expose
    @SerializedName("UserAttendance")
    private List<UserAttendance> userAttendance;

    public long getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(long teacher_id) {
        this.teacher_id = teacher_id;
    }

    public int getUser_type_id() {
        return user_type_id;
    }

    public void setUser_type_id(int user_type_id) {
        this.user_type_id = user_type_id;
    }

    public List<UserAttendance> getUserAttendance() {
        return userAttendance;
    }

    public void setUserAttendance(List<UserAttendance> userAttendance) {
        this.userAttendance = userAttendance;
    }

}
