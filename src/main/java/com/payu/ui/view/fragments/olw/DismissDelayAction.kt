/*
 * Runs as the delayed callback of the status sheet. It dismisses the sheet, then runs the caller's
 * follow-up or, after a successful MPin set, reselects the payment option.
 */
package com.payu.ui.view.fragments.olw

import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.SimpleStatusBottomSheetData

class DismissDelayAction(private val fragment: MPinStatusBottomSheet, private val data: SimpleStatusBottomSheetData) :
    Function0<Unit> {

    override fun invoke() {
        with(fragment) {
            dismiss()

            // Without a view model, nothing happens beyond the dismiss.
            viewModel?.also { model ->
                data.postDelayAction?.apply {
                    invoke()
                } ?: run {
                    data.takeIf { it.isSetMPinSuccess }?.also {
                        // Unparseable amount or balance counts as 0.0. So amount 500 with balance
                        // 300, or both missing (0.0 < 0.0 is false), enables OLW, while amount 200
                        // with balance 300 does not.
                        if ((SdkUiInitializer.apiLayer?.payUPaymentParams?.getAmount()
                                ?.toDoubleOrNull() ?: 0.0) < (data.paymentOption.balance.toDoubleOrNull()
                                ?: 0.0)
                        ) {
                            model.selectPaymentOption(data.paymentOption)
                        } else {
                            model.selectPaymentOption(
                                data.paymentOption,
                                enableOLWIfAvailable = true
                            )
                        }
                    }
                }
            }
        }
    }

}
