/*
 * Holds only a school id, sent as a 64-bit number under schoolId; it stays 0 unless setSchoolId is
 * called, and there is no getter.
 */
package com.peltavio.model.lateAssessmentSubmissionSchools.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LateAssessmentSubmissionSchoolsRequest {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    public LateAssessmentSubmissionSchoolsRequest() {
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }
}
