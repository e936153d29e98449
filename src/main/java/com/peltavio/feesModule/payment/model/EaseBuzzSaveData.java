/*
 * Holds a transaction id to save, with isAndroid set to true by default.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class EaseBuzzSaveData implements Serializable {

    public String txnid;
    public boolean isAndroid = true;

}
