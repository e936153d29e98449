/*
 * Models a reply listing class sections: an ok flag, a hash string, and entries read from the JSON
 * key "responseObject".
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.ClassSectionDetail;
import java.util.List;

public class ClassSectionResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<ClassSectionDetail> classSectionDetails;

    public boolean isOk() {
        return isOk;
    }

    /**
     * This returns the same field as isOk().
     */
    public boolean getIsOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<ClassSectionDetail> getClassSectionDetails() {
        return classSectionDetails;
    }
}
