/*
 * One mark sheet as read from JSON: test name, totals, grade, remarks, rank, attendance figures
 * and a per-subject MarksDetail list. ConsolidatedMarksheet extends it. Every field is stored as
 * received, so no totals or percentages are computed here.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkSheetDetail {

    @SerializedName("testName")
    @Expose
    private String testName;

    /**
     * percentage is the only numeric field. It becomes 0.0 when the key is absent, which cannot be
     * told apart from a real zero.
     */
    @SerializedName("percentage")
    @Expose
    private float percentage;

    /**
     * totalMarks and the other figures are strings, shown as sent. Doing arithmetic on them needs
     * parsing, which fails on non-numeric text.
     */
    @SerializedName("totalMarks")
    @Expose
    private String totalMarks;

    /**
     * Holds one entry per subject. It is null when the key is absent.
     */
    @SerializedName("marksDetails")
    @Expose
    private List<MarksDetail> marksDetails;

    @SerializedName("grade")
    @Expose
    private String grade;

    @SerializedName("remarks")
    @Expose
    private String remarks;

    @SerializedName("attendance")
    @Expose
    private String attendance;

    @SerializedName("rank")
    @Expose
    private String rank;

    /**
     * fullMarks is held here for the whole sheet, and MarksDetail holds its own fullMarks per
     * subject.
     */
    @SerializedName("fullMarks")
    @Expose
    private String fullMarks;

    /**
     * workingDays and daysPresent arrive separately from attendance, and nothing here checks that
     * they agree.
     */
    @SerializedName("workingDays")
    @Expose
    private String workingDays;

    @SerializedName("daysPresent")
    @Expose
    private String daysPresent;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public List<MarksDetail> getMarksDetails() {
        return marksDetails;
    }

    public void setMarksDetails(List<MarksDetail> marksDetails) {
        this.marksDetails = marksDetails;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
    }

    public String getDaysPresent() {
        return daysPresent;
    }

    public void setDaysPresent(String daysPresent) {
        this.daysPresent = daysPresent;
    }
}
