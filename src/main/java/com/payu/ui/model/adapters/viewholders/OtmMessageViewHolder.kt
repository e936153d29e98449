/*
 * Shows an OTM message's title and subtitle in a list row.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.R
import com.payu.ui.model.models.AdapterViewSections

/**
 * ViewHolder for displaying OTM messages.
 * The ViewHolder displays OTM-related information in two text views:
     - A title text view
     - A subtitle text view
 */
class OtmMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * These views are nullable, so a layout without them still binds without error.
     */
    private var tvOtmTitle: TextView? = view.findViewById(R.id.tv_otm_title)
    private var tvOtmSubtitle: TextView? = view.findViewById(R.id.tv_otm_subtitle)

    fun bind(item: AdapterViewSections.OTMMessageView) {
        // Each bind overwrites both texts, so a recycled row never shows the previous item's
        // message.
        tvOtmTitle?.text = item.title
        tvOtmSubtitle?.text = item.subTitle
    }

}
