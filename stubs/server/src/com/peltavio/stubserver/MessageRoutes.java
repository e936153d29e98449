package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Messages: inbox, sent items, sending, replies, priority (must-read) messages and their read
 * status. Works on the seed's "messages" rows (messageId, fromUserId, toUserIds, subject, body,
 * created, isPriority, readBy, files, replies).
 */
class MessageRoutes {
    private final Store store;

    MessageRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2messages/fetchinbox", this::inbox);
        routes.put("/v2messages/fetchsentitems", this::sentItems);
        routes.put("/v2messages/sendmessage", this::send);
        routes.put("/v2messages/fetchprioritymessages", this::priority);
        routes.put("/v2messages/updatemessagereadstatus", this::markRead);
        routes.put("/messages/app_load_single_message", this::replies);
        routes.put("/messages/app_save_msg_reply", this::reply);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static boolean has(JsonElement list, int id) {
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private JsonObject sender(int userId) {
        JsonObject user = store.find("users", "userId", userId);
        JsonObject out = new JsonObject();
        out.addProperty("id", userId);
        out.addProperty("name", user.get("name").getAsString());
        out.addProperty("designation", user.get("designation").getAsString());
        out.addProperty("profile_photo", user.get("userProfilePhoto").getAsString());
        out.addProperty("user_type_id", user.get("userTypeId").getAsString());
        return out;
    }

    private JsonObject inboxRow(JsonObject message, int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("id", message.get("messageId").getAsLong());
        body.addProperty("subject", message.get("subject").getAsString());
        body.addProperty("message_body", message.get("body").getAsString());
        body.addProperty("created", message.get("created").getAsString());
        body.addProperty("isPriority", message.get("isPriority").getAsBoolean());
        JsonObject row = new JsonObject();
        row.addProperty("id", message.get("messageId").getAsLong());
        row.add("user", sender(message.get("fromUserId").getAsInt()));
        row.add("message", body);
        row.addProperty("isRead", has(message.get("readBy"), userId));
        return row;
    }

    /** The messages to the user, newest first; only the priority ones not yet read when unreadPriority. */
    private JsonArray inboxOf(int userId, boolean unreadPriority) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (has(message.get("toUserIds"), userId)
                    && (!unreadPriority || message.get("isPriority").getAsBoolean() && !has(message.get("readBy"), userId))) {
                rows.add(0, inboxRow(message, userId));
            }
        }
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private Object inbox(StubServer.Call call) {
        synchronized (store) {
            return Store.success("", inboxOf(Integer.parseInt(call.string("userId")), false));
        }
    }

    private Object priority(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonArray unread = inboxOf(store.user(call).get("userId").getAsInt(), true);
            return unread.size() == 0 ? Store.failure("No priority messages") : Store.success("", unread);
        }
    }

    private Object markRead(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            int userId = store.user(call).get("userId").getAsInt();
            for (JsonElement id : call.fields.getAsJsonArray("messageIds")) {
                JsonObject message = store.find("messages", "messageId", id.getAsLong());
                if (message != null && has(message.get("toUserIds"), userId) && !has(message.get("readBy"), userId)) {
                    message.getAsJsonArray("readBy").add(userId);
                }
            }
            return Store.success("", null);
        }
    }

    private Object sentItems(StubServer.Call call) {
        synchronized (store) {
            int userId = Integer.parseInt(call.string("userId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("messages")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("fromUserId").getAsInt() != userId) {
                    continue;
                }
                List<String> names = new ArrayList<>();
                for (JsonElement to : message.getAsJsonArray("toUserIds")) {
                    names.add(store.find("users", "userId", to.getAsInt()).get("name").getAsString());
                }
                JsonArray files = message.getAsJsonArray("files");
                JsonObject row = new JsonObject();
                row.addProperty("subject", message.get("subject").getAsString());
                row.addProperty("message_body", message.get("body").getAsString());
                row.addProperty("created", message.get("created").getAsString());
                row.addProperty("recipients", String.join(", ", names));
                row.add("fileList", files);
                row.addProperty("fileName", files.size() > 0 ? files.get(0).getAsString() : "");
                rows.add(0, row);
            }
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return Store.success("", out);
        }
    }

    private Object send(StubServer.Call call) {
        synchronized (store) {
            JsonArray to = call.fields.getAsJsonArray("userIds");
            if (to == null || to.size() == 0) {
                return Store.failure("Choose at least one user");
            }
            for (JsonElement id : to) {
                if (store.find("users", "userId", id.getAsInt()) == null) {
                    return Store.failure("No such user: " + id.getAsInt());
                }
            }
            long messageId = 0;
            for (JsonElement e : store.list("messages")) {
                messageId = Math.max(messageId, e.getAsJsonObject().get("messageId").getAsLong());
            }
            JsonObject message = new JsonObject();
            message.addProperty("messageId", messageId + 1);
            message.addProperty("fromUserId", Integer.parseInt(call.string("userId")));
            message.add("toUserIds", to);
            message.addProperty("subject", call.string("subject"));
            message.addProperty("body", call.string("messageBody"));
            message.addProperty("created", now());
            message.addProperty("isPriority", false);
            message.add("readBy", new JsonArray());
            message.add("files", new JsonArray());
            message.add("replies", new JsonArray());
            store.list("messages").add(message);
            return Store.success("Message sent", null);
        }
    }

    /** The message, if the user sent it or received it. */
    private JsonObject message(StubServer.Call call) throws StubServer.StatusException {
        JsonObject message = store.find("messages", "messageId", call.string("msg_id"));
        int userId = Integer.parseInt(call.string("user_id"));
        if (message == null || message.get("fromUserId").getAsInt() != userId && !has(message.get("toUserIds"), userId)) {
            throw new StubServer.StatusException(404, "No such message");
        }
        return message;
    }

    private Object replies(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonObject message = message(call);
            JsonArray replies = new JsonArray();
            for (JsonElement e : message.getAsJsonArray("replies")) {
                JsonObject reply = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("userReply", sender(reply.get("userId").getAsInt()));
                row.addProperty("created", reply.get("created").getAsString());
                row.addProperty("subject", message.get("subject").getAsString());
                row.addProperty("message_body", reply.get("body").getAsString());
                replies.add(row);
            }
            JsonObject out = Store.success("", null);
            out.add("replies", replies);
            return out;
        }
    }

    private Object reply(StubServer.Call call) throws StubServer.StatusException {
        synchronized (store) {
            JsonObject message = message(call);
            if (call.string("comment").trim().isEmpty()) {
                return Store.failure("Reply is empty");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("userId", Integer.parseInt(call.string("user_id")));
            reply.addProperty("body", call.string("comment").trim());
            reply.addProperty("created", now());
            message.getAsJsonArray("replies").add(reply);
            return Store.success("Reply sent", null);
        }
    }
}
