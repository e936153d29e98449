// Stand-in for PayU CheckoutPro UI's SetMPinBottomSheet (closed-loop wallet MPIN sheet): the
// members the given olw actions and listeners touch.
package com.payu.ui.view.fragments.olw

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.model.models.SetMPinData

class SetMPinBottomSheet : BottomSheetDialogFragment() {
    var setMPinData: SetMPinData? = null
    var imageView: ImageView? = null
}
