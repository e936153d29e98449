/*
 * Bundles what a final mark sheet answer holds: a list of per-sheet details, a list of combined
 * details and one customization object. MarksResponse carries it under "responseObject", and
 * FinalMarkSheetPresenterImplementer passes it unchanged to
 * FinalMarkSheetView.populateFinalMarkSheet. Any of the three parts is null when its key is
 * missing from the JSON.
 */
package com.peltavio.marksModule.models.response.intermediate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.marksModule.models.response.core.CombinedMarksheetDetail;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.MarksheetCustomizations;

import java.util.List;

public class FinalMarkSheet {

    @SerializedName("markSheetDetails")
    @Expose
    private List<MarkSheetDetail> markSheetDetails;

    @SerializedName("combinedMarksheetDetailList")
    @Expose
    private List<CombinedMarksheetDetail> combinedMarksheetDetailList;

    /**
     * Held once for the whole payload rather than once for each entry of either list.
     */
    @SerializedName("marksheetCustomizations")
    @Expose
    private MarksheetCustomizations marksheetCustomizations;

    public List<MarkSheetDetail> getMarkSheetDetails() {
        return markSheetDetails;
    }

    public void setMarkSheetDetails(List<MarkSheetDetail> markSheetDetails) {
        this.markSheetDetails = markSheetDetails;
    }

    public List<CombinedMarksheetDetail> getCombinedMarksheetDetailList() {
        return combinedMarksheetDetailList;
    }

    public void setCombinedMarksheetDetailList(List<CombinedMarksheetDetail> combinedMarksheetDetailList) {
        this.combinedMarksheetDetailList = combinedMarksheetDetailList;
    }

    public MarksheetCustomizations getMarksheetCustomizations() {
        return marksheetCustomizations;
    }

    public void setMarksheetCustomizations(MarksheetCustomizations marksheetCustomizations) {
        this.marksheetCustomizations = marksheetCustomizations;
    }
}
