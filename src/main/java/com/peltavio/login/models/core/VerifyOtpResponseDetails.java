/*
 * A serializable class with no fields, so its instances carry no data.
 */
package com.peltavio.login.models.core;

import java.io.Serializable;

public class VerifyOtpResponseDetails implements Serializable {
}
