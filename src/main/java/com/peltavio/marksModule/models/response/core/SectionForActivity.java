/*
 * One section in the activity tree, holding TestHeadForActivity entries read from
 * "testHeadForActivities". The id defaults to 0 and the name to null when their keys are missing.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionForActivity {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null, not zero-length, when the key is absent.
     */
    @SerializedName("testHeadForActivities")
    @Expose
    private TestHeadForActivity[] testHeadForActivities;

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

    public TestHeadForActivity[] getTestHeadForActivities() {
        return testHeadForActivities;
    }

    public void setTestHeadForActivities(TestHeadForActivity[] testHeadForActivities) {
        this.testHeadForActivities = testHeadForActivities;
    }
}
