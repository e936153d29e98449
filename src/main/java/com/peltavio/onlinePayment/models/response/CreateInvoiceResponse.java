/*
 * Empty class with no fields, so it carries no data.
 */
package com.peltavio.onlinePayment.models.response;

public class CreateInvoiceResponse {
}
