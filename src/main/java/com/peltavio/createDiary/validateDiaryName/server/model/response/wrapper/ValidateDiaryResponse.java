/*
 * Holds the diary-name check's reply as Gson maps it from JSON: an isOk flag, a message, and the
 * payload under the JSON key responseObject. @Expose includes all three fields even when Gson is
 * set to serialise exposed fields only.
 */
package com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.createDiary.validateDiaryName.server.model.response.core.ValidateDiary;

/**
 * Answer of Groups/diaryNameExists.
 */
public class ValidateDiaryResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The JSON key responseObject is read into this differently named field, so renaming the field
     * does not change the wire format.
     */
    @SerializedName("responseObject")
    @Expose
    private ValidateDiary validateDiary;

    public boolean isOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ValidateDiary getValidateDiary() {
        return validateDiary;
    }

    public void setValidateDiary(ValidateDiary validateDiary) {
        this.validateDiary = validateDiary;
    }
}
