/*
 * Response type with no members; instances carry no values.
 */
package com.peltavio.feesModule.models.UploadTemplatePayments.response;

public class UploadTemplatePaymentsResponse {
}
