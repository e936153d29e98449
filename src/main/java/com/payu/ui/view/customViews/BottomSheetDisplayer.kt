/*
 * Keeps a fragment manager, a tag and a sheet so that show() can later display that sheet under
 * that tag.
 */
package com.payu.ui.view.customViews

import androidx.fragment.app.FragmentManager
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

internal class BottomSheetDisplayer(private val fragmentManager: FragmentManager, private val tag: String, private val roundedCornerBottomSheet: RoundedCornerBottomSheet) {
    fun show() {
        roundedCornerBottomSheet.show(fragmentManager, tag)
    }
}
