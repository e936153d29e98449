/*
 * Holds an order request as public strings: a key id and secret, school, student and parent
 * details, and per-month amounts. It is not Serializable.
 */
package com.peltavio.feesModule.payment.model;

public class RazorPayOrderRequestData {

    public String keyId;
    public String keySecret;
    public String schName;
    public String schoolId;
    public String templateId;
    public String monthId;
    public String lateFine;
    public String studentId;
    public String dueDate;
    public String mode;
    public String stName;
    public String ptName;
    public String ptMob;
    public String amount;
    public String amountAccordingToMonthsStr;
    public String latefineAccordingToMonthsStr;
}
