/*
 * Read-only Gson envelope for fetchExaminationResults: a success flag and a list of ResultDetail2
 * rows, with no setters since Gson fills it.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavio.newexaminationmodule.models.response.core.ResultDetail2;

import java.util.List;

public class ExaminationResultsResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * Null when the key is absent.
     */
    @SerializedName("responseObject")
    @Expose
    private List<ResultDetail2> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<ResultDetail2> getResponseObject() {
        return responseObject;
    }
}
