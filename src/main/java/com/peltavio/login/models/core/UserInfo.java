/*
 * Gson target for the user part of the login reply: a nested UserDetails object with the user's
 * ids, name, photo, school, designation and contact data, plus the list of diaries read from
 * diaryList. No code here sets the fields. Gson fills them, and each stays null when its key is
 * missing, so callers must check for null before use.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Userinfo" part of the login response: the user's details and the diaries they belong to.
 */
public class UserInfo implements Serializable {

    @SerializedName("userDetails")
    @Expose
    private UserDetails userDetails;

    /**
     * Gson builds this list from the JSON array of the same key. An empty array gives an empty
     * list, and a missing key gives null.
     */
    @SerializedName("diaryList")
    @Expose
    private java.util.List<com.peltavio.databaseHelper.models.Group> diaryList;

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public java.util.List<com.peltavio.databaseHelper.models.Group> getDiaryList() {
        return diaryList;
    }

    /**
     * Profile fields of the user. The numeric ids are boxed Integer, so an id missing from the
     * JSON reads null rather than 0. Unboxing such a null into an int, or into a long request
     * field, throws NullPointerException.
     */
    public static class UserDetails implements Serializable {
        @SerializedName("userId")
        @Expose
        private Integer userId;
        @SerializedName("schoolId")
        @Expose
        private Integer schoolId;
        @SerializedName("userTypeId")
        @Expose
        private Integer userTypeId;
        @SerializedName("currentAcademicYearId")
        @Expose
        private Integer currentAcademicYearId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("userProfilePhoto")
        @Expose
        private String userProfilePhoto;
        @SerializedName("schoolName")
        @Expose
        private String schoolName;
        @SerializedName("designation")
        @Expose
        private String designation;
        @SerializedName("mobileNumber")
        @Expose
        private String mobileNumber;
        @SerializedName("emailId")
        @Expose
        private String emailId;
        /**
         * childId, classId and classSectionId follow the same null rule as the ids above, so check
         * each for null before using it as a number.
         */
        @SerializedName("childId")
        @Expose
        private Integer childId;
        @SerializedName("classId")
        @Expose
        private Integer classId;
        @SerializedName("classSectionId")
        @Expose
        private Integer classSectionId;

        public Integer getUserId() {
            return userId;
        }

        public Integer getSchoolId() {
            return schoolId;
        }

        public Integer getUserTypeId() {
            return userTypeId;
        }

        public Integer getCurrentAcademicYearId() {
            return currentAcademicYearId;
        }

        public String getName() {
            return name;
        }

        public String getUserProfilePhoto() {
            return userProfilePhoto;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getDesignation() {
            return designation;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getEmailId() {
            return emailId;
        }

        public Integer getChildId() {
            return childId;
        }

        public Integer getClassId() {
            return classId;
        }

        public Integer getClassSectionId() {
            return classSectionId;
        }
    }
}
