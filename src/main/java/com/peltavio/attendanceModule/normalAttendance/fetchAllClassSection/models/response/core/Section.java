/*
 * Holds one section name, mapped by Gson to the JSON key "name".
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
