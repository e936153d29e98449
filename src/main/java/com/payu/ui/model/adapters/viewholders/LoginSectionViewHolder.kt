/*
 * Binds the logged-in phone number into the Global Vault login row. Tapping either the number or
 * the settings icon asks the listener to show login settings. bind stores the listener and
 * registers this holder as the click handler for both views, so clicks only reach a listener once
 * bind has run.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.R
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.models.AdapterViewSections

class LoginSectionViewHolder(view: View) : RecyclerView.ViewHolder(view),
    View.OnClickListener {
    /**
     * ViewHolder class for the Login section in Global Vault screen.
     * This class handles the binding and interaction logic for the login section of the Global Vault adapter.
     * It displays the user's phone number and handles click events for both the phone number and settings icon.
     *
     * @param view The view object representing the layout for this view holder.
     */
    private var onNetBankingAdapterListener: OnNetBankingAdapterListener? = null

    /**
     * This view is looked up once, when the holder is created. The layout must contain it, or the
     * non-null property fails at construction.
     */
    private var tvLoggedInPhoneNumber: TextView = view.findViewById(R.id.tvGlobalVaultPhoneNumber)
    private var ivLoginSettings: ImageView = view.findViewById(R.id.ivGvSettings)

    fun bind(item: AdapterViewSections.LoginSection, onNetBankingAdapterListener: OnNetBankingAdapterListener) {
        // The listener is replaced on every bind, so a recycled holder reports to the latest
        // adapter listener.
        this.onNetBankingAdapterListener = onNetBankingAdapterListener
        tvLoggedInPhoneNumber.text = item.phoneNumber
        tvLoggedInPhoneNumber.setOnClickListener(this)
        ivLoginSettings.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Both views lead to the same action. Clicks from any other view are ignored.
            R.id.tvGlobalVaultPhoneNumber, R.id.ivGvSettings -> onNetBankingAdapterListener?.showLoginSettings()
            else -> {}
        }
    }

}
