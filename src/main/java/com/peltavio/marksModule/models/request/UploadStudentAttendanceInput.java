/*
 * Upload body with public fields. attendanceDetails reuses StudentAttendanceDetail, so each entry
 * is written with that class's keys, including name, roll number and picture URL when they are
 * set. A null list is left out of the JSON by Gson's default settings.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;

import java.util.List;

public class UploadStudentAttendanceInput {

    @SerializedName("userId")
    @Expose
    public long userId;

    @SerializedName("academicYearId")
    @Expose
    public int academicYearId;

    @SerializedName("testHeadId")
    @Expose
    public long testHeadId;

    @SerializedName("schoolId")
    @Expose
    public long schoolId;

    @SerializedName("attendanceDetails")
    @Expose
    public List<StudentAttendanceDetail> attendanceDetails;
}
