/*
 * Reads the isLateSubmissionAllowed key into lateSubmissionAllowed, exposed read-only; a reply
 * lacking the key yields false.
 */
package com.peltavio.model.lateAssessmentSubmissionSchools.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LateAssessmentSubmissionSchoolsResponse {

    @SerializedName("isLateSubmissionAllowed")
    @Expose
    private boolean lateSubmissionAllowed;

    public boolean isLateSubmissionAllowed() {
        return lateSubmissionAllowed;
    }
}
