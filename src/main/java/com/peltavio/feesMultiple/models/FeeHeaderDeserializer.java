/*
 * Builds a FeeHeader from a JSON object by hand, so missing or malformed fields fall back to
 * defaults instead of failing. A name that is absent or JSON null becomes an empty string. The
 * amount accepts a JSON number or a numeric string and otherwise becomes 0.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class FeeHeaderDeserializer implements JsonDeserializer<FeeHeader> {

    @Override
    public FeeHeader deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject o = json.getAsJsonObject();
        FeeHeader f = new FeeHeader();

        f.setName(o.has("name") && !o.get("name").isJsonNull()
                ? o.get("name").getAsString() : "");
        f.setAmount(parseInt(o.get("amount")));

        return f;
    }

    private int parseInt(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        // A JSON number is read with getAsInt, so a value such as 12.5 is truncated to 12.
        if (p.isNumber()) return p.getAsInt();
        if (p.isString()) {
            // The string "250" parses to 250, while "12.5" or "abc" throws here and falls through
            // to 0.
            try { return Integer.parseInt(p.getAsString()); } catch (Exception ignored) {}
        }
        return 0;
    }
}
