/*
 * Public-field fee row holding an int amount, string amounts, status text, due date, month, month
 * id, late fine and a mutable isChecked flag.
 */
package com.peltavio.feesMultiple.models;

public class FeeDetail {

    public int amount;
    public String totalAmount;
    public String paidAmount;
    public String originalAmount;
    public String status;
    public String dueDate;
    public String month;
    public int monthId;
    public int lateFine;
    public boolean isChecked = false;

    /** Parsed status enum. */
    public FeeStatus getStatusEnum() {
        // A null or unrecognised status maps to PENDING through FeeStatus.from.
        return FeeStatus.from(status);
    }
}
