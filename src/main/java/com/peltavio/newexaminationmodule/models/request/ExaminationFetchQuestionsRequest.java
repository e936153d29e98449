/*
 * Names the exam whose questions are requested, using numeric ids that Gson writes as JSON numbers
 * rather than strings. Primitive fields are never null, so any id left unset is sent as 0 instead
 * of being omitted.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExaminationFetchQuestionsRequest {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    /**
     * An int, unlike the long school and user ids, so an academic year id above 2147483647 cannot
     * be set here.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("examinationId")
    @Expose
    private int examinationId;

    @SerializedName("userId")
    @Expose
    private long userId;

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public int getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
