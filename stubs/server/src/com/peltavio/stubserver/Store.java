package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's data: the seed, kept in memory and changed by the calls, and the tokens
 * it has given out.
 */
class Store {
    final JsonObject data;
    private final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();

    Store(JsonObject seed) {
        this.data = seed;
    }

    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of the list whose field has the value (compared as text), or null. */
    synchronized JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    synchronized String[] issueTokens(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        return new String[]{access, refresh};
    }

    synchronized String refreshAccessToken(String refreshToken) {
        Integer userId = refreshTokens.get(refreshToken);
        if (userId == null) {
            return null;
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        return access;
    }

    /** The user that the token was given to. */
    JsonObject user(StubServer.Call call) throws StubServer.StatusException {
        Integer userId = call.bearerToken == null ? null : accessTokens.get(call.bearerToken);
        if (userId == null) {
            throw new StubServer.StatusException(401, "Unauthorized");
        }
        return find("users", "userId", userId);
    }

    static JsonObject success(String message, Object responseObject) {
        JsonObject out = new JsonObject();
        out.addProperty("isOk", true);
        out.addProperty("status", 200);
        out.addProperty("message", message);
        out.add("responseObject", responseObject == null ? null : Json.tree(responseObject));
        return out;
    }

    static JsonObject failure(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("isOk", false);
        out.addProperty("status", 400);
        out.addProperty("message", message);
        return out;
    }
}
