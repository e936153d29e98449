/*
 * Gson maps the reply of the question-fetch call onto this envelope: a success flag, a numeric
 * status, a message and the exam's questions in responseObject.
 * ExaminationApiService.fetchQuestionsForExamination returns it wrapped in a Retrofit Call.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestions;

public class ExamFetchQuestionsResponse {

    /**
     * Defaults to false when the JSON lacks the key, so a missing flag reads as failure.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the key is missing or null in the JSON, so check it before use.
     */
    @SerializedName("responseObject")
    @Expose
    private ExamQuestions responseObject;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ExamQuestions getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ExamQuestions responseObject) {
        this.responseObject = responseObject;
    }
}
