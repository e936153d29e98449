/*
 * Carries a user id, an email OTP and an email identifier for an OTP verification call. The
 * constructor sets all three, and setters can change them later.
 */
package com.peltavio.login.models.core;

public class VerifyOTPRequest {
    private int userId;
    /**
     * The OTP is kept as a String, so leading zeros, as in 012345, are preserved.
     */
    private String emailOTP, emailIdentifier;

    public VerifyOTPRequest(int userId, String emailOTP, String emailIdentifier) {
        this.userId = userId;
        this.emailOTP = emailOTP;
        this.emailIdentifier = emailIdentifier;
    }

    public String getEmailIdentifier() {
        return emailIdentifier;
    }

    public void setEmailIdentifier(String emailIdentifier) {
        this.emailIdentifier = emailIdentifier;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmailOTP() {
        return emailOTP;
    }

    public void setEmailOTP(String emailOTP) {
        this.emailOTP = emailOTP;
    }
}
