/*
 * Reads a gateway JSON object into PaymentGateway. Status is accepted as a boolean, the text
 * "active" or the number 1, and ids as numbers or numeric strings; anything else falls back to
 * false or 0. The vendor value is passed to the context, which picks up PaymentVendorDeserializer
 * through the enum's JsonAdapter annotation.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class PaymentGatewayDeserializer implements JsonDeserializer<PaymentGateway> {
    @Override
    public PaymentGateway deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject o = json.getAsJsonObject();
        PaymentGateway pg = new PaymentGateway();

        pg.setStatus(parseStatus(o.has("status") ? o.get("status") : null));
        pg.setMerchantId(parseIntFlexible(o.has("merchantId") ? o.get("merchantId") : null));
        pg.setVendorId(parseIntFlexible(o.has("vendorId") ? o.get("vendorId") : null));
        // When vendor is absent, o.get returns null and the context returns null, so getVendor can
        // be null rather than UNKNOWN.
        pg.setVendor(context.deserialize(o.get("vendor"), PaymentVendor.class));

        return pg;
    }

    private boolean parseStatus(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        if (!e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) {
            String s = p.getAsString();
            // Only "active", in any case, gives true, so the strings "true" or "1" give false.
            return s != null && s.equalsIgnoreCase("active");
        }
        // A number counts as true only when it equals 1, so 2 gives false.
        if (p.isNumber()) return p.getAsInt() == 1;
        return false;
    }

    private int parseIntFlexible(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsInt();
        if (p.isString()) {
            String s = p.getAsString();
            // A non-numeric string such as "M12" yields 0 instead of an exception.
            try { return Integer.parseInt(s); } catch (Exception ignored) { return 0; }
        }
        return 0;
    }
}
