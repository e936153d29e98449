package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

/**
 * Identifies the parent whose details are fetched for a payment.
 */
public class ParentData implements Serializable {
    public long schoolId;
    public long parentId;
}
