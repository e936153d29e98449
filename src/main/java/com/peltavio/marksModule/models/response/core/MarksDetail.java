/*
 * One subject's line on a mark sheet: subject name, marks obtained, full marks and a published
 * flag, all kept as strings. Gson reads them from keys of the same names.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarksDetail {

    @SerializedName("subjectName")
    @Expose
    private String subjectName;

    @SerializedName("marksObtained")
    @Expose
    private String marksObtained;

    @SerializedName("fullMarks")
    @Expose
    private String fullMarks;

    /**
     * isPublished is a String, not a boolean, so callers must compare its text to learn the state.
     * It is null when the key is missing.
     */
    @SerializedName("isPublished")
    @Expose
    private String isPublished;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(String fullMarks) {
        this.fullMarks = fullMarks;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }
}
