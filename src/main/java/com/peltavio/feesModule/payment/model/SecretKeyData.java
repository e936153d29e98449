/*
 * Holds the school id, template id and mode used to ask for key data. An unset schoolId reads 0.
 */
package com.peltavio.feesModule.payment.model;

import java.io.Serializable;

public class SecretKeyData implements Serializable {
    public long schoolId;
    public String templateId;
    public String mode;
}
