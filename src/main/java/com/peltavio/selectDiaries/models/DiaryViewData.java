/*
 * Holds one diary row: its id kept as text, its name and a selected flag, each with a getter and a
 * setter and a matching Gson key.
 */
package com.peltavio.selectDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One diary row under a class in the class view of the diary picker. */
public class DiaryViewData {

    /**
     * A String, unlike the int ids in ClassViewData, so lookups must compare text with equals
     * rather than numbers.
     */
    @SerializedName("diaryId")
    @Expose
    private String diaryId;

    @SerializedName("diaryName")
    @Expose
    private String diaryName;

    @SerializedName("diarySelected")
    @Expose
    private boolean diarySelected;

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryName() {
        return diaryName;
    }

    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }

    public boolean isDiarySelected() {
        return diarySelected;
    }

    public void setDiarySelected(boolean diarySelected) {
        this.diarySelected = diarySelected;
    }
}
