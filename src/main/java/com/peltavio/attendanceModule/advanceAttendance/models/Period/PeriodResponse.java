/*
 * Models the reply to a period lookup: an ok flag, a hash string and the list of periods. Gson
 * fills the fields from JSON, and callers read them through getters only.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PeriodResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    /**
     * This stays null when the JSON lacks "responseObject", so check it before iterating.
     */
    @SerializedName("responseObject")
    @Expose
    private List<ResponseObject> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }
}
