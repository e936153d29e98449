/*
 * Holds the settings for one hosted checkout as 44 string fields: credentials, payer details,
 * twenty free slots, and optional card, transfer and bank fields. It travels between Android
 * components as a Parcelable, so the Parcel constructor and writeToParcel must agree on the field
 * order. amountType, callBackUrl, channelId and every field after them have getters only. Within
 * this class, those fields get values only from the Parcel constructor.
 */
package com.example.sabpaisapaymentgateway;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of one SabPaisa hosted checkout, handed to PaymentGatewayActivity.
 */
public class SabPaisaPaymentGateway implements Parcelable {

    /**
     * All fields are Strings and may be null; nothing checks their format or length.
     */
    private String env;
    private String clientCode;
    private String transUserName;
    private String transUserPassword;
    private String authKey;
    private String authIV;
    private String payerName;
    private String payerEmail;
    private String payerMobile;
    private String amount;
    private String amountType;
    private String clientTxnId;
    private String callBackUrl;
    private String channelId;
    /**
     * Twenty free-form slots, positions 15 to 34 in the parcel order.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String udf7;
    private String udf8;
    private String udf9;
    private String udf10;
    private String udf11;
    private String udf12;
    private String udf13;
    private String udf14;
    private String udf15;
    private String udf16;
    private String udf17;
    private String udf18;
    private String udf19;
    private String udf20;
    /**
     * The card, transfer, VPA and bank fields take positions 35 to 44 in the parcel order, after
     * the udf block.
     */
    private String cardHolderName;
    private String pan;
    private String cardExpMonth;
    private String cardExpYear;
    private String cvv;
    private String cardType;
    private String modeTransfer;
    private String byPassFlag;
    private String payerVpa;
    private String bankId;

    /**
     * Leaves all 44 fields null. The fields without setters then stay null on such an instance.
     */
    public SabPaisaPaymentGateway() {
    }

    /**
     * Reads 44 strings in the order writeToParcel writes them, keeping nulls as null. Example: if
     * writeToParcel put a new field just before bankId while this constructor read it after
     * bankId, bankId would get the new value and the new field would get bankId's.
     */
    protected SabPaisaPaymentGateway(Parcel in) {
        env = in.readString();
        clientCode = in.readString();
        transUserName = in.readString();
        transUserPassword = in.readString();
        authKey = in.readString();
        authIV = in.readString();
        payerName = in.readString();
        payerEmail = in.readString();
        payerMobile = in.readString();
        amount = in.readString();
        amountType = in.readString();
        clientTxnId = in.readString();
        callBackUrl = in.readString();
        channelId = in.readString();
        udf1 = in.readString();
        udf2 = in.readString();
        udf3 = in.readString();
        udf4 = in.readString();
        udf5 = in.readString();
        udf6 = in.readString();
        udf7 = in.readString();
        udf8 = in.readString();
        udf9 = in.readString();
        udf10 = in.readString();
        udf11 = in.readString();
        udf12 = in.readString();
        udf13 = in.readString();
        udf14 = in.readString();
        udf15 = in.readString();
        udf16 = in.readString();
        udf17 = in.readString();
        udf18 = in.readString();
        udf19 = in.readString();
        udf20 = in.readString();
        cardHolderName = in.readString();
        pan = in.readString();
        cardExpMonth = in.readString();
        cardExpYear = in.readString();
        cvv = in.readString();
        cardType = in.readString();
        modeTransfer = in.readString();
        byPassFlag = in.readString();
        payerVpa = in.readString();
        bankId = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR field, so its name and modifiers must
     * stay as they are; newArray only allocates the typed array.
     */
    public static final Creator<SabPaisaPaymentGateway> CREATOR = new Creator<SabPaisaPaymentGateway>() {
        @Override
        public SabPaisaPaymentGateway createFromParcel(Parcel in) {
            return new SabPaisaPaymentGateway(in);
        }

        @Override
        public SabPaisaPaymentGateway[] newArray(int size) {
            return new SabPaisaPaymentGateway[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field by position and ignores flags. A field added to the class must go here
     * and into the Parcel constructor at the same index.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(env);
        dest.writeString(clientCode);
        dest.writeString(transUserName);
        dest.writeString(transUserPassword);
        dest.writeString(authKey);
        dest.writeString(authIV);
        dest.writeString(payerName);
        dest.writeString(payerEmail);
        dest.writeString(payerMobile);
        dest.writeString(amount);
        dest.writeString(amountType);
        dest.writeString(clientTxnId);
        dest.writeString(callBackUrl);
        dest.writeString(channelId);
        dest.writeString(udf1);
        dest.writeString(udf2);
        dest.writeString(udf3);
        dest.writeString(udf4);
        dest.writeString(udf5);
        dest.writeString(udf6);
        dest.writeString(udf7);
        dest.writeString(udf8);
        dest.writeString(udf9);
        dest.writeString(udf10);
        dest.writeString(udf11);
        dest.writeString(udf12);
        dest.writeString(udf13);
        dest.writeString(udf14);
        dest.writeString(udf15);
        dest.writeString(udf16);
        dest.writeString(udf17);
        dest.writeString(udf18);
        dest.writeString(udf19);
        dest.writeString(udf20);
        dest.writeString(cardHolderName);
        dest.writeString(pan);
        dest.writeString(cardExpMonth);
        dest.writeString(cardExpYear);
        dest.writeString(cvv);
        dest.writeString(cardType);
        dest.writeString(modeTransfer);
        dest.writeString(byPassFlag);
        dest.writeString(payerVpa);
        dest.writeString(bankId);
    }

    /**
     * Getters return the stored value as it is, null included.
     */
    public String getEnv() {
        return env;
    }

    /**
     * Setters store the argument unchanged with no checks. Only env through clientTxnId, less
     * amountType, can be set this way.
     */
    public void setEnv(String env) {
        this.env = env;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getTransUserName() {
        return transUserName;
    }

    public void setTransUserName(String transUserName) {
        this.transUserName = transUserName;
    }

    public String getTransUserPassword() {
        return transUserPassword;
    }

    public void setTransUserPassword(String transUserPassword) {
        this.transUserPassword = transUserPassword;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getAuthIV() {
        return authIV;
    }

    public void setAuthIV(String authIV) {
        this.authIV = authIV;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerEmail() {
        return payerEmail;
    }

    public void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }

    public String getPayerMobile() {
        return payerMobile;
    }

    public void setPayerMobile(String payerMobile) {
        this.payerMobile = payerMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * amountType has a getter but no setter, so it returns null on an instance built with the
     * no-arg constructor.
     */
    public String getAmountType() {
        return amountType;
    }

    public String getClientTxnId() {
        return clientTxnId;
    }

    public void setClientTxnId(String clientTxnId) {
        this.clientTxnId = clientTxnId;
    }

    /**
     * Like amountType, callBackUrl and channelId are read-only here and come only from a parcel.
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUdf1() {
        return udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public String getUdf6() {
        return udf6;
    }

    public String getUdf7() {
        return udf7;
    }

    public String getUdf8() {
        return udf8;
    }

    public String getUdf9() {
        return udf9;
    }

    public String getUdf10() {
        return udf10;
    }

    public String getUdf11() {
        return udf11;
    }

    public String getUdf12() {
        return udf12;
    }

    public String getUdf13() {
        return udf13;
    }

    public String getUdf14() {
        return udf14;
    }

    public String getUdf15() {
        return udf15;
    }

    public String getUdf16() {
        return udf16;
    }

    public String getUdf17() {
        return udf17;
    }

    public String getUdf18() {
        return udf18;
    }

    public String getUdf19() {
        return udf19;
    }

    public String getUdf20() {
        return udf20;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getPan() {
        return pan;
    }

    public String getCardExpMonth() {
        return cardExpMonth;
    }

    public String getCardExpYear() {
        return cardExpYear;
    }

    public String getCvv() {
        return cvv;
    }

    public String getCardType() {
        return cardType;
    }

    public String getModeTransfer() {
        return modeTransfer;
    }

    public String getByPassFlag() {
        return byPassFlag;
    }

    public String getPayerVpa() {
        return payerVpa;
    }

    /**
     * bankId is the 44th and last value in the parcel order.
     */
    public String getBankId() {
        return bankId;
    }
}
