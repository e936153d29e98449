/*
 * Holds one user from a search response, read only through getters, with Gson filling each field
 * from its JSON key. Keys missing from a response leave the String fields null and userId and
 * userTypeId at 0. The name and userName fields are separate keys, and neither is derived from the
 * other.
 */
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

    // --- profiles and member lists ---

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("designation")
    @Expose
    private String designation;

    @SerializedName("emailId")
    @Expose
    private String emailId;

    @SerializedName("rollNo")
    @Expose
    private String rollNo;

    public String getUserName() {
        return userName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getRollNo() {
        return rollNo;
    }

    // --- fees ---

    @SerializedName("parentName")
    @Expose
    private String parentName;

    @SerializedName("className")
    @Expose
    private String className;

    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    /**
     * Keeps a no-argument constructor available alongside the four-argument one.
     */
    public SearchUser() {
    }

    /**
     * Builds an entry by hand with only the name and the parent, class and section names. userId
     * and userTypeId stay 0, and mobileNumber, userName, designation, emailId and rollNo stay
     * null.
     */
    public SearchUser(String name, String parentName, String className, String sectionName) {
        this.name = name;
        this.parentName = parentName;
        this.className = className;
        this.sectionName = sectionName;
    }

    public String getParentName() {
        return parentName;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }
}
