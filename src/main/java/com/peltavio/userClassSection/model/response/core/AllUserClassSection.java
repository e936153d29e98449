/*
 * Links a user id to a class-section id, filled by Gson and read through getters; absent keys read
 * as 0.
 */
package com.peltavio.userClassSection.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllUserClassSection {

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("classSectionId")
    @Expose
    private int classSectionId;

    public int getUserId() {
        return userId;
    }

    public int getClassSectionId() {
        return classSectionId;
    }
}
