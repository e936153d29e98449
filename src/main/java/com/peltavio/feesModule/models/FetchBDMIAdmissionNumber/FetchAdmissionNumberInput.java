/*
 * Request body naming a user and a school by numeric id. Gson writes both fields, and a field left
 * unset goes out as 0.
 */
package com.peltavio.feesModule.models.FetchBDMIAdmissionNumber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchAdmissionNumberInput {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }
}
