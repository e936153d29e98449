/*
 * Gson-mapped list of fee-book items from the responseObject key; getResponseObject is null when
 * the key is missing.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeBookResponse {

    @SerializedName("responseObject")
    @Expose
    private List<FeeBookItem> responseObject;

    public List<FeeBookItem> getResponseObject() {
        return responseObject;
    }
}
