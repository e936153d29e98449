// Stand-in for the PayU core SDK's com.payu.india.Model.Upi: its category.
package com.payu.india.Model;

public class Upi {
    private String category;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
}
