/*
 * Wraps the subject list, read from the JSON key responseObject, together with isOk and
 * hashString. getOk returns false and getAllSubjectList returns null when the response lacks those
 * keys.
 */
package com.peltavio.subjects.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.subjects.model.response.core.AllSubject;
import java.util.List;

public class AllSubjectResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<AllSubject> allSubjectList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<AllSubject> getAllSubjectList() {
        return allSubjectList;
    }
}
