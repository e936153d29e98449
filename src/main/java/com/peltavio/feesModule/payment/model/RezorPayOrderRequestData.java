/*
 * Holds request values as public String fields with no methods or validation, so callers set and
 * read them directly.
 */
package com.peltavio.feesModule.payment.model;

public class RezorPayOrderRequestData {
    public String keyId;
    public String keySecret;
    public String stName;
    public String ptName;
    public String ptMob;
    public String schName;
    public String schoolId;
    public String studentId;
    /**
     * Amounts and dates stay raw strings; parsing falls to readers.
     */
    public String amount;
    public String lateFine;
    public String monthId;
    public String mode;
    public String templateId;
    public String dueDate;
}
