/*
 * Request body naming the user and school whose certificates to fetch. Gson sends both ids as
 * strings, and nothing here reads them back.
 */
package com.peltavio.certificates.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchCertificatesRequest {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    public FetchCertificatesRequest(String userId, String schoolId) {
        this.userId = userId;
        this.schoolId = schoolId;
    }
}
