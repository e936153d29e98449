/*
 * Holds a payment request. The two totals are primitive doubles that read 0.0 when unset, and the
 * other fields are strings.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class SabPaisaRequestData implements Serializable {

    public String schoolId;
    public String templateId;
    public String monthId;
    public String studentId;
    public double totalAmount;
    public double totalLateFine;
    public String dueDate;
    public String mode;
    public String amountAccordingToMonths;
    public String lateFineAccordingToMonths;
}
