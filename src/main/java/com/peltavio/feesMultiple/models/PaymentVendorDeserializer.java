/*
 * Turns a JSON vendor value into a PaymentVendor. Primitive values go through PaymentVendor.from,
 * while null, objects and arrays become UNKNOWN.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PaymentVendorDeserializer implements JsonDeserializer<PaymentVendor> {
    @Override
    public PaymentVendor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) return PaymentVendor.UNKNOWN;

        if (json.isJsonPrimitive()) {
            // Numbers and booleans are read as text, so 5 is looked up as "5" and ends as UNKNOWN.
            return PaymentVendor.from(json.getAsString());
        }
        return PaymentVendor.UNKNOWN;
    }
}
