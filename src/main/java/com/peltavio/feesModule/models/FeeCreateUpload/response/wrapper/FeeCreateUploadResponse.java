/*
 * Empty response type: no fields, so an instance carries nothing.
 */
package com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper;

public class FeeCreateUploadResponse {
}
