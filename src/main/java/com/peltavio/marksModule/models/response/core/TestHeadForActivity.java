/*
 * Test head that carries activity details where TestHead carries subjects: an id, a name and an
 * ActivityDetail array read from the "activityDetail" key.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestHeadForActivity {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Null when the key is absent, so code that loops over the array must check for that first.
     */
    @SerializedName("activityDetail")
    @Expose
    private ActivityDetail[] activityDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ActivityDetail[] getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(ActivityDetail[] activityDetail) {
        this.activityDetail = activityDetail;
    }
}
