/*
 * One school's admission form: an int id, a name, a logo URL, school and academic-year ids kept as
 * strings, and its pages in server order. Forms, pages and elements are read through getters only.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolForm implements java.io.Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;
    @SerializedName("schoolId")
    @Expose
    private String schoolId;
    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;
    /**
     * This is the path down to each input: SchoolForm to FormPage to PageElement. It is null if
     * the key is missing.
     */
    @SerializedName("pages")
    @Expose
    private List<FormPage> pages;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public List<FormPage> getPages() {
        return pages;
    }
}
