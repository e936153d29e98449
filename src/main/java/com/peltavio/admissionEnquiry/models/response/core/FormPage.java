/*
 * One page of a school form: the ordered PageElement list that Gson reads from "pageElements". The
 * list stays null when the key is absent.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormPage implements java.io.Serializable {

    @SerializedName("pageElements")
    @Expose
    private List<PageElement> pageElements;

    public List<PageElement> getPageElements() {
        return pageElements;
    }
}
