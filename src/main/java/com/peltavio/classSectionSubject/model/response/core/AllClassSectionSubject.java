/*
 * Gson model of one link between a class section and a subject, with its own id; each id stays 0
 * when its key is missing.
 */
package com.peltavio.classSectionSubject.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllClassSectionSubject {

    @SerializedName("classSectionSubjectId")
    @Expose
    private int classSectionSubjectId;

    @SerializedName("classSectionId")
    @Expose
    private int classSectionId;

    @SerializedName("subjectId")
    @Expose
    private int subjectId;

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
