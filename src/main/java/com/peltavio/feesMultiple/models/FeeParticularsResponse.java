/*
 * Fee particulars response with public getters and package-private setters, so only code in this
 * package, such as its deserializer, fills it. The headers field starts as an empty list. No
 * setter writes totalDue, so it keeps its initial 0 unless it is filled reflectively.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeeParticularsResponse implements Serializable {

    private boolean isOk;
    private String  dueDate;
    private int     fine;
    private String  message;
    private List<FeeHeader> headers = new ArrayList<>();

    /**
     * The JSON key total_paid maps to totalPaid when Gson fills this class reflectively.
     */
    @SerializedName("total_paid")
    private int totalPaid;

    private int totalDue = 0;

    private int payBtn;
    private int timestamp;

    public boolean           isOk()         { return isOk; }
    public String            getDueDate()   { return dueDate; }
    public int               getFine()      { return fine; }
    public List<FeeHeader>   getHeaders()   { return headers; }
    /**
     * Despite its name, isPayBtn returns the raw int value of payBtn rather than a boolean.
     */
    public int                isPayBtn()      { return payBtn; }
    public int               getTimestamp() { return timestamp; }
    public int               getTotalPaid() { return totalPaid; }
    public String            getMessage()   { return message; }
    public int               getTotalDue()  { return totalDue; }

    /**
     * Package-private, so only classes in this package can set these fields after construction.
     */
    void setIsOk(boolean isOk)                    { this.isOk = isOk; }
    void setDueDate(String dueDate)                  { this.dueDate = dueDate; }
    void setFine(int fine)                           { this.fine = fine; }
    void setHeaders(List<FeeHeader> headers)          { this.headers = headers; }
    void setPayBtn(int payBtn)          { this.payBtn = payBtn; }
    void setTimestamp(int timestamp)                 { this.timestamp = timestamp; }
    void setTotalPaid(int totalPaid)            { this.totalPaid = totalPaid; }
    void setMessage(String message)               { this.message = message; }
}
