/*
 * Holds seven values set only through the constructor, with no getters or setters. Without
 * @SerializedName, a Gson converter like those used here writes each field under its Java name.
 * Its ids are ints, whereas FetchLeaveApplicationsForUserInput uses longs for schoolId and userId.
 */
package com.peltavio.login.models.core;

/**
 * Request body of the app-settings check that follows a login.
 */
public class CheckUserRequest {
    private int schoolId;
    private int academicYearId;
    private int userId;
    private int userTypeId;
    private String appVersion;
    private String platform;
    private String appIdentifier;

    public CheckUserRequest(int schoolId, int academicYearId, int userId, int userTypeId, String appVersion, String platform, String appIdentifier) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.appVersion = appVersion;
        this.platform = platform;
        this.appIdentifier = appIdentifier;
    }
}
