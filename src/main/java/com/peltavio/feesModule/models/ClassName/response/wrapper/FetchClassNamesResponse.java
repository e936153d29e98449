/*
 * Empty response type; it declares no fields, so instances hold no data.
 */
package com.peltavio.feesModule.models.ClassName.response.wrapper;

public class FetchClassNamesResponse {
}
