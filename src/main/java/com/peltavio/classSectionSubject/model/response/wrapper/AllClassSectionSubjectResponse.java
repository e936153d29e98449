/*
 * Gson model of the answer listing class-section-subject links: a success flag, a hashString and
 * the links.
 */
package com.peltavio.classSectionSubject.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import java.util.List;

public class AllClassSectionSubjectResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<AllClassSectionSubject> allClassSectionSubjectList;

    /**
     * Returns the isOk flag; the accessor name differs from the field name.
     */
    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<AllClassSectionSubject> getAllClassSectionSubjectList() {
        return allClassSectionSubjectList;
    }
}
