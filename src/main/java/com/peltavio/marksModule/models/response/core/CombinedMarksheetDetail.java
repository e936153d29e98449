/*
 * Id and display name of one combined test, read from "combinedTestId" and "combinedTestName".
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CombinedMarksheetDetail {

    /**
     * The id is a primitive long, so it is 0 when the key is missing.
     */
    @SerializedName("combinedTestId")
    @Expose
    private long combinedTestId;

    @SerializedName("combinedTestName")
    @Expose
    private String combinedTestName;

    public long getCombinedTestId() {
        return combinedTestId;
    }

    public void setCombinedTestId(long combinedTestId) {
        this.combinedTestId = combinedTestId;
    }

    public String getCombinedTestName() {
        return combinedTestName;
    }

    public void setCombinedTestName(String combinedTestName) {
        this.combinedTestName = combinedTestName;
    }
}
