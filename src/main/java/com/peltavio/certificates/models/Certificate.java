/*
 * Gson model of one certificate, holding its name and issue date as the strings received; each is
 * null when its key is missing.
 */
package com.peltavio.certificates.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Certificate {

    @SerializedName("certificateName")
    @Expose
    private String certificateName;
    @SerializedName("issueDate")
    @Expose
    private String issueDate;

    public String getCertificateName() {
        return certificateName;
    }

    public String getIssueDate() {
        return issueDate;
    }
}
