/*
 * Makes a tap on the inflated sheet's close icon dismiss that sheet; the attach, detach and close
 * hooks do nothing.
 */
package com.payu.ui.view.customViews

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.payu.ui.R
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

internal class BottomSheetCloseListener(private val fragmentManager: FragmentManager, private val tag: String) : RoundedCornerBottomSheet.OnBottomSheetListener {
    override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        // The layout must contain R.id.ivBankDownClose, because the non-null declaration fails if
        // the lookup returns null.
        val ivBankDownClose: ImageView = view.findViewById(R.id.ivBankDownClose)
        ivBankDownClose.setOnClickListener {
            dismissSheet(roundedCornerBottomSheet, it)
        }
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }

    override fun handleBottomSheetClose() {
    }

    companion object {
        private fun dismissSheet(dialog: RoundedCornerBottomSheet, view: View) {
            dialog.dismiss()
        }
    }
}
