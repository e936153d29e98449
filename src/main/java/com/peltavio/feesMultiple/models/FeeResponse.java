/*
 * Public-field fee summary whose feeDetails map is keyed by string, with every total held as a
 * string.
 */
package com.peltavio.feesMultiple.models;

import java.util.Map;

public class FeeResponse {
    public boolean isOk;
    public String dueDate;
    public Map<String, FeeDetail> feeDetails;
    public String totalToPay;
    public String totalPaid;
    public String totalFinePaid;
    public String totalConcession;
    public String message;

}
