/*
 * Holds a full payment request. It carries numeric ids and amounts, school, student and parent
 * display details, admission and class details, a merchant id and key string, and per-month amount
 * and late-fine text. It is Serializable with plain getters and setters.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class IciciRequestData implements Serializable {
    /**
     * A fixed serialVersionUID stops the stream id from being derived from the class shape, so
     * serialized forms still read back after methods are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ids and the two money fields are primitives. When they are never set they read 0 and 0.0, so
     * a zero amount cannot be told apart from a missing one.
     */
    private long schoolId;
    private long templateId;
    private String monthId;
    private long studentId;
    private double amount;
    private double lateFine;
    private String dueDate;
    private String mode;

    /**
     * These are text details for the payer and school. Null is allowed, because no setter checks
     * its input.
     */
    private String schoolName;
    private String stName;
    private String ptName;
    private String ptMob;
    private String parentEmail;

    private String adm;
    private String className;
    private String sectionName;

    /**
     * Getter and setter names follow these field spellings exactly, for example getIcicMerchnatId
     * and setAesEncryptionkey.
     */
    private String icicMerchnatId;
    private String aesEncryptionkey;
    private String amountAccordingToMonthsStr;
    private String latefineAccordingToMonthsStr;

    /**
     * Every accessor is a plain pass-through with no checks or copying, so null and empty strings
     * are stored as given.
     */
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

    public String getIcicMerchnatId() {
        return icicMerchnatId;
    }

    public void setIcicMerchnatId(String icicMerchnatId) {
        this.icicMerchnatId = icicMerchnatId;
    }

    public String getAesEncryptionkey() {
        return aesEncryptionkey;
    }

    public void setAesEncryptionkey(String aesEncryptionkey) {
        this.aesEncryptionkey = aesEncryptionkey;
    }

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getPtName() {
        return ptName;
    }

    public void setPtName(String ptName) {
        this.ptName = ptName;
    }

    public String getPtMob() {
        return ptMob;
    }

    public void setPtMob(String ptMob) {
        this.ptMob = ptMob;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
