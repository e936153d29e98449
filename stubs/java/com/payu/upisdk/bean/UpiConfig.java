// Stand-in for PayU UPI SDK's com.payu.upisdk.bean.UpiConfig: the post data the wrapper g sets.
package com.payu.upisdk.bean;

public class UpiConfig {
    private String payuPostData;

    public String getPayuPostData() { return payuPostData; }

    public void setPayuPostData(String payuPostData) { this.payuPostData = payuPostData; }
}
