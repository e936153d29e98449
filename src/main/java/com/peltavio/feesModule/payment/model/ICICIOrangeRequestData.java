/*
 * Holds one payment request with numeric ids and amounts kept as primitives. Its month id, due
 * date, mode and per-month amounts are held as strings. It is Serializable behind plain getters
 * and setters that do no checks.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class ICICIOrangeRequestData implements Serializable {
    /**
     * A fixed serialVersionUID means the stream id is not computed from the class shape, so adding
     * methods does not break reading previously serialized objects.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These ids and the amounts below are primitives, so an unset field reads 0 or 0.0, never
     * null.
     */
    private long schoolId;
    private long templateId;
    /**
     * monthId is kept as a string while the other ids are longs.
     */
    private String monthId;
    private long studentId;
    private double totalAmount;
    private double lateFine;
    private String dueDate;
    private String mode;
    /**
     * The per-month amount and late-fine values travel as single strings. Their format is set by
     * the code that fills them, not here.
     */
    private String amountAccordingToMonthsStr;
    private String latefineAccordingToMonthsStr;

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getMonthId() {
        return monthId;
    }

    public void setMonthId(String monthId) {
        this.monthId = monthId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getLateFine() {
        return lateFine;
    }

    public void setLateFine(double lateFine) {
        this.lateFine = lateFine;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAmountAccordingToMonthsStr() {
        return amountAccordingToMonthsStr;
    }

    public void setAmountAccordingToMonthsStr(String amountAccordingToMonthsStr) {
        this.amountAccordingToMonthsStr = amountAccordingToMonthsStr;
    }

    public String getLatefineAccordingToMonthsStr() {
        return latefineAccordingToMonthsStr;
    }

    public void setLatefineAccordingToMonthsStr(String latefineAccordingToMonthsStr) {
        this.latefineAccordingToMonthsStr = latefineAccordingToMonthsStr;
    }
}
