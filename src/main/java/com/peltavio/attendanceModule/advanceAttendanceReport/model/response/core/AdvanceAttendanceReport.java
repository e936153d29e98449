/*
 * Serves as both the request for a class report and one student row of the reply. As a request it
 * carries class, section and subject ids and a date range, set through the constructor. As a reply
 * row it carries a student id, name, roll number and present, late and absent counts. Gson maps
 * each @Expose field to the JSON key of the same name. The selection flag exists only in memory.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvanceAttendanceReport {
    @Expose
    @SerializedName("classId")
    private String classId;
    @Expose
    @SerializedName("classSectionId")
    private String classSectionId;
    @Expose
    @SerializedName("classSectionSubjectId")
    private String classSectionSubjectId;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("endDate")
    private String endDate;
    @Expose
    @SerializedName("studentID")
    private String studentID;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("classRollNo")
    private String classRollNo;
    /**
     * The counts are kept exactly as the server sends them, as text. Nothing here parses them into
     * numbers.
     */
    @Expose
    @SerializedName("presentCount")
    private String presentCount;
    @Expose
    @SerializedName("lateCount")
    private String lateCount;
    @Expose
    @SerializedName("absentCount")
    private String absentCount;
    /**
     * Gson skips transient fields, so this is never sent or read. Every new or deserialized object
     * starts with false.
     */
    private transient boolean selected;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassSectionId() {
        return classSectionId;
    }

    public void setClassSectionId(String classSectionId) {
        this.classSectionId = classSectionId;
    }

    public String getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public void setClassSectionSubjectId(String classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassRollNo() {
        return classRollNo;
    }

    public void setClassRollNo(String classRollNo) {
        this.classRollNo = classRollNo;
    }

    public String getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(String presentCount) {
        this.presentCount = presentCount;
    }

    public String getLateCount() {
        return lateCount;
    }

    public void setLateCount(String lateCount) {
        this.lateCount = lateCount;
    }

    public String getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(String absentCount) {
        this.absentCount = absentCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * This sets only the request fields, and the student fields stay null. ApiCallLegacy sends all
     * five values as form fields, so none of them should be null.
     */
    public AdvanceAttendanceReport(String classId, String classSectionId, String classSectionSubjectId, String startDate, String endDate) {
        this.classId = classId;
        this.classSectionId = classSectionId;
        this.classSectionSubjectId = classSectionSubjectId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

}
