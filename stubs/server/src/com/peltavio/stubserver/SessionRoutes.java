package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Login, the app-settings check that follows it, and the access-token refresh.
 */
class SessionRoutes {
    private final Store store;

    SessionRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2api/login", this::login);
        routes.put("/users/fetchappsettings", this::appSettings);
        routes.put("/v2api/fetchaccesstoken", this::refresh);
    }

    private Object login(StubServer.Call call) {
        JsonObject user = store.find("users", "userName", call.string("userName"));
        if (user == null || !user.get("password").getAsString().equals(call.string("password"))) {
            return Store.failure("Invalid username or password");
        }
        int userId = user.get("userId").getAsInt();
        JsonObject school = store.find("schools", "schoolId", user.get("schoolId").getAsString());
        String[] tokens = store.issueTokens(userId);

        JsonObject details = new JsonObject();
        details.addProperty("userId", userId);
        details.addProperty("schoolId", school.get("schoolId").getAsInt());
        details.addProperty("userTypeId", user.get("userTypeId").getAsInt());
        details.addProperty("currentAcademicYearId", school.get("currentAcademicYearId").getAsInt());
        details.addProperty("schoolName", school.get("schoolName").getAsString());
        for (String field : new String[]{"name", "userProfilePhoto", "designation", "mobileNumber", "emailId", "childId", "classId", "classSectionId"}) {
            if (user.has(field)) {
                details.add(field, user.get(field));
            }
        }
        JsonObject userInfo = new JsonObject();
        userInfo.add("userDetails", details);
        JsonArray diaries = new JsonArray();
        for (com.google.gson.JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (diary.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(userId))) {
                JsonObject row = new JsonObject();
                row.add("groupId", diary.get("groupId"));
                row.add("groupName", diary.get("name"));
                row.add("description", diary.get("description"));
                if (diary.has("classSectionId")) {
                    row.add("classSectionId", diary.get("classSectionId"));
                    row.add("classSectionName", store.find("classSections", "classSectionId", diary.get("classSectionId").getAsString()).get("name"));
                }
                diaries.add(row);
            }
        }
        userInfo.add("diaryList", diaries);

        JsonObject response = new JsonObject();
        response.addProperty("access_token", tokens[0]);
        response.addProperty("refresh_token", tokens[1]);
        response.addProperty("expires_in", 3600);
        response.add("Privilege", user.get("privileges"));
        response.add("Userinfo", userInfo);
        response.add("modules", school.get("modules"));
        response.add("OtherPrivilages", school.get("otherPrivileges"));
        response.add("smsPriviledges", school.get("smsPrivileges"));

        JsonObject out = Store.success("Login successful", response);
        out.addProperty("hashString", tokens[1].substring(0, 8));
        return out;
    }

    private Object appSettings(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = store.user(call);
        JsonObject school = store.find("schools", "schoolId", user.get("schoolId").getAsString());
        return Store.success("", school.get("appSettings"));
    }

    private Object refresh(StubServer.Call call) {
        String access = store.refreshAccessToken(call.string("refreshToken"));
        if (access == null) {
            return Store.failure("Invalid refresh token");
        }
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        return Store.success("", tokens);
    }
}
