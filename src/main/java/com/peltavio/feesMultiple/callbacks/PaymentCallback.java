/*
 * Callback through which the gateway key and parent look-ups report back: onError, or one of three
 * data methods chosen by the gateway whose credentials came back, each carrying parent and student
 * details. The PayU variant adds an extra string, and the ICICI one carries no logo, description
 * or currency.
 */
package com.peltavio.feesMultiple.callbacks;

/**
 * Results of the gateway key and parent look-ups in FeesViewModel.
 */
public interface PaymentCallback {
    void onError(String message);

    void onPaymentDataReceived(String keyId, String keySecret, String parentName, String parentEmail, String parentNumber,
                               String logo, String description, String currency, String studentId, String studentName);

    void onPayUDataReceived(String payuKey, String merchantSalt, String parentName, String parentEmail, String parentNumber,
                            String logo, String description, String currency, String studentId, String studentName, String extra);

    void onIciciDataReceived(String icicMerchnatId, String aesEncryptionkey, String parentName, String parentEmail,
                             String parentNumber, String studentId, String studentName);
}
