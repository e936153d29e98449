/*
 * Callback that dismisses the given SetMPinBottomSheet when invoked.
 */
package com.payu.ui.view.fragments.olw

class DismissSheetAction(private val sheet: SetMPinBottomSheet) : Function0<Unit> {
    override fun invoke() {
        sheet.dismiss()
    }
}
