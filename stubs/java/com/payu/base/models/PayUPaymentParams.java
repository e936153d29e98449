// Stand-in for PayU CheckoutPro's com.payu.base.models.PayUPaymentParams (and its Builder): the
// payment parameters the app builds and the given com.payu pieces read.
package com.payu.base.models;

import java.util.ArrayList;
import java.util.HashMap;

public class PayUPaymentParams {
    private String amount;
    private boolean isProduction;
    private String productInfo;
    private String key;
    private String phone;
    private String transactionId;
    private String firstName;
    private String email;
    private String surl;
    private String furl;
    private String userCredential;
    private HashMap<String, Object> additionalParams;
    private PayUSIParams payUSIParams;
    private String additionalCharges;
    private String splitPaymentDetails;
    private String percentageAdditionalCharges;
    private ArrayList<PayUWealthProducts> payUWealthProducts;

    public String getAmount() { return amount; }
    public boolean isProduction() { return isProduction; }
    public String getProductInfo() { return productInfo; }
    public String getKey() { return key; }
    public String getPhone() { return phone; }
    public String getTransactionId() { return transactionId; }
    public String getFirstName() { return firstName; }
    public String getEmail() { return email; }
    public String getSurl() { return surl; }
    public String getFurl() { return furl; }
    public String getUserCredential() { return userCredential; }
    public HashMap<String, Object> getAdditionalParams() { return additionalParams; }
    public PayUSIParams getPayUSIParams() { return payUSIParams; }
    public String getAdditionalCharges() { return additionalCharges; }
    public String getSplitPaymentDetails() { return splitPaymentDetails; }
    public String getPercentageAdditionalCharges() { return percentageAdditionalCharges; }
    public ArrayList<PayUWealthProducts> getPayUWealthProducts() { return payUWealthProducts; }

    public static class Builder {
        private final PayUPaymentParams p = new PayUPaymentParams();

        public Builder setAmount(String v) { p.amount = v; return this; }
        public Builder setIsProduction(boolean v) { p.isProduction = v; return this; }
        public Builder setProductInfo(String v) { p.productInfo = v; return this; }
        public Builder setKey(String v) { p.key = v; return this; }
        public Builder setPhone(String v) { p.phone = v; return this; }
        public Builder setTransactionId(String v) { p.transactionId = v; return this; }
        public Builder setFirstName(String v) { p.firstName = v; return this; }
        public Builder setEmail(String v) { p.email = v; return this; }
        public Builder setSurl(String v) { p.surl = v; return this; }
        public Builder setFurl(String v) { p.furl = v; return this; }
        public Builder setUserCredential(String v) { p.userCredential = v; return this; }
        public Builder setAdditionalParams(HashMap<String, Object> v) { p.additionalParams = v; return this; }
        public Builder setPayUSIParams(PayUSIParams v) { p.payUSIParams = v; return this; }
        public Builder setAdditionalCharges(String v) { p.additionalCharges = v; return this; }
        public Builder setSplitPaymentDetails(String v) { p.splitPaymentDetails = v; return this; }
        public Builder setPercentageAdditionalCharges(String v) { p.percentageAdditionalCharges = v; return this; }
        public Builder setPayUWealthProducts(ArrayList<PayUWealthProducts> v) { p.payUWealthProducts = v; return this; }

        public PayUPaymentParams build() { return p; }
    }
}
