/*
 * Upload body with public fields and no accessors, so callers assign the fields directly.
 * scoreDetails uses StudentActivityGradeDetail, the same class the server's grade data is read
 * into. Each entry is therefore serialized with that class's keys, and Gson leaves out any that
 * are null.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

import java.util.List;

public class UploadStudentActivityGradeInput {

    @SerializedName("userId")
    @Expose
    public long userId;

    @SerializedName("academicYearId")
    @Expose
    public int academicYearId;

    @SerializedName("activityId")
    @Expose
    public long activityId;

    @SerializedName("testHeadId")
    @Expose
    public long testHeadId;

    @SerializedName("schoolId")
    @Expose
    public long schoolId;

    @SerializedName("scoreDetails")
    @Expose
    public List<StudentActivityGradeDetail> scoreDetails;
}
