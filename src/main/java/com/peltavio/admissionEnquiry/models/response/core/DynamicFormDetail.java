/*
 * Gson-mapped payload of a fetched admission form: the enquiry id plus its school forms, each
 * nesting pages and then page elements. It is Serializable, as are SchoolForm, FormPage and
 * PageElement, so the whole tree can go through Java serialization.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DynamicFormDetail implements java.io.Serializable {

    @SerializedName("enquiryId")
    @Expose
    private int enquiryId;
    @SerializedName("schoolForms")
    @Expose
    private ArrayList<SchoolForm> schoolForms;

    public int getEnquiryId() {
        return enquiryId;
    }

    public ArrayList<SchoolForm> getSchoolForms() {
        return schoolForms;
    }
}
