/*
 * Wraps a list of student–parent id pairs with the isOk flag and hashString. The list comes from
 * the JSON key responseObject, so the field name differs from the key. Missing keys leave false or
 * null.
 */
package com.peltavio.studentParentDetails.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import java.util.List;

public class StudentParentIdsListResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<StudentParentIds> studentParentIdsList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<StudentParentIds> getStudentParentIdsList() {
        return studentParentIdsList;
    }
}
