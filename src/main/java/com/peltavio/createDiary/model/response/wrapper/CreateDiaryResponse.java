/*
 * Gson model of the answer to creating a diary: a success flag, the server's message and the
 * created diary.
 */
package com.peltavio.createDiary.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.createDiary.model.response.core.CreateDiary;

/**
 * Answer of Groups/createCustomGroups.
 */
public class CreateDiaryResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private CreateDiary createDiary;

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

    public CreateDiary getCreateDiary() {
        return createDiary;
    }

    public void setCreateDiary(CreateDiary createDiary) {
        this.createDiary = createDiary;
    }
}
