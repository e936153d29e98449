/*
 * Wraps the user, class-section and subject triples, read from the JSON key responseObject,
 * together with the isOk flag and hashString. No setters exist, so instances get their values only
 * from Gson. Absent keys leave false or null.
 */
package com.peltavio.userClassSectionSubject.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import java.util.List;

public class AllUserClassSectionSubjectResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<AllUserClassSectionSubject> allUserClassSectionSubjectList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<AllUserClassSectionSubject> getAllUserClassSectionSubjectList() {
        return allUserClassSectionSubjectList;
    }
}
