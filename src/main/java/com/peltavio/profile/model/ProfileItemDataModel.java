/*
 * Holds a header and a name, set through the constructor or the setters and read back through the
 * getters. Gson maps the two fields to the JSON keys header and name.
 */
package com.peltavio.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileItemDataModel {

    public ProfileItemDataModel(String header, String name) {
        this.header = header;
        this.name = name;
    }

    @SerializedName("header")
    @Expose
    private String header;

    @SerializedName("name")
    @Expose
    private String name;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
