/*
 * Holds on/off feature flags that Gson reads from JSON. Each annotated field binds to the
 * snake_case key named in its @SerializedName, and a flag whose key is missing keeps the Java
 * default of false. Fields without @Expose are skipped only when the Gson instance excludes
 * unexposed fields; otherwise Gson binds them under their own field names. Code reads a flag
 * through its getter, and the getter names follow more than one pattern, so each must be looked up
 * by name; setters let code change a flag after parsing.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Modules {
    @Expose
    @SerializedName(value = "has_feed_approval")
    private boolean hasFeedApproval;

    @Expose
    @SerializedName(value = "has_message_approval")
    private boolean hasMessageApproval;

    /**
     * Bound to the key has_normal_attendance; the Java name adds Module, so trace server data by
     * the key rather than by the field name.
     */
    @Expose
    @SerializedName(value = "has_normal_attendance")
    private boolean hasNormalAttendanceModule;

    @Expose
    @SerializedName(value = "has_marks")
    private boolean hasMarksModule;

    /**
     * Bound to the key has_fees, although the field and its getter isHasPayFeeModule speak of a
     * pay-fee module.
     */
    @Expose
    @SerializedName(value = "has_fees")
    private boolean hasPayFeeModule;
    @Expose
    @SerializedName(value = "has_lp")
    private boolean hasLpModule;
    @Expose
    @SerializedName(value = "has_library")
    private boolean hasLibrary;
    @Expose
    @SerializedName(value = "has_bus_track")
    private boolean hasBusTrackModule;
    /**
     * Bound to the key has_festivals; the field and its getter hasCelebrationsModule use a
     * different word for the same flag.
     */
    @Expose
    @SerializedName(value = "has_festivals")
    private boolean hasCelebrationsModule;
    /**
     * Has a getter but no setter, so only deserialization fills it; the same holds for
     * hasSyllabusModule and the three fields ending in _tab.
     */
    @Expose
    @SerializedName(value = "has_scholar_files")
    private boolean hasScholarFiles;
    @Expose
    @SerializedName(value = "has_syllabus")
    private boolean hasSyllabusModule;

    @Expose
    @SerializedName(value = "has_assignment")
    private boolean hasAssignmentModule;

    @Expose
    @SerializedName(value = "has_placement")
    private boolean hasPlacementModule;
    @Expose
    @SerializedName(value = "has_advance_attendance")
    private boolean hasAdvanceAttendanceModule;

    @Expose
    @SerializedName(value = "has_timetable")
    private boolean hasTimeTable;

    /**
     * The key keeps RFID in upper case; Gson matches keys exactly, so a key spelled has_rfid in
     * the JSON would leave this flag false.
     */
    @Expose
    @SerializedName(value = "has_RFID")
    private boolean hasRFID;
    @Expose
    @SerializedName(value = "has_leave")
    private boolean hasLeave;

    /**
     * Bound to has_payment_link although the field is named has_online_payment; its getter
     * has_online_payment() repeats the field name rather than the key.
     */
    @Expose
    @SerializedName(value = "has_payment_link")
    private boolean has_online_payment;

    @Expose
    @SerializedName(value = "has_birthday")
    private boolean hasBirthdayModule;

    /**
     * The flags from here down to has_competitions_tab carry no annotations, so when Gson binds
     * them the JSON keys must equal the field names exactly, mixed case in has_teachingAssistant
     * and has_teacherManagement included.
     */
    private boolean has_group_attendance;
    private boolean has_teachingAssistant;
    private boolean has_profiling;
    private boolean has_certificates;
    private boolean has_examination;
    private boolean has_expense;
    private boolean has_elm;
    private boolean has_admissions;
    private boolean has_teacherManagement;
    /**
     * Read through has_teachingAssistant_tab(), a method named after the field with no is or get
     * prefix; the next two flags follow the same pattern.
     */
    private boolean has_teachingAssistant_tab;
    private boolean has_vawme_tab;
    private boolean has_competitions_tab;

    /**
     * The last two flags are annotated again and bound to has_upload_basic_grade and
     * has_upload_combined_grade.
     */
    @Expose
    @SerializedName(value = "has_upload_basic_grade")
    private boolean hasUploadBasicGrade;

    @Expose
    @SerializedName(value = "has_upload_combined_grade")
    private boolean hasUploadCombinedGrade;

    public boolean isHasUploadCombinedGrade() {
        return hasUploadCombinedGrade;
    }

    public void setHasUploadCombinedGrade(boolean hasUploadCombinedGrade) {
        this.hasUploadCombinedGrade = hasUploadCombinedGrade;
    }

    public boolean isHasUploadBasicGrade() {
        return hasUploadBasicGrade;
    }

    public void setHasUploadBasicGrade(boolean hasUploadBasicGrade) {
        this.hasUploadBasicGrade = hasUploadBasicGrade;
    }

    /**
     * Getters named without an is or get prefix, like this one, are not bean getters, so tools
     * that look for isX or getX names will not see them.
     */
    public boolean has_teachingAssistant_tab() {
        return has_teachingAssistant_tab;
    }

    public boolean has_vawme_tab() {
        return has_vawme_tab;
    }

    public boolean has_competitions_tab() {
        return has_competitions_tab;
    }

    public boolean has_online_payment() {
        return has_online_payment;
    }

    public void setHas_online_payment(boolean has_online_payment) {
        this.has_online_payment = has_online_payment;
    }

    public boolean isHas_teacherManagement() {
        return has_teacherManagement;
    }

    public void setHas_teacherManagement(boolean has_teacherManagement) {
        this.has_teacherManagement = has_teacherManagement;
    }

    public boolean isHas_admissions() {
        return has_admissions;
    }

    public void setHas_admissions(boolean has_admissions) {
        this.has_admissions = has_admissions;
    }

    public boolean isHas_elm() {
        return has_elm;
    }

    public void setHas_elm(boolean has_elm) {
        this.has_elm = has_elm;
    }

    public boolean isHas_expense() {
        return has_expense;
    }

    public void setHas_expense(boolean has_expense) {
        this.has_expense = has_expense;
    }

    public boolean isHas_examination() {
        return has_examination;
    }

    public void setHas_examination(boolean has_examination) {
        this.has_examination = has_examination;
    }

    public boolean isHas_certificates() {
        return has_certificates;
    }

    public void setHas_certificates(boolean has_certificates) {
        this.has_certificates = has_certificates;
    }

    public boolean isHas_profiling() {
        return has_profiling;
    }

    public void setHas_profiling(boolean has_profiling) {
        this.has_profiling = has_profiling;
    }

    public boolean isHas_group_attendance() {
        return has_group_attendance;
    }

    public void setHas_group_attendance(boolean has_group_attendance) {
        this.has_group_attendance = has_group_attendance;
    }

    public boolean isHas_teachingAssistant() {
        return has_teachingAssistant;
    }

    public void setHas_teachingAssistant(boolean has_teachingAssistant) {
        this.has_teachingAssistant = has_teachingAssistant;
    }

    public boolean isHasNormalAttendanceModule() {
        return hasNormalAttendanceModule;
    }

    public void setHasNormalAttendanceModule(boolean hasNormalAttendanceModule) {
        this.hasNormalAttendanceModule = hasNormalAttendanceModule;
    }

    public boolean isHasFeedApproval() {
        return hasFeedApproval;
    }

    public void setHasFeedApproval(boolean hasFeedApproval) {
        this.hasFeedApproval = hasFeedApproval;
    }

    public boolean isHasMessageApproval() {
        return hasMessageApproval;
    }

    public void setHasMessageApproval(boolean hasMessageApproval) {
        this.hasMessageApproval = hasMessageApproval;
    }

    public boolean isHasLpModule() {
        return hasLpModule;
    }

    public void setHasLpModule(boolean hasLpModule) {
        this.hasLpModule = hasLpModule;
    }

    public boolean isHasLibrary() {
        return hasLibrary;
    }

    public void setHasLibrary(boolean hasLibrary) {
        this.hasLibrary = hasLibrary;
    }

    public boolean isHasBusTrackModule() {
        return hasBusTrackModule;
    }

    public void setHasBusTrackModule(boolean hasBusTrackModule) {
        this.hasBusTrackModule = hasBusTrackModule;
    }

    /**
     * Most getters in this class start with isHas, but this one and the other accessors for
     * celebrations, scholar files, syllabus, timetable, RFID, leave and birthday start with has.
     */
    public boolean hasCelebrationsModule() {
        return hasCelebrationsModule;
    }

    public void setHasCelebrationsModule(boolean hasCelebrationsModule) {
        this.hasCelebrationsModule = hasCelebrationsModule;
    }

    public boolean hasScholarFiles() {
        return hasScholarFiles;
    }

    public boolean isHasPayFeeModule() {
        return hasPayFeeModule;
    }

    public boolean hasSyllabusModule() {
        return hasSyllabusModule;
    }

    public void setHasPayFeeModule(boolean hasPayFeeModule) {
        this.hasPayFeeModule = hasPayFeeModule;
    }

    public boolean isHasMarksModule() {
        return hasMarksModule;
    }

    public void setHasMarksModule(boolean hasMarksModule) {
        this.hasMarksModule = hasMarksModule;
    }

    public boolean isHasAssignmentModule() {
        return hasAssignmentModule;
    }

    public void setHasAssignmentModule(boolean hasAssignmentModule) {
        this.hasAssignmentModule = hasAssignmentModule;
    }

    public boolean isHasPlacementModule() {
        return hasPlacementModule;
    }

    public void setHasPlacementModule(boolean hasPlacementModule) {
        this.hasPlacementModule = hasPlacementModule;
    }

    public boolean isHasAdvanceAttendanceModule() {
        return hasAdvanceAttendanceModule;
    }

    public void setHasAdvanceAttendanceModule(boolean hasAdvanceAttendanceModule) {
        this.hasAdvanceAttendanceModule = hasAdvanceAttendanceModule;
    }

    public boolean hasTimeTable() {
        return hasTimeTable;
    }

    /**
     * Named setTimeTable rather than setHasTimeTable; it writes hasTimeTable, which is bound to
     * the key has_timetable.
     */
    public void setTimeTable(boolean hasTimeTable) {
        this.hasTimeTable = hasTimeTable;
    }

    public boolean hasRFID() {
        return hasRFID;
    }

    /**
     * Writes hasRFID; like setTimeTable, it leaves Has out of its name.
     */
    public void setRFID(boolean hasRFID) {
        this.hasRFID = hasRFID;
    }

    public boolean hasLeave() {
        return hasLeave;
    }

    public void setHasLeave(boolean hasLeave) {
        this.hasLeave = hasLeave;
    }

    public boolean hasBirthdayModule() {
        return hasBirthdayModule;
    }

    public void setHasBirthdayModule(boolean hasBirthdayModule) {
        this.hasBirthdayModule = hasBirthdayModule;
    }


}
