/*
 * Holds the client transaction id to save, with isAndroid set to true by default.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class SabPaisaSaveData implements Serializable {

    public String clientTxnId;
    public boolean isAndroid = true;
}
