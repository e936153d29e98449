// Stand-in for the PayU core SDK's com.payu.india.Model.PayuResponse: only the Sodexo (closed-loop
// wallet) card info the given com.payu pieces read.
package com.payu.india.Model;

public class PayuResponse {
    private SodexoCardInfo sodexoCardInfo;

    public SodexoCardInfo getSodexoCardInfo() { return sodexoCardInfo; }
    public void setSodexoCardInfo(SodexoCardInfo sodexoCardInfo) { this.sodexoCardInfo = sodexoCardInfo; }

    public static class SodexoCardInfo {
        private String cardBalance;
        private String msg;
        private OlwSDKInfo olwSDKInfo;

        public String getCardBalance() { return cardBalance; }
        public void setCardBalance(String cardBalance) { this.cardBalance = cardBalance; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public OlwSDKInfo getOlwSDKInfo() { return olwSDKInfo; }
        public void setOlwSDKInfo(OlwSDKInfo olwSDKInfo) { this.olwSDKInfo = olwSDKInfo; }
    }

    public static class OlwSDKInfo {
        private boolean mPinSet;
        private boolean customerRegistered;

        public boolean isMPinSet() { return mPinSet; }
        public void setMPinSet(boolean mPinSet) { this.mPinSet = mPinSet; }
        public boolean isCustomerRegistered() { return customerRegistered; }
        public void setCustomerRegistered(boolean customerRegistered) { this.customerRegistered = customerRegistered; }
    }
}
