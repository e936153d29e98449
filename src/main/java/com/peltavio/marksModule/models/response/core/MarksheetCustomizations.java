/*
 * A single display flag from the server. isShowPercentage and shouldShowPercentage both return the
 * same field, and a missing key leaves it false.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarksheetCustomizations {

    @SerializedName("showPercentage")
    @Expose
    private boolean showPercentage;

    public boolean isShowPercentage() {
        return showPercentage;
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public boolean shouldShowPercentage() {
        return showPercentage;
    }
}
