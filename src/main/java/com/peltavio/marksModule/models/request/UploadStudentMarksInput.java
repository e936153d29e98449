/*
 * Upload body with public fields. It differs from the attendance upload in adding
 * classSectionSubjectId and carrying a list of StudentMarksDetail under "marksDetails". Primitive
 * ids left unassigned are sent as 0, and a null list is omitted by default.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

public class UploadStudentMarksInput {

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

    @SerializedName("classSectionSubjectId")
    @Expose
    public long classSectionSubjectId;

    @SerializedName("marksDetails")
    @Expose
    public List<StudentMarksDetail> marksDetails;
}
