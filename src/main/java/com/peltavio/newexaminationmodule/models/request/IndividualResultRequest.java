/*
 * Identifies one exam submission by school, academic year, user, exam, student and submission id.
 * It has setters only, so its contents leave solely through Gson serialization.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Asks for one submission of an exam, question by question. */
public class IndividualResultRequest {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("examinationId")
    @Expose
    private int examinationId;

    /**
     * The student and submission ids are Strings and are omitted under Gson's default when left
     * null. The numeric ids above are always written, as 0 if unset.
     */
    @SerializedName("studentId")
    @Expose
    private String studentId;

    @SerializedName("submissionId")
    @Expose
    private String submissionId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }
}
