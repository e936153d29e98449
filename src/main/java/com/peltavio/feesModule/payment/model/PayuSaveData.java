/*
 * Holds the fields saved for a payment, keyed by transactionId. schoolId is a primitive long that
 * reads 0 until set.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class PayuSaveData implements Serializable {

    public long schoolId;
    public String templateId;
    public String monthId;
    public String studentId;
    public String transactionId;
    public String mode;
    public String amountAccordingToMonthsStr;
    public String latefineAccordingToMonthsStr;

}
