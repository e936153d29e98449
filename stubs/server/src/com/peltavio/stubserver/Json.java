/*
 * Turns a reply value into a Gson tree and returns values that are already trees unchanged.
 */
package com.peltavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

final class Json {
    private static final Gson GSON = new Gson();

    private Json() {
    }

    static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }
}
