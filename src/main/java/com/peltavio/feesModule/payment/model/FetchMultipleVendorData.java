package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

/**
 * Identifies the school, template and mode for a gateway vendor lookup.
 */
public class FetchMultipleVendorData implements Serializable {
    public long schoolId;
    public String mode;
    public String templateId;
}
