/*
 * Holds one payment request as public strings: ids, totals, due date, mode and per-month amount
 * and late-fine text. Being Serializable, it can be put in an Intent.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class EaseBuzzRequestData implements Serializable {

    public String schoolId;
    public String templateId;
    public String monthId;
    public String studentId;
    public String totalAmount;
    public String totalLateFine;
    public String dueDate;
    public String mode;
    public String amountAccordingToMonths;
    public String lateFineAccordingToMonths;

}
