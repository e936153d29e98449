/*
 * One section of a class, with its id, name and a TestHead array read from "testHeads".
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null when "testHeads" is absent.
     */
    @SerializedName("testHeads")
    @Expose
    private TestHead[] testHeads;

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

    public TestHead[] getTestHeads() {
        return testHeads;
    }

    public void setTestHeads(TestHead[] testHeads) {
        this.testHeads = testHeads;
    }
}
