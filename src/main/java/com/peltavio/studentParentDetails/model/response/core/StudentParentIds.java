/*
 * Pairs a student id with a parent id read from JSON; either id reads as 0 when its key is absent.
 */
package com.peltavio.studentParentDetails.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentParentIds {

    @SerializedName("studentId")
    @Expose
    private int studentId;

    @SerializedName("parentId")
    @Expose
    private int parentId;

    public int getStudentId() {
        return studentId;
    }

    public int getParentId() {
        return parentId;
    }
}
