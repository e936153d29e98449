/*
 * Maps a fee particulars JSON object onto FeeParticularsResponse field by field and tolerates keys
 * that are missing, JSON null or string-typed. Scalar values go through the lenient parse helpers
 * below. The headers value is handed back to Gson's context as a list of FeeHeader, and that list
 * uses FeeHeaderDeserializer only if the adapter is registered on the same Gson instance.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeeParticularsResponseDeserializer implements JsonDeserializer<FeeParticularsResponse> {

    @Override
    public FeeParticularsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject o = json.getAsJsonObject();
        FeeParticularsResponse r = new FeeParticularsResponse();

        // isOk accepts true or false, a nonzero number or a numeric string such as "1".
        r.setIsOk(parseBoolean(o.get("isOk")));
        r.setDueDate(parseString(o.get("dueDate")));
        r.setFine(parseInt(o.get("fine")));
        r.setPayBtn(parseInt(o.get("payBtn")));
        r.setTimestamp(parseInt(o.get("timestamp")));
        // This reads the snake_case key total_paid. totalDue is never read, so it stays 0.
        r.setTotalPaid(parseInt(o.get("total_paid")));
        r.setMessage(parseString(o.get("message")));

        // A missing or non-array headers value yields an empty list rather than null.
        if (o.has("headers") && o.get("headers").isJsonArray()) {
            // The anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal would erase.
            Type listType = new TypeToken<ArrayList<FeeHeader>>() {}.getType();
            List<FeeHeader> list = context.deserialize(o.get("headers"), listType);
            r.setHeaders(list);
        } else {
            r.setHeaders(new ArrayList<>());
        }

        return r;
    }

    // --- Helpers ---

    private boolean parseBoolean(JsonElement e) {
        // A missing key reaches this as null from o.get and yields false.
        if (e == null || e.isJsonNull()) return false;
        if (!e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        if (p.isString()) {
            // The string "true" is not numeric, so parseInt throws and the result is false. Only
            // the boolean true, a number or a string such as "1" give true.
            try { return Integer.parseInt(p.getAsString()) != 0; } catch (Exception ignored) {}
        }
        return false;
    }

    private int parseInt(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsInt();
        if (p.isString()) {
            try { return Integer.parseInt(p.getAsString()); } catch (Exception ignored) {}
        }
        return 0;
    }

    private String parseString(JsonElement e) {
        // Numbers and booleans come back as their text, so 5 becomes "5".
        if (e == null || e.isJsonNull()) return null;
        return e.getAsString();
    }
}
