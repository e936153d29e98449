/*
 * Empty response type; nothing in it can hold reply data.
 */
package com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper;

public class AdminPaidListResponse {
}
