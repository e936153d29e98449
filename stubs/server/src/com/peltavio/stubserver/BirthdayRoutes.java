package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Upcoming birthdays: the school's users (seed field dateOfBirth, yyyy-MM-dd) whose birthday falls
 * today or in the next days of the window, soonest first. A wish is a post, kept by PostRoutes.
 */
class BirthdayRoutes {
    private static final int UPCOMING_DAYS = 60;
    private final Store store;

    BirthdayRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2profiles/fetchuserbirthdaydetails", this::list);
    }

    private Object list(StubServer.Call call) {
        JsonObject requester = store.find("users", "userId", call.string("userId"));
        if (requester == null || !requester.get("schoolId").getAsString().equals(call.string("schoolId"))) {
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
}
