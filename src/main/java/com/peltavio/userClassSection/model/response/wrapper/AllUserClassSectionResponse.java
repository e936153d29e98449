/*
 * Wraps the user–class-section links, read from the JSON key responseObject, together with isOk
 * and hashString. Parsing follows the SerializedName values rather than the field names, so
 * changing a value breaks parsing while renaming a field does not.
 */
package com.peltavio.userClassSection.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import java.util.List;

public class AllUserClassSectionResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<AllUserClassSection> allUserClassSectionList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<AllUserClassSection> getAllUserClassSectionList() {
        return allUserClassSectionList;
    }
}
