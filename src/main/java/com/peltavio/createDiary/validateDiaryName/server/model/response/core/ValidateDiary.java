package com.peltavio.createDiary.validateDiaryName.server.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the school already has a diary of that name.
 */
public class ValidateDiary {

    @SerializedName("diaryExists")
    @Expose
    private boolean diaryExists;

    public boolean isDiaryExists() {
        return diaryExists;
    }

    public void setDiaryExists(boolean diaryExists) {
        this.diaryExists = diaryExists;
    }
}
