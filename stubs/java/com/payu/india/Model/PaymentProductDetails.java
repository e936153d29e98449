// Stand-in for the PayU core SDK's com.payu.india.Model.PaymentProductDetails: its category.
package com.payu.india.Model;

public class PaymentProductDetails {
    private String category;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
}
