/*
 * Extends MarkSheetDetail, so a single JSON object fills both the inherited mark sheet fields and
 * the two consolidated-sheet fields declared here.
 */
package com.peltavio.marksModule.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.marksModule.models.response.core.MarkSheetDetail;

/**
 * A consolidated mark sheet: a mark sheet's details with the consolidated sheet's id and name.
 */
public class ConsolidatedMarksheet extends MarkSheetDetail {

    /**
     * The id is a primitive long, so it stays 0 when the key is missing from the JSON.
     */
    @SerializedName("consolidatedMarksheetId")
    @Expose
    private long consolidatedMarksheetId;

    /**
     * The name stays null when the key is absent.
     */
    @SerializedName("consolidatedMarksheetName")
    @Expose
    private String consolidatedMarksheetName;

    public long getConsolidatedMarksheetId() {
        return consolidatedMarksheetId;
    }

    public void setConsolidatedMarksheetId(long consolidatedMarksheetId) {
        this.consolidatedMarksheetId = consolidatedMarksheetId;
    }

    public String getConsolidatedMarksheetName() {
        return consolidatedMarksheetName;
    }

    public void setConsolidatedMarksheetName(String consolidatedMarksheetName) {
        this.consolidatedMarksheetName = consolidatedMarksheetName;
    }
}
