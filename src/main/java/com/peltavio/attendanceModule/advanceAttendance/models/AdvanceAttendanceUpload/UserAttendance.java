/*
 * One student's upload entry. It holds long ids, string fields for the date, status, check-in,
 * reason and parent id, and two string lists for periods and their statuses. Numeric ids left
 * unset are sent as 0.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UserAttendance {
    /**
     * The ids are long, while the fetch reply carries ids as strings, so values copied across must
     * be parsed.
     */
    @Expose
    @SerializedName("user_id")
    private long user_id;
    @Expose
    @SerializedName("class_section_id")
    private long class_section_id;
    @Expose
    @SerializedName("class_id")
    private long class_id;
    @Expose
    @SerializedName("class_section_subject_id")
    private long class_section_subject_id;
    @Expose
    @SerializedName("attendance_date")
    private String attendance_date;
    /**
     * The camelCase key stands apart from the snake_case keys around it, so its SerializedName
     * must stay as written.
     */
    @Expose
    @SerializedName("attendanceStatus")
    private String attendanceStatus;
    @Expose
    @SerializedName("checkin")
    private String checkin;
    @Expose
    @SerializedName("reason")
    private String reason;
    /**
     * The parent id is a String, unlike the long ids above.
     */
    @Expose
    @SerializedName("parent_id")
    private String parent_id;
    /**
     * The period ids and present_status are separate lists. Nothing here checks that they match in
     * length or order, so whoever fills them keeps index i of each for the same period.
     */
    @Expose
    @SerializedName("periods")
    private List<String> periods;
    @Expose
    @SerializedName("present_status")
    private List<String> present_status;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getClass_section_id() {
        return class_section_id;
    }

    public void setClass_section_id(long class_section_id) {
        this.class_section_id = class_section_id;
    }

    public long getClass_id() {
        return class_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    public long getClass_section_subject_id() {
        return class_section_subject_id;
    }

    public void setClass_section_subject_id(long class_section_subject_id) {
        this.class_section_subject_id = class_section_subject_id;
    }

    public String getAttendance_date() {
        return attendance_date;
    }

    public void setAttendance_date(String attendance_date) {
        this.attendance_date = attendance_date;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public void setPeriods(List<String> periods) {
        this.periods = periods;
    }

    public List<String> getPresent_status() {
        return present_status;
    }

    public void setPresent_status(List<String> present_status) {
        this.present_status = present_status;
    }

}
