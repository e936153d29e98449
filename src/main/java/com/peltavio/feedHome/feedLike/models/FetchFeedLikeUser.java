/*
 * Gson model of one user in the liked-by list. Only name and designation have getters, so userId
 * and profilePhoto are parsed from the JSON but cannot be read through this class.
 */
package com.peltavio.feedHome.feedLike.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchFeedLikeUser {

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("designation")
    @Expose
    private String designation;

    @SerializedName("profilePhoto")
    @Expose
    private String profilePhoto;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }
}
