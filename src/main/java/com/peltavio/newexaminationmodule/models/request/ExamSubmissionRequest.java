/*
 * Carries one student's answers to an exam as a Gson-mapped body: each @SerializedName fixes the
 * JSON key, and @Expose keeps the field when Gson is built to write only exposed fields. Every id
 * is a String, so Gson writes it as a quoted JSON string. Gson reads and writes the fields
 * directly, so accessor names never change the keys.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ExamSubmissionRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    @SerializedName("studentId")
    @Expose
    private String studentId;

    @SerializedName("examinationId")
    @Expose
    private String examinationId;

    /**
     * The element type ExamOptionsSelected comes from this same package, since it is not imported.
     * Under Gson's default of skipping nulls, a null list is left out of the JSON, while an empty
     * list is written as [].
     */
    @SerializedName("submittedAnswers")
    @Expose
    private List<ExamOptionsSelected> submittedAnswers;

    @SerializedName("userString")
    @Expose
    private String userString;

    /**
     * A primitive, so it is always written: an instance that never calls setAutoSubmitted sends
     * false.
     */
    @SerializedName("autoSubmitted")
    @Expose
    private boolean autoSubmitted;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    public List<ExamOptionsSelected> getSubmittedAnswers() {
        return submittedAnswers;
    }

    public void setSubmittedAnswers(List<ExamOptionsSelected> submittedAnswers) {
        this.submittedAnswers = submittedAnswers;
    }

    public String getUserString() {
        return userString;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public boolean isAutoSubmitted() {
        return autoSubmitted;
    }

    public void setAutoSubmitted(boolean autoSubmitted) {
        this.autoSubmitted = autoSubmitted;
    }
}
