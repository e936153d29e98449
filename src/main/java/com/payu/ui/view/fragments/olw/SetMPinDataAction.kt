/*
 * Creates a new SetMPinBottomSheet and assigns it the SetMPinData captured at construction.
 */
package com.payu.ui.view.fragments.olw

import com.payu.ui.model.models.SetMPinData

class SetMPinDataAction(private val setMPinData: SetMPinData) : Function0<Unit> {
    override fun invoke() {
        SetMPinBottomSheet().apply {
            this.setMPinData = this@SetMPinDataAction.setMPinData
        }
    }
}
