/*
 * Wraps the day attendance student list answer, with the JSON key isOk read into ok.
 * CallGetNormalAttendanceStudentListApi passes responseObject to the view only when ok is true and
 * the HTTP call succeeded.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;

import java.util.List;

public class StudentModelResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the answer carries no responseObject key, and that null reaches the success
     * callback unchanged.
     */
    @Expose
    @SerializedName("responseObject")
    private List<StudentModel> responseObject;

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

    public List<StudentModel> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<StudentModel> responseObject) {
        this.responseObject = responseObject;
    }

}
