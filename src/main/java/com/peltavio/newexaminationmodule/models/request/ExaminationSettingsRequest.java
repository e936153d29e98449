/*
 * Identifies the exam whose settings are requested, together with an active-exam flag. All four
 * ids are Strings and are written as quoted JSON strings, whereas ExaminationFetchQuestionsRequest
 * sends the school, year and exam ids as numbers.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExaminationSettingsRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("examinationId")
    @Expose
    private String examinationId;

    /**
     * The JSON key and the field are both isActiveExam. Gson uses the field, so the names
     * getIsActiveExam and setIsActiveExam do not affect the key. Being primitive, the flag is sent
     * as false when never set.
     */
    @SerializedName("isActiveExam")
    @Expose
    private boolean isActiveExam;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    public boolean getIsActiveExam() {
        return isActiveExam;
    }

    public void setIsActiveExam(boolean isActiveExam) {
        this.isActiveExam = isActiveExam;
    }
}
