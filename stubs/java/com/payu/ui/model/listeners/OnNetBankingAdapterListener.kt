// Stand-in for PayU CheckoutPro UI's OnNetBankingAdapterListener: the call LoginSectionViewHolder makes.
package com.payu.ui.model.listeners

interface OnNetBankingAdapterListener {
    fun showLoginSettings()
}
