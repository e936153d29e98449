/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.peltavio.feesMultiple.models;

public class FeeDetailsResponse {
}
