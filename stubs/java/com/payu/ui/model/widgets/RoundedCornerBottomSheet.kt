// Stand-in for PayU CheckoutPro UI's RoundedCornerBottomSheet: a bottom sheet with the listener
// interface the given BottomSheetCloseListener implements.
package com.payu.ui.model.widgets

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedCornerBottomSheet : BottomSheetDialogFragment() {
    interface OnBottomSheetListener {
        fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet)
        fun bottomSheetAttach()
        fun bottomSheetDetach()
        fun handleBottomSheetClose()
    }
}
