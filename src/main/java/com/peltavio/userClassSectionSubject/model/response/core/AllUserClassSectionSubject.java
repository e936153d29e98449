/*
 * Links a user to a subject within a class-section through three int ids, filled by Gson and read
 * only through getters. Any absent key reads as 0.
 */
package com.peltavio.userClassSectionSubject.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllUserClassSectionSubject {

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("classSectionId")
    @Expose
    private int classSectionId;

    @SerializedName("subjectId")
    @Expose
    private int subjectId;

    public int getUserId() {
        return userId;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
