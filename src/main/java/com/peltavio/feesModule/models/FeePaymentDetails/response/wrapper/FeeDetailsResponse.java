/*
 * Empty response type declaring no fields; instances hold no values.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper;

public class FeeDetailsResponse {
}
