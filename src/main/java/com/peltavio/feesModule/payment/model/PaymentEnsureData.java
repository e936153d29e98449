package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

/**
 * Razorpay payment and order ids of a finished checkout.
 */
public class PaymentEnsureData implements Serializable {
    public String razorpay_payment_id;
    public String razorpay_order_id;
    public String IsAndroid;
}
