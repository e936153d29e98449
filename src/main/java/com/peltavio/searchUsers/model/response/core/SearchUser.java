package com.peltavio.searchUsers.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUser {

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("userTypeId")
    @Expose
    private int userTypeId;

    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
