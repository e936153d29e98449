/*
 * Holds an order request as public strings, including transaction id and hash fields. Unlike most
 * models here it is not Serializable.
 */
package com.peltavio.feesModule.payment.model;

public class PayuOrderRequestData {

    public String schoolId;
    public String schoolName;
    public String templateId;
    public String monthId;
    public String studentId;
    public String studentName;
    public String parentName;
    public String parentMobile;
    public String parentEmail;
    public String totalAmount;
    public String lateFine;
    public String dueDate;
    public String mode;
    public String amountAccordingToMonthsStr;
    public String latefineAccordingToMonthsStr;
    public String transactionId;

    /**
     * Three hash-related strings carried with the order: a hash value, a hash name and a post
     * salt.
     */
    public String hashString;
    public String hashName;
    public String postSalt;

}
