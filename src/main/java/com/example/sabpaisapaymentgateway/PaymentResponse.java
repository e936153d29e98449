/*
 * Carries the outcome of one checkout as 42 string fields and moves it between Android components
 * through the Parcelable contract. The Parcel constructor and writeToParcel must list the fields
 * in the same order, because a Parcel stores values by position, not by name. CREATOR is the hook
 * Android calls to rebuild an instance. Getters and setters give plain access with no checks, and
 * toString prints every field.
 */
package com.example.sabpaisapaymentgateway;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a SabPaisa checkout, decrypted from the gateway's callback.
 */
public class PaymentResponse implements Parcelable {

    /**
     * Every field is a String, amounts included, so values stay exactly as received text: nothing
     * here parses or validates them. Any field may be null until it is set or read from a parcel.
     */
    private String payerName;
    private String payerEmail;
    private String payerMobile;
    private String clientTxnId;
    private String payerAddress;
    private String amount;
    private String clientCode;
    private String paidAmount;
    private String paymentMode;
    private String bankName;
    private String amountType;
    private String status;
    private String statusCode;
    private String challanNumber;
    private String sabpaisaTxnId;
    private String sabpaisaMessage;
    private String bankMessage;
    private String bankErrorCode;
    private String sabpaisaErrorCode;
    private String bankTxnId;
    private String transDate;
    /**
     * udf1 to udf20 are twenty free-form slots, each parcelled and printed like the named fields;
     * this class gives them no fixed meaning.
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
    private String rrn;

    /**
     * Leaves all 42 fields null; callers fill them through the setters.
     */
    public PaymentResponse() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Example: if writeToParcel
     * wrote a new field right after transDate while this constructor read it after rrn, udf1 would
     * get the new field's value, each later field would take its predecessor's value, and the new
     * field would get rrn's. readString returns null where null was written, so null fields
     * survive the round trip.
     */
    protected PaymentResponse(Parcel in) {
        payerName = in.readString();
        payerEmail = in.readString();
        payerMobile = in.readString();
        clientTxnId = in.readString();
        payerAddress = in.readString();
        amount = in.readString();
        clientCode = in.readString();
        paidAmount = in.readString();
        paymentMode = in.readString();
        bankName = in.readString();
        amountType = in.readString();
        status = in.readString();
        statusCode = in.readString();
        challanNumber = in.readString();
        sabpaisaTxnId = in.readString();
        sabpaisaMessage = in.readString();
        bankMessage = in.readString();
        bankErrorCode = in.readString();
        sabpaisaErrorCode = in.readString();
        bankTxnId = in.readString();
        transDate = in.readString();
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
        rrn = in.readString();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances from a parcel, so its
     * name and its public static modifiers must stay as they are.
     */
    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor; all content is strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 42 fields by position and ignores flags. A field added to the class must be
     * written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // payerName is written first, matching the first read in the Parcel constructor.
        dest.writeString(payerName);
        dest.writeString(payerEmail);
        dest.writeString(payerMobile);
        dest.writeString(clientTxnId);
        dest.writeString(payerAddress);
        dest.writeString(amount);
        dest.writeString(clientCode);
        dest.writeString(paidAmount);
        dest.writeString(paymentMode);
        dest.writeString(bankName);
        dest.writeString(amountType);
        dest.writeString(status);
        dest.writeString(statusCode);
        dest.writeString(challanNumber);
        dest.writeString(sabpaisaTxnId);
        dest.writeString(sabpaisaMessage);
        dest.writeString(bankMessage);
        dest.writeString(bankErrorCode);
        dest.writeString(sabpaisaErrorCode);
        dest.writeString(bankTxnId);
        dest.writeString(transDate);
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
        dest.writeString(rrn);
    }

    /**
     * Getters return the stored reference as it is, null included; nothing is defaulted or
     * trimmed.
     */
    public String getPayerName() {
        return payerName;
    }

    /**
     * Setters store the argument unchanged and accept null, so an instance stays mutable after it
     * is unparcelled.
     */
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

    public String getClientTxnId() {
        return clientTxnId;
    }

    public void setClientTxnId(String clientTxnId) {
        this.clientTxnId = clientTxnId;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    /**
     * amount and paidAmount are separate text fields; this class never compares or converts them.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    /**
     * status and statusCode are both kept as text; any interpretation happens outside this class.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public void setChallanNumber(String challanNumber) {
        this.challanNumber = challanNumber;
    }

    public String getSabpaisaTxnId() {
        return sabpaisaTxnId;
    }

    public void setSabpaisaTxnId(String sabpaisaTxnId) {
        this.sabpaisaTxnId = sabpaisaTxnId;
    }

    public String getSabpaisaMessage() {
        return sabpaisaMessage;
    }

    public void setSabpaisaMessage(String sabpaisaMessage) {
        this.sabpaisaMessage = sabpaisaMessage;
    }

    public String getBankMessage() {
        return bankMessage;
    }

    public void setBankMessage(String bankMessage) {
        this.bankMessage = bankMessage;
    }

    public String getBankErrorCode() {
        return bankErrorCode;
    }

    public void setBankErrorCode(String bankErrorCode) {
        this.bankErrorCode = bankErrorCode;
    }

    public String getSabpaisaErrorCode() {
        return sabpaisaErrorCode;
    }

    public void setSabpaisaErrorCode(String sabpaisaErrorCode) {
        this.sabpaisaErrorCode = sabpaisaErrorCode;
    }

    public String getBankTxnId() {
        return bankTxnId;
    }

    public void setBankTxnId(String bankTxnId) {
        this.bankTxnId = bankTxnId;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    /**
     * Each udfN getter and setter pair touches only its own slot. udf1 is the 22nd value in the
     * parcel order, after the 21 named fields.
     */
    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getUdf6() {
        return udf6;
    }

    public void setUdf6(String udf6) {
        this.udf6 = udf6;
    }

    public String getUdf7() {
        return udf7;
    }

    public void setUdf7(String udf7) {
        this.udf7 = udf7;
    }

    public String getUdf8() {
        return udf8;
    }

    public void setUdf8(String udf8) {
        this.udf8 = udf8;
    }

    public String getUdf9() {
        return udf9;
    }

    public void setUdf9(String udf9) {
        this.udf9 = udf9;
    }

    public String getUdf10() {
        return udf10;
    }

    public void setUdf10(String udf10) {
        this.udf10 = udf10;
    }

    public String getUdf11() {
        return udf11;
    }

    public void setUdf11(String udf11) {
        this.udf11 = udf11;
    }

    public String getUdf12() {
        return udf12;
    }

    public void setUdf12(String udf12) {
        this.udf12 = udf12;
    }

    public String getUdf13() {
        return udf13;
    }

    public void setUdf13(String udf13) {
        this.udf13 = udf13;
    }

    public String getUdf14() {
        return udf14;
    }

    public void setUdf14(String udf14) {
        this.udf14 = udf14;
    }

    public String getUdf15() {
        return udf15;
    }

    public void setUdf15(String udf15) {
        this.udf15 = udf15;
    }

    public String getUdf16() {
        return udf16;
    }

    public void setUdf16(String udf16) {
        this.udf16 = udf16;
    }

    public String getUdf17() {
        return udf17;
    }

    public void setUdf17(String udf17) {
        this.udf17 = udf17;
    }

    public String getUdf18() {
        return udf18;
    }

    public void setUdf18(String udf18) {
        this.udf18 = udf18;
    }

    public String getUdf19() {
        return udf19;
    }

    public void setUdf19(String udf19) {
        this.udf19 = udf19;
    }

    public String getUdf20() {
        return udf20;
    }

    public void setUdf20(String udf20) {
        this.udf20 = udf20;
    }

    /**
     * rrn is the 42nd and final value in the parcel order.
     */
    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    /**
     * Builds one line with every field in declaration order, each value in single quotes. A null
     * field appears as status='null', which reads the same as a status holding the four letters
     * null.
     */
    @Override
    public String toString() {
        return "PaymentResponse{"
                + "payerName='" + payerName + '\''
                + ", payerEmail='" + payerEmail + '\''
                + ", payerMobile='" + payerMobile + '\''
                + ", clientTxnId='" + clientTxnId + '\''
                + ", payerAddress='" + payerAddress + '\''
                + ", amount='" + amount + '\''
                + ", clientCode='" + clientCode + '\''
                + ", paidAmount='" + paidAmount + '\''
                + ", paymentMode='" + paymentMode + '\''
                + ", bankName='" + bankName + '\''
                + ", amountType='" + amountType + '\''
                + ", status='" + status + '\''
                + ", statusCode='" + statusCode + '\''
                + ", challanNumber='" + challanNumber + '\''
                + ", sabpaisaTxnId='" + sabpaisaTxnId + '\''
                + ", sabpaisaMessage='" + sabpaisaMessage + '\''
                + ", bankMessage='" + bankMessage + '\''
                + ", bankErrorCode='" + bankErrorCode + '\''
                + ", sabpaisaErrorCode='" + sabpaisaErrorCode + '\''
                + ", bankTxnId='" + bankTxnId + '\''
                + ", transDate='" + transDate + '\''
                + ", udf1='" + udf1 + '\''
                + ", udf2='" + udf2 + '\''
                + ", udf3='" + udf3 + '\''
                + ", udf4='" + udf4 + '\''
                + ", udf5='" + udf5 + '\''
                + ", udf6='" + udf6 + '\''
                + ", udf7='" + udf7 + '\''
                + ", udf8='" + udf8 + '\''
                + ", udf9='" + udf9 + '\''
                + ", udf10='" + udf10 + '\''
                + ", udf11='" + udf11 + '\''
                + ", udf12='" + udf12 + '\''
                + ", udf13='" + udf13 + '\''
                + ", udf14='" + udf14 + '\''
                + ", udf15='" + udf15 + '\''
                + ", udf16='" + udf16 + '\''
                + ", udf17='" + udf17 + '\''
                + ", udf18='" + udf18 + '\''
                + ", udf19='" + udf19 + '\''
                + ", udf20='" + udf20 + '\''
                + ", rrn='" + rrn + '\''
                + '}';
    }
}
