/*
 * Request body carrying one activity id as text. The id is null until set, and Gson leaves null
 * fields out of the JSON by default.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchActivityContentsInput {

    @SerializedName("activityId")
    @Expose
    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
