/*
 * Gson body carrying the diary name to check and the ids of the user, user type, school and
 * academic year. The constructor sets every field, and the setters allow changes before sending.
 * The name is stored exactly as given, with no trimming or case change, so the caller decides what
 * form is checked.
 */
package com.peltavio.createDiary.validateDiaryName.server.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of Groups/diaryNameExists.
 */
public class ValidateDiaryNameRequest {

    /**
     * The order here is user, user type, school, academic year; CreateCustomGroupRequest begins
     * with the school. All are ints, so the compiler cannot catch swapped arguments.
     */
    public ValidateDiaryNameRequest(int userId, int userTypeId, int schoolId, int academicYearId, String name) {
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.name = name;
    }

    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("userTypeId")
    @Expose
    private int userTypeId;
    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("name")
    @Expose
    private String name;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
