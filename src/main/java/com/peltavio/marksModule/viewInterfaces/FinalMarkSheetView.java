/*
 * Presenter callbacks: the mark sheet on success, or else a failure message that may be empty.
 */
package com.peltavio.marksModule.viewInterfaces;

import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;

public interface FinalMarkSheetView {
    void populateFinalMarkSheet(FinalMarkSheet markSheetResponse);

    void onFailure(String failureMessage);
}
