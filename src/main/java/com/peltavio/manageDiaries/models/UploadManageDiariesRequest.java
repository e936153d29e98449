/*
 * Upload body with the same school, academic year and user fields as FetchManageDiaryRequest, plus
 * a list of ManageDiary items, each serialized with groupId, name, isMember and isChanged. The
 * constructor stores the given list object itself, so edits made to the list or its items before
 * the body is sent still show up.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of V2Groups/mapStudentsWithGroup: the diaries the user changed.
 */
public class UploadManageDiariesRequest {

    public UploadManageDiariesRequest(long schoolId, int academicYearId, long userId, List<ManageDiary> diaryList) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        // The list is taken as given. Narrowing it to changed diaries is up to the caller.
        this.diaryList = diaryList;
    }

    @SerializedName("schoolId")
    @Expose
    private long schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("userId")
    @Expose
    private long userId;
    @SerializedName("diaryList")
    @Expose
    private List<ManageDiary> diaryList;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<ManageDiary> getDiaryList() {
        return diaryList;
    }

    public void setDiaryList(List<ManageDiary> diaryList) {
        this.diaryList = diaryList;
    }
}
