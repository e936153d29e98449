/*
 * Empty type with no fields or methods; instances carry no data.
 */
package com.peltavio.feesModule.models.FetchFeeReceipt;

public class FetchFeeReceipt {
}
