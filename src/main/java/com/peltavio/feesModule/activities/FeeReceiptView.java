package com.peltavio.feesModule.activities;

/**
 * One entry (installment) of the receipt list.
 */
public class FeeReceiptView {
    private final String month;

    public FeeReceiptView(String month) {
        this.month = month;
    }

    public String getMonth() {
        return month;
    }
}
