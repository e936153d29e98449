package com.peltavio.feesModule.payment.model;

public class PaymentResponseData {
}
