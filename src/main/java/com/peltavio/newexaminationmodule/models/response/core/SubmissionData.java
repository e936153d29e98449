/*
 * Holds one submitted answer that Gson reads from JSON. It implements Serializable, so Java
 * serialization can copy it.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class SubmissionData implements Serializable {

    /**
     * Kept as a String rather than a boolean, so callers must read its text themselves. Gson
     * leaves it null when the key is absent.
     */
    @SerializedName("isBlankSubmitted")
    @Expose
    private String isBlankSubmitted;

    @SerializedName("selectedOption")
    @Expose
    private String selectedOption;

    public String getIsBlankSubmitted() {
        return isBlankSubmitted;
    }

    public void setIsBlankSubmitted(String isBlankSubmitted) {
        this.isBlankSubmitted = isBlankSubmitted;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }
}
