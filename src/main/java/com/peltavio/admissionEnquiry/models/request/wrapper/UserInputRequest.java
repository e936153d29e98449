/*
 * Request body with the same shape as SubmitUserDetailsRequest plus an academicYearId. It carries
 * the ids that place the enquiry and one FormData per field. Values are written through the
 * setters and read by Gson during serialization.
 */
package com.peltavio.admissionEnquiry.models.request.wrapper;

import com.peltavio.admissionEnquiry.models.request.core.FormData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInputRequest {

    @SerializedName("enquiryId")
    @Expose
    private int enquiryId;
    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("formId")
    @Expose
    private int formId;
    /**
     * An int that is never set goes out as 0, since Gson writes primitive defaults. Only a null
     * list is dropped.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("formDataList")
    @Expose
    private List<FormData> formDataList;

    public void setEnquiryId(int enquiryId) {
        this.enquiryId = enquiryId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }
}
