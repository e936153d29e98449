/*
 * Wraps the absent-student list answer: the JSON isOk flag lands in ok, message holds the server
 * text, and responseObject holds the rows as ResponseObject items.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.ResponseObject;

import java.util.ArrayList;

public class AbsentStudentListResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList here; it stays null when the key is
     * missing.
     */
    @Expose
    @SerializedName("responseObject")
    private ArrayList<ResponseObject> responseObject;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ArrayList<ResponseObject> responseObject) {
        this.responseObject = responseObject;
    }

}
