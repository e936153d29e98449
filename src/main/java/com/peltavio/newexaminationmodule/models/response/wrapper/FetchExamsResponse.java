/*
 * Gson envelope for the two filter calls, fetchExaminationsByFilterForStudent and
 * fetchExaminationsByFilter. Its responseObject is a list of the nested Exam type, each pairing an
 * id with a name. Only Exam is Serializable, so single entries can be serialized while the
 * envelope cannot.
 */
package com.peltavio.newexaminationmodule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FetchExamsResponse {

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
     * Null when the key is missing.
     */
    @SerializedName("responseObject")
    @Expose
    private List<Exam> responseObject;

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

    public List<Exam> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<Exam> responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. It has only getters, so its
     * values come from JSON.
     */
    public static class Exam implements Serializable {

        /**
         * Reads 0 when the key is absent.
         */
        @SerializedName("examinationId")
        @Expose
        private int examinationId;

        @SerializedName("examinationName")
        @Expose
        private String examinationName;

        public int getExaminationId() {
            return examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }
    }
}
