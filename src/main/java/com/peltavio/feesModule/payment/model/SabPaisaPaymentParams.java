/*
 * Holds the payment parameters as Gson-mapped public fields. It also derives three values from
 * them: a payer name with a fallback, a client transaction id, and an environment label taken from
 * isProd.
 */
package com.peltavio.feesModule.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class SabPaisaPaymentParams implements Serializable {

    @Expose
    @SerializedName("clientCode")
    public String clientCode;

    @Expose
    @SerializedName("transUserName")
    public String transUserName;

    @Expose
    @SerializedName("transUserPassword")
    public String transUserPassword;

    @Expose
    @SerializedName("callbackUrl")
    public String callbackUrl;

    @Expose
    @SerializedName("amount")
    public String amount;

    @Expose
    @SerializedName("transactionId")
    public String transactionId;

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("lastName")
    public String lastName;

    @Expose
    @SerializedName("mobileNumber")
    public String mobileNumber;

    @Expose
    @SerializedName("emailAddress")
    public String emailAddress;

    @Expose
    @SerializedName("payerAddress")
    public String payerAddress;

    @Expose
    @SerializedName("secKey")
    public String secKey;

    @Expose
    @SerializedName("secInivialVector")
    public String secInivialVector;

    /**
     * isProd is a boxed Boolean, so it may be null after parsing; getEnv treats null the same as
     * false.
     */
    @Expose
    @SerializedName("isProd")
    public Boolean isProd;

    @Expose
    @SerializedName("udf1")
    public String udf1;

    @Expose
    @SerializedName("udf2")
    public String udf2;

    @Expose
    @SerializedName("udf3")
    public String udf3;

    @Expose
    @SerializedName("udf4")
    public String udf4;

    /**
     * Trims firstName and falls back to "Payer" when it is null, empty or only spaces. For
     * example, "  x " gives "x", and "   " gives "Payer".
     */
    public String getPayerName() {
        String name = firstName != null ? firstName : "";
        name = name.trim();
        if (name.isEmpty()) {
            name = "Payer";
        }
        return name;
    }

    /**
     * When transactionId is null or empty, the id is the first 16 of the 32 hex characters of a
     * random UUID with its dashes removed. Nothing is stored, so each such call returns a
     * different id.
     */
    public String getClientTxnId() {
        if (transactionId != null && !transactionId.isEmpty()) {
            return transactionId;
        }
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null isProd. Only true gives "prod"; false and null
     * both give "stage".
     */
    public String getEnv() {
        return Boolean.TRUE.equals(isProd) ? "prod" : "stage";
    }
}
