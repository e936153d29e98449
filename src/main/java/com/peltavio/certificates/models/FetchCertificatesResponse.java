/*
 * Gson model of the certificate-list answer: a success flag, the server's message and the
 * certificates.
 */
package com.peltavio.certificates.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchCertificatesResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Read from responseObject; null when the key is missing, so a caller must check it before
     * handing it to CertificateAdapter.
     */
    @SerializedName("responseObject")
    @Expose
    private List<Certificate> certificateList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<Certificate> getCertificateList() {
        return certificateList;
    }
}
