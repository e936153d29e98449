/*
 * Gson request body holding only the school id, as a String. The no-argument constructor leaves it
 * null.
 */
package com.peltavio.diaryTags.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiaryTagRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    public DiaryTagRequest(String schoolId) {
        this.schoolId = schoolId;
    }

    public DiaryTagRequest() {
    }
}
