/*
 * Two-outcome callback: onSuccess carries no data, while onError carries a message string.
 */
package com.peltavio.feesMultiple.callbacks;

public interface FeeBooksCallback {

    void onSuccess();

    void onError(String error);
}
