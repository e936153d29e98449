/*
 * Gson target for one group of the diaries listing. status is the text ManageDiariesAdapter shows
 * as the group heading, and diaryList holds the diaries under it, which the adapter expects to be
 * non-null. The setters let code rebuild groups after parsing.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The diaries of one type.
 */
public class DiariesByType {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("diaryList")
    @Expose
    private List<ManageDiary> diaryList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ManageDiary> getDiaryList() {
        return diaryList;
    }

    public void setDiaryList(List<ManageDiary> diaryList) {
        this.diaryList = diaryList;
    }
}
