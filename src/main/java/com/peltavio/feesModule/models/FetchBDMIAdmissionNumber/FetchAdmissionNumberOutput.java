/*
 * Reply carrying a success flag and an admission number string. Gson fills it, and the setters
 * also let code build one by hand. A missing isOk reads as false and a missing number as null.
 */
package com.peltavio.feesModule.models.FetchBDMIAdmissionNumber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchAdmissionNumberOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("admissionNumber")
    @Expose
    private String admissionNumber;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }
}
