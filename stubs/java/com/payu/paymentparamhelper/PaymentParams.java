// Stand-in for PayU's paymentparamhelper PaymentParams (in.payu:paymentparamhelper): the fields
// the given com.payu pieces read or set.
package com.payu.paymentparamhelper;

public class PaymentParams {
    private String userToken;
    private String offerKey;
    private String skuCartDetails;
    private String deviceDetails;

    public String getUserToken() { return userToken; }
    public void setUserToken(String userToken) { this.userToken = userToken; }
    public String getOfferKey() { return offerKey; }
    public void setOfferKey(String offerKey) { this.offerKey = offerKey; }
    public String getSkuCartDetails() { return skuCartDetails; }
    public void setSkuCartDetails(String skuCartDetails) { this.skuCartDetails = skuCartDetails; }
    public String getDeviceDetails() { return deviceDetails; }
    public void setDeviceDetails(String deviceDetails) { this.deviceDetails = deviceDetails; }
}
