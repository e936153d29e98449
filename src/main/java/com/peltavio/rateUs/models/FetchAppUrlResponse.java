/*
 * An empty class: it declares no fields and no methods.
 */
package com.peltavio.rateUs.models;

public class FetchAppUrlResponse {
}
