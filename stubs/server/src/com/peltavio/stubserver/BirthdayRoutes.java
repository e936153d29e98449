package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Upcoming birthdays: the school's users (seed field dateOfBirth, yyyy-MM-dd) whose birthday falls
 * today or in the next days of the window, soonest first; a wish is kept in "feeds" as a post of
 * type birthday (to the class diary of the given class section) that waits for the admin's approval.
 */
class BirthdayRoutes {
    private static final int UPCOMING_DAYS = 60;
    private final Store store;

    BirthdayRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2profiles/fetchuserbirthdaydetails", this::list);
        routes.put("/v2profiles/postbrithdaywishes", this::wish);
    }

    private JsonObject schoolUser(StubServer.Call call, String field) {
        JsonObject user = store.find("users", "userId", call.string(field));
        return user != null && user.get("schoolId").getAsString().equals(call.string("schoolId")) ? user : null;
    }

    private Object list(StubServer.Call call) {
        if (schoolUser(call, "userId") == null) {
            return Store.failure("Unknown user");
        }
        LocalDate today = LocalDate.now();
        List<Object[]> upcoming = new ArrayList<>();
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("dateOfBirth") || !user.get("schoolId").getAsString().equals(call.string("schoolId"))) {
                continue;
            }
            LocalDate next = MonthDay.from(LocalDate.parse(user.get("dateOfBirth").getAsString())).atYear(today.getYear());
            if (next.isBefore(today)) {
                next = MonthDay.from(next).atYear(today.getYear() + 1);
            }
            if (ChronoUnit.DAYS.between(today, next) < UPCOMING_DAYS) {
                upcoming.add(new Object[]{next, user});
            }
        }
        upcoming.sort(Comparator.comparing(o -> (LocalDate) o[0]));
        JsonArray out = new JsonArray();
        for (Object[] o : upcoming) {
            JsonObject user = (JsonObject) o[1];
            JsonObject birthday = new JsonObject();
            birthday.add("userId", user.get("userId"));
            birthday.add("name", user.get("name"));
            birthday.addProperty("birthday", ((LocalDate) o[0]).format(DateTimeFormatter.ofPattern("d MMMM", Locale.ENGLISH)));
            birthday.addProperty("classSectionId", user.has("classSectionId") ? user.get("classSectionId").getAsString() : "");
            out.add(birthday);
        }
        return Store.success(out.size() == 0 ? "No birthdays in the coming days" : "Birthday details fetched", out);
    }

    private Object wish(StubServer.Call call) {
        JsonObject author = schoolUser(call, "postedBy");
        if (author == null || schoolUser(call, "userId") == null) {
            return Store.failure("Unknown user");
        }
        if (call.string("birthdayMessage").trim().isEmpty()) {
            return Store.failure("Please write a birthday message");
        }
        JsonArray diaryIds = new JsonArray();
        for (JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (diary.has("classSectionId") && diary.get("classSectionId").getAsString().equals(call.string("classSectionId"))) {
                diaryIds.add(diary.get("groupId").getAsInt());
            }
        }
        synchronized (store) {
            int feedId = 0;
            for (JsonElement e : store.list("feeds")) {
                feedId = Math.max(feedId, e.getAsJsonObject().get("feedId").getAsInt());
            }
            JsonObject feed = new JsonObject();
            feed.addProperty("feedId", feedId + 1);
            feed.add("schoolId", author.get("schoolId"));
            feed.addProperty("academicYearId", Integer.parseInt(call.string("currentAcademicYearId")));
            feed.add("userId", author.get("userId"));
            feed.addProperty("feedType", "birthday");
            feed.addProperty("message", call.string("birthdayMessage").trim());
            feed.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            feed.add("diaryIds", diaryIds);
            feed.add("tagIds", new JsonArray());
            feed.addProperty("approved", false);
            feed.add("likedBy", new JsonArray());
            feed.add("favouredBy", new JsonArray());
            feed.addProperty("birthdayUserId", Integer.parseInt(call.string("userId")));
            store.list("feeds").add(feed);
        }
        return Store.success("Your birthday wish has been sent for approval", null);
    }
}
