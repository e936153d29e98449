/*
 * Gson target for the diaries listing reply: isOk, message, and a responseObject whose diaryList
 * holds the DiariesByType groups that ManageDiariesAdapter shows. The outer fields have setters,
 * while the nested list can only be read.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Answer of V2Groups/fetchAllGroupsForStudent: the diaries grouped by type.
 */
public class FetchManageDiaryResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private ResponseObject responseObject;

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

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * getResponseObject is null when its key is missing, and getDiaryList can be null the same
     * way. Check both before building the adapter, which calls size() on the list.
     */
    public static class ResponseObject {
        @SerializedName("diaryList")
        @Expose
        private List<DiariesByType> diaryList;

        public List<DiariesByType> getDiaryList() {
            return diaryList;
        }
    }
}
