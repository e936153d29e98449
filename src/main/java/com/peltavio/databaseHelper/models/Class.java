/*
 * Gson model pairing a class's numeric id with its name. Each SerializedName equals its field
 * name, so the JSON keys are class_id and class_name.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Class {
    @Expose
    @SerializedName("class_id")
    private int class_id;
    @Expose
    @SerializedName("class_name")
    private String class_name;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

}
