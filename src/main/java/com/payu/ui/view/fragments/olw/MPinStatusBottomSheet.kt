/*
 * Shows a non-cancelable status sheet built from SimpleStatusBottomSheetData: a title, a message,
 * a status icon and a tinted info area. The caller must assign statusData before the view is
 * created, because onViewCreated reads it once. After dismissInterval, DismissDelayAction closes
 * the sheet and picks the follow-up step, using the activity-scoped view model.
 */
package com.payu.ui.view.fragments.olw

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.R
import com.payu.ui.model.models.SimpleStatusBottomSheetData
import com.payu.ui.viewmodel.MPinStatusViewModel
import com.payu.ui.viewmodel.OlwPaymentViewModel

class MPinStatusBottomSheet : BottomSheetDialogFragment() {

    var viewModel: MPinStatusViewModel? = null
    /**
     * If this is left null, no text or icon is bound, no dismissal is scheduled, and the sheet
     * stays cancelable.
     */
    var statusData: SimpleStatusBottomSheetData? = null
    var headerIcon: ImageView? = null
    var headerText: TextView? = null
    var subheaderText: TextView? = null
    var infoContainer: LinearLayout? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun getTheme(): Int {
        return R.style.PayU_BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.PayU_BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.payu_layout_mpin_set_status_bottomsheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the hosting activity, so it is shared with other fragments
        // of that activity. A fragment with no activity throws here.
        viewModel = activity?.run {
            ViewModelProvider(this)[MPinStatusViewModel::class.java]
        } ?: throw Exception("Invalid Activity")

        statusData?.also {
            headerIcon = this.view?.findViewById(R.id.ivHeaderIcon)
            headerText = this.view?.findViewById(R.id.tvHeader)
            subheaderText = this.view?.findViewById(R.id.tvSubheader)
            infoContainer = this.view?.findViewById(R.id.llStatusInfoContainer)

            headerText?.text = it.title
            subheaderText?.text = it.message
            // statusIcon and bgColor are resource ids resolved through the fragment's context.
            headerIcon?.background =
                ContextCompat.getDrawable(requireContext(), it.statusIcon)

            val color = ContextCompat.getColor(
                requireContext(),
                it.bgColor
            )
            infoContainer?.backgroundTintList = ColorStateList.valueOf(color)

            if (viewModel != null) {
                // Scheduling happens only after the views are bound, so the action always
                // dismisses a sheet that has shown its content.
                OlwPaymentViewModel.runAfterDelay(
                    it.dismissInterval,
                    DismissDelayAction(this, it)
                )
            }
            // The user cannot close the sheet by back press or outside tap, which leaves the
            // delayed action to close it.
            isCancelable = false
        }
    }

}
