package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Diaries (groups): the name check, creating one, adding and removing members, renaming and
 * deleting, and the manage-diaries list and its changes. Works on the seed's "diaries" rows
 * (groupId, schoolId, name, description, members, createdBy; classSectionId marks a class diary).
 */
class DiaryRoutes {
    private final Store store;

    DiaryRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/groups/diarynameexists", this::nameExists);
        routes.put("/groups/createcustomgroups", this::create);
        routes.put("/groups/addgroupmembers", this::addMembers);
        routes.put("/groups/removegroupmembers", this::removeMembers);
        routes.put("/groups/removegroups", this::removeDiaries);
        routes.put("/groups/editgroup", this::edit);
        routes.put("/v2groups/fetchallgroupsforstudent", this::manageList);
        routes.put("/v2groups/mapstudentswithgroup", this::mapUser);
    }

    private JsonObject byName(String schoolId, String name) {
        for (JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (diary.get("schoolId").getAsString().equals(schoolId) && diary.get("name").getAsString().trim().equalsIgnoreCase(name.trim())) {
                return diary;
            }
        }
        return null;
    }

    private JsonObject diary(StubServer.Call call) throws StubServer.StatusException {
        JsonObject diary = store.find("diaries", "groupId", call.string("groupId"));
        if (diary == null) {
            throw new StubServer.StatusException(404, "No such diary");
        }
        return diary;
    }

    private static Set<Integer> ids(JsonElement list) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    private static JsonArray array(Set<Integer> ids) {
        JsonArray out = new JsonArray();
        ids.forEach(out::add);
        return out;
    }

    private Object nameExists(StubServer.Call call) {
        synchronized (store) {
            boolean exists = byName(call.string("schoolId"), call.string("name")) != null;
            JsonObject answer = new JsonObject();
            answer.addProperty("diaryExists", exists);
            return Store.success(exists ? "A diary with this name already exists" : "", answer);
        }
    }

    private Object create(StubServer.Call call) {
        synchronized (store) {
            String name = call.string("groupName").trim();
            if (name.isEmpty()) {
                return Store.failure("Diary name is required");
            }
            if (byName(call.string("schoolId"), name) != null) {
                return Store.failure("A diary with this name already exists");
            }
            Set<Integer> members = new LinkedHashSet<>();
            for (String id : call.string("memberIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    members.add(Integer.parseInt(id.trim()));
                }
            }
            if (members.isEmpty()) {
                return Store.failure("A diary needs at least one member");
            }
            members.add(Integer.parseInt(call.string("userId")));
            long groupId = 0;
            for (JsonElement e : store.list("diaries")) {
                groupId = Math.max(groupId, e.getAsJsonObject().get("groupId").getAsLong());
            }
            groupId++;
            JsonObject diary = new JsonObject();
            diary.addProperty("groupId", groupId);
            diary.addProperty("schoolId", Integer.parseInt(call.string("schoolId")));
            diary.addProperty("name", name);
            diary.addProperty("description", call.string("description"));
            diary.addProperty("createdBy", Integer.parseInt(call.string("userId")));
            diary.add("members", array(members));
            store.list("diaries").add(diary);
            JsonObject created = new JsonObject();
            created.addProperty("groupId", groupId);
            created.addProperty("groupName", name);
            return Store.success("Diary created", created);
        }
    }

    private Object addMembers(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonObject diary = diary(call);
            Set<Integer> members = ids(diary.get("members"));
            members.addAll(ids(call.fields.get("memberIds")));
            diary.add("members", array(members));
            return Store.success("Members added", null);
        }
    }

    private Object removeMembers(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonObject diary = diary(call);
            Set<Integer> members = ids(diary.get("members"));
            Set<Integer> removed = ids(call.fields.get("memberIds"));
            if (removed.isEmpty() || !members.containsAll(removed)) {
                return Store.failure("Only members of the diary can be removed");
            }
            members.removeAll(removed);
            diary.add("members", array(members));
            return Store.success("Members removed", null);
        }
    }

    private Object removeDiaries(StubServer.Call call) {
        synchronized (store) {
            Set<Integer> groupIds = ids(call.fields.get("groupIds"));
            for (Integer groupId : groupIds) {
                if (store.find("diaries", "groupId", groupId) == null) {
                    return Store.failure("No such diary: " + groupId);
                }
            }
            for (Integer groupId : groupIds) {
                store.list("diaries").remove(store.find("diaries", "groupId", groupId));
            }
            return Store.success("Diaries removed", null);
        }
    }

    private Object edit(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonObject diary = diary(call);
            JsonObject details = call.fields.getAsJsonObject("groupDetails");
            String name = details.get("name").getAsString().trim();
            JsonObject other = byName(diary.get("schoolId").getAsString(), name);
            if (other != null && other != diary) {
                return Store.failure("A diary with this name already exists");
            }
            diary.addProperty("name", name);
            diary.addProperty("description", details.get("description").getAsString());
            return Store.success("Diary updated", null);
        }
    }

    private Object manageList(StubServer.Call call) {
        synchronized (store) {
            int userId = Integer.parseInt(call.string("userId"));
            JsonArray classDiaries = new JsonArray();
            JsonArray otherDiaries = new JsonArray();
            for (JsonElement e : store.list("diaries")) {
                JsonObject diary = e.getAsJsonObject();
                if (!diary.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("groupId", diary.get("groupId").getAsLong());
                row.addProperty("name", diary.get("name").getAsString());
                row.addProperty("isMember", ids(diary.get("members")).contains(userId));
                (diary.has("classSectionId") ? classDiaries : otherDiaries).add(row);
            }
            JsonArray byType = new JsonArray();
            for (Object[] type : new Object[][]{{"Class diaries", classDiaries}, {"Other diaries", otherDiaries}}) {
                if (((JsonArray) type[1]).size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("status", (String) type[0]);
                    group.add("diaryList", (JsonArray) type[1]);
                    byType.add(group);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("diaryList", byType);
            return Store.success("", answer);
        }
    }

    private Object mapUser(StubServer.Call call) {
        synchronized (store) {
            int userId = Integer.parseInt(call.string("userId"));
            for (JsonElement e : call.fields.getAsJsonArray("diaryList")) {
                JsonObject change = e.getAsJsonObject();
                JsonObject diary = store.find("diaries", "groupId", change.get("groupId").getAsString());
                if (diary == null) {
                    return Store.failure("No such diary: " + change.get("groupId").getAsString());
                }
                Set<Integer> members = ids(diary.get("members"));
                if (change.get("isMember").getAsBoolean()) {
                    members.add(userId);
                } else {
                    members.remove(userId);
                }
                diary.add("members", array(members));
            }
            return Store.success("Diaries updated", null);
        }
    }
}
