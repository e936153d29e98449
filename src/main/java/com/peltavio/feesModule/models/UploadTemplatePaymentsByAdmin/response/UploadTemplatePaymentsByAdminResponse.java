/*
 * Empty response type: no fields or methods, so no data.
 */
package com.peltavio.feesModule.models.UploadTemplatePaymentsByAdmin.response;

public class UploadTemplatePaymentsByAdminResponse {
}
