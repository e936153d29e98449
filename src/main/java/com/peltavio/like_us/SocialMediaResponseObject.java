/*
 * Gson-mapped reply holding a list of SocialMediaLink entries with a schoolId and a count; the
 * getters are the only access, as no setters exist.
 */
package com.peltavio.like_us;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialMediaResponseObject {

    @SerializedName("links")
    @Expose
    private List<SocialMediaLink> links = null;
    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("count")
    @Expose
    private int count;

    public int getSchoolId() {
        return schoolId;
    }


    public List<SocialMediaLink> getLinks() {
        return links;
    }


    public int getCount() {
        return count;
    }

}
