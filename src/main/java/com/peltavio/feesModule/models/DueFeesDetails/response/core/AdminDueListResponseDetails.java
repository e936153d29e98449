/*
 * One fee entry as Gson reads it: ids, name, due date, amount, fine and payment text as strings,
 * two nullable counts, and a paid flag. DueListFragment keeps the entries whose paid flag is false
 * and forwards several of these fields as intent extras.
 */
package com.peltavio.feesModule.models.DueFeesDetails.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminDueListResponseDetails {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("monthId")
    @Expose
    private String monthId;

    @SerializedName("dueDate")
    @Expose
    private String dueDate;

    /**
     * Text, not a number: it is shown and forwarded as given, with no parsing here.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("fine")
    @Expose
    private String fine;

    @SerializedName("studentId")
    @Expose
    private String studentId;

    @SerializedName("admNo")
    @Expose
    private String admNo;

    @SerializedName("paymentDetails")
    @Expose
    private String paymentDetails;

    /**
     * Integer rather than int, so a missing key stays null, and unboxing that null would throw.
     */
    @SerializedName("dueNo")
    @Expose
    private Integer dueNo;

    @SerializedName("paidNo")
    @Expose
    private Integer paidNo;

    /**
     * A primitive, so a reply without the key reads as false and the entry counts as due.
     */
    @SerializedName("paid")
    @Expose
    private boolean paid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMonthId() {
        return monthId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getFine() {
        return fine;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getAdmNo() {
        return admNo;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public Integer getDueNo() {
        return dueNo;
    }

    public Integer getPaidNo() {
        return paidNo;
    }

    public boolean getPaid() {
        return paid;
    }
}
