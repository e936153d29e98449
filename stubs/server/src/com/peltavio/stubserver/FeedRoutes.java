package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home feed (list, favourite, share, likes, delete, mobile number, badge counts) and the
 * reference data the feed's sync (ApiOptimizationManager) stores on the device.
 */
class FeedRoutes {
    private static final int PAGE = 20;
    private final Store store;

    FeedRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2feeds/feedlist", this::feedList);
        routes.put("/v2feeds/savefeedfavorite", this::favourite);
        routes.put("/v2feeds/sharefeed", this::share);
        routes.put("/v2feeds/fetchfeedlikeuserlist", this::likeUsers);
        routes.put("/v2feeds/feeddelete", this::delete);
        routes.put("/editfeed", this::edit);
        routes.put("/v2api/logout", this::logout);
        routes.put("/profiles/updatemobilenumber", this::updateMobileNumber);
        routes.put("/hardcoding/fetchlateassessmentsubmissionschools", this::lateAssessment);
        routes.put("/v2api/fetchbadgecount", this::badgeCount);
        routes.put("/v2userclasssections/getuserclasssection", this::userClassSections);
        routes.put("/periods/fetchperiods", this::periods);
        routes.put("/feeds/fetchfeedtags", this::feedTags);
        routes.put("/v2subjects/fetchsubjectlist", this::subjects);
        routes.put("/v2classsectionsubjects/fetchclasssectionsubjectmapping", this::classSectionSubjects);
        routes.put("/v2userclasssections/fetchuserclasssectionmapping", this::userClassSectionMapping);
        routes.put("/v2userclasssectionsubjects/fetchuserclasssectionsubjectmapping", this::userClassSectionSubjects);
        routes.put("/v2api/fetchuserslistbysearch", this::searchUsers);
        routes.put("/v2students/fetchparentchildmapping", this::parentChild);
        routes.put("/institution/fetchinstitutionlabels", this::institutionLabels);
        routes.put("/groups/fetchgroupmembers", this::groupMembers);
    }

    // ---- feed ----

    private JsonObject user(String userId) throws StubServer.StatusException {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null) {
            throw new StubServer.StatusException(400, "No such user");
        }
        return user;
    }

    private static Set<Integer> ints(JsonElement array) {
        Set<Integer> out = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> out.add(e.getAsInt()));
        }
        return out;
    }

    /** The diaries the user is a member of. */
    private Set<Integer> diariesOf(int userId) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (ints(diary.get("members")).contains(userId)) {
                out.add(diary.get("groupId").getAsInt());
            }
        }
        return out;
    }

    /** An admin sees the school's approved feeds; others the ones they wrote or got in a diary. */
    private boolean visible(JsonObject feed, JsonObject user) {
        if (feed.has("deleted") && feed.get("deleted").getAsBoolean()) {
            return false;
        }
        if (feed.get("schoolId").getAsInt() != user.get("schoolId").getAsInt()) {
            return false;
        }
        int userId = user.get("userId").getAsInt();
        if (feed.get("userId").getAsInt() == userId) {
            return true;
        }
        if (!feed.get("approved").getAsBoolean()) {
            return false;
        }
        if (user.get("userTypeId").getAsInt() == 3) {
            return true;
        }
        Set<Integer> mine = diariesOf(userId);
        mine.retainAll(ints(feed.get("diaryIds")));
        return !mine.isEmpty();
    }

    private JsonObject feedItem(JsonObject feed, int viewerId) {
        JsonObject author = store.find("users", "userId", feed.get("userId").getAsString());
        JsonObject userDetails = new JsonObject();
        userDetails.addProperty("id", author.get("userId").getAsString());
        userDetails.addProperty("name", author.get("name").getAsString());
        userDetails.addProperty("designation", author.get("designation").getAsString());
        userDetails.addProperty("profile_photo", author.get("userProfilePhoto").getAsString());
        userDetails.addProperty("user_type_id", author.get("userTypeId").getAsString());

        JsonObject details = new JsonObject();
        if (feed.has("details")) {
            // what only some post types have (PostRoutes): event, job, link, quiz, photos, videos, ...
            feed.getAsJsonObject("details").entrySet().forEach(d -> details.add(d.getKey(), d.getValue()));
        }
        details.addProperty("id", feed.get("feedId").getAsString());
        details.addProperty("feed_message", feed.get("message").getAsString());
        details.addProperty("feed_type", feed.get("feedType").getAsString());
        details.addProperty("created", feed.get("created").getAsString());
        details.addProperty("formatted_time", feed.get("created").getAsString());
        Set<Integer> likedBy = ints(feed.get("likedBy"));
        details.addProperty("like_count", likedBy.size());
        details.addProperty("is_liked", likedBy.contains(viewerId));
        details.addProperty("is_fav", ints(feed.get("favouredBy")).contains(viewerId));
        details.addProperty("share_count", feed.has("shareCount") ? feed.get("shareCount").getAsInt() : 0);
        JsonArray diaries = new JsonArray();
        for (int groupId : ints(feed.get("diaryIds"))) {
            JsonObject diary = store.find("diaries", "groupId", groupId);
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(groupId));
            d.addProperty("name", diary == null ? "" : diary.get("name").getAsString());
            diaries.add(d);
        }
        details.add("diary_list", diaries);
        JsonArray tags = new JsonArray();
        for (int tagId : ints(feed.get("tagIds"))) {
            JsonObject tag = store.find("feedTags", "tagId", tagId);
            JsonObject t = new JsonObject();
            t.addProperty("tag_id", String.valueOf(tagId));
            t.addProperty("tag_name", tag == null ? "" : tag.get("name").getAsString());
            tags.add(t);
        }
        details.add("tag_list", tags);

        JsonObject item = new JsonObject();
        item.add("userDetails", userDetails);
        item.add("feedDetails", details);
        return item;
    }

    /**
     * Newest first. singleFeedId: just that feed; lastFeedId: the feeds newer than it; else the
     * newest page (noOfFeeds, or 20 when 0).
     */
    private synchronized Object feedList(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = user(call.string("userId"));
        int viewerId = user.get("userId").getAsInt();
        long lastFeedId = parse(call.string("lastFeedId"));
        long singleFeedId = parse(call.string("singleFeedId"));
        long count = parse(call.string("noOfFeeds"));
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonElement e : store.list("feeds")) {
            JsonObject feed = e.getAsJsonObject();
            long id = feed.get("feedId").getAsLong();
            if (!visible(feed, user) || (singleFeedId != 0 && id != singleFeedId) || (singleFeedId == 0 && id <= lastFeedId)) {
                continue;
            }
            feeds.add(feed);
        }
        feeds.sort((a, b) -> Long.compare(b.get("feedId").getAsLong(), a.get("feedId").getAsLong()));
        int limit = lastFeedId != 0 || singleFeedId != 0 ? feeds.size() : (int) (count > 0 ? count : PAGE);
        JsonArray page = new JsonArray();
        for (JsonObject feed : feeds.subList(0, Math.min(limit, feeds.size()))) {
            page.add(feedItem(feed, viewerId));
        }
        JsonObject responseObject = new JsonObject();
        responseObject.addProperty("total_page_count", (feeds.size() + PAGE - 1) / PAGE);
        responseObject.add("feed_list", page);
        return Store.success("", responseObject);
    }

    private static long parse(String value) {
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private JsonObject feed(String feedId) throws StubServer.StatusException {
        JsonObject feed = store.find("feeds", "feedId", feedId);
        if (feed == null || (feed.has("deleted") && feed.get("deleted").getAsBoolean())) {
            throw new StubServer.StatusException(400, "No such feed");
        }
        return feed;
    }

    private synchronized Object favourite(StubServer.Call call) throws StubServer.StatusException {
        JsonObject feed = feed(call.string("feedId"));
        int userId = user(call.string("userId")).get("userId").getAsInt();
        JsonArray favouredBy = new JsonArray();
        ints(feed.get("favouredBy")).stream().filter(id -> id != userId).forEach(favouredBy::add);
        boolean add = "yes".equalsIgnoreCase(call.string("status"));
        if (add) {
            favouredBy.add(userId);
        }
        feed.add("favouredBy", favouredBy);
        return Store.success(add ? "Added to favourites" : "Removed from favourites", null);
    }

    private synchronized Object share(StubServer.Call call) throws StubServer.StatusException {
        JsonObject feed = feed(call.string("feedId"));
        user(call.string("userId"));
        Set<Integer> diaryIds = ints(feed.get("diaryIds"));
        int before = diaryIds.size();
        diaryIds.addAll(ints(call.fields.get("diaryIds")));
        if (diaryIds.size() == before) {
            return Store.failure("The feed is already in the selected diaries");
        }
        JsonArray ids = new JsonArray();
        diaryIds.forEach(ids::add);
        feed.add("diaryIds", ids);
        feed.addProperty("shareCount", (feed.has("shareCount") ? feed.get("shareCount").getAsInt() : 0) + 1);
        return Store.success("Feed shared successfully", null);
    }

    private Object likeUsers(StubServer.Call call) throws StubServer.StatusException {
        JsonObject feed = feed(call.string("feedId"));
        JsonArray users = new JsonArray();
        for (int userId : ints(feed.get("likedBy"))) {
            JsonObject user = store.find("users", "userId", userId);
            JsonObject u = new JsonObject();
            u.addProperty("userId", userId);
            u.addProperty("name", user.get("name").getAsString());
            u.addProperty("designation", user.get("designation").getAsString());
            u.addProperty("profilePhoto", user.get("userProfilePhoto").getAsString());
            users.add(u);
        }
        return Store.success("", users);
    }

    /** The author, an admin, or a holder of the delete privilege (13) may delete. */
    private synchronized Object delete(StubServer.Call call) throws StubServer.StatusException {
        JsonObject feed = feed(call.string("feedId"));
        JsonObject user = user(call.string("userId"));
        boolean allowed = user.get("userTypeId").getAsInt() == 3 || feed.get("userId").getAsInt() == user.get("userId").getAsInt();
        for (JsonElement p : user.getAsJsonArray("privileges")) {
            JsonObject features = p.getAsJsonObject().getAsJsonObject("features");
            allowed |= features.get("featureId").getAsInt() == 13 && "Y".equals(features.get("isDelete").getAsString());
        }
        if (!allowed) {
            return Store.failure("You are not allowed to delete this feed");
        }
        feed.addProperty("deleted", true);
        return Store.success("Feed deleted successfully", null);
    }

    private synchronized Object updateMobileNumber(StubServer.Call call) throws StubServer.StatusException {
        String mobile = call.string("mobileNo");
        if (!mobile.matches("\\d{10}")) {
            return Store.failure("Please enter a valid phone number");
        }
        user(call.string("userId")).addProperty("mobileNumber", mobile);
        return Store.success("Mobile number updated", null);
    }

    private Object lateAssessment(StubServer.Call call) {
        JsonObject school = store.find("schools", "schoolId", call.string("schoolId"));
        JsonObject out = new JsonObject();
        out.addProperty("isLateSubmissionAllowed", school != null && school.has("lateAssessmentSubmission")
                && school.get("lateAssessmentSubmission").getAsBoolean());
        return out;
    }

    /** Unread notifications of the user; feeds (and messages) waiting for an admin's approval. */
    private Object badgeCount(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = user(call.string("userId"));
        int userId = user.get("userId").getAsInt();
        int schoolId = user.get("schoolId").getAsInt();
        int unread = 0;
        for (JsonElement e : store.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("userId") && n.get("userId").getAsInt() == userId && !(n.has("read") && n.get("read").getAsBoolean())) {
                unread++;
            }
        }
        int unapprovedFeeds = 0;
        for (JsonElement e : store.list("feeds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("schoolId").getAsInt() == schoolId && !f.get("approved").getAsBoolean()
                    && !(f.has("deleted") && f.get("deleted").getAsBoolean())) {
                unapprovedFeeds++;
            }
        }
        int unapprovedMessages = 0;
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("schoolId") && m.get("schoolId").getAsInt() == schoolId && m.has("approved") && !m.get("approved").getAsBoolean()) {
                unapprovedMessages++;
            }
        }
        JsonObject priority = new JsonObject();
        priority.addProperty("subject", "");
        priority.addProperty("body", "");
        JsonObject counts = new JsonObject();
        counts.addProperty("unreadNotifications", String.valueOf(unread));
        counts.addProperty("unapprovedFeeds", String.valueOf(unapprovedFeeds));
        counts.addProperty("unapprovedMessages", String.valueOf(unapprovedMessages));
        counts.add("priorityMessage", priority);
        return Store.success("", counts);
    }

    /** The author, or an admin, changes the feed's text (modifiedContent field "feed"). */
    private synchronized Object edit(StubServer.Call call) throws StubServer.StatusException {
        JsonObject feed = feed(call.string("feedId"));
        JsonObject user = user(call.string("userId"));
        if (user.get("userTypeId").getAsInt() != 3 && feed.get("userId").getAsInt() != user.get("userId").getAsInt()) {
            return Store.failure("You are not allowed to edit this feed");
        }
        JsonElement changes = call.fields.get("modifiedContent");
        if (changes != null && changes.isJsonArray()) {
            for (JsonElement e : changes.getAsJsonArray()) {
                if ("feed".equals(e.getAsJsonObject().get("field").getAsString())) {
                    feed.addProperty("message", e.getAsJsonObject().get("value").getAsString());
                }
            }
        }
        return Store.success("Feed updated successfully", null);
    }

    private Object logout(StubServer.Call call) throws StubServer.StatusException {
        user(call.string("userId"));
        return Store.success("Logged out", null);
    }

    // ---- reference data for the sync ----

    /** The list, or an empty one when the caller already holds this content (same hashString). */
    private static Object hashed(StubServer.Call call, JsonArray list) {
        String hash = Integer.toHexString(list.toString().hashCode());
        JsonObject out = Store.success("", hash.equals(call.string("hashString")) ? new JsonArray() : list);
        out.addProperty("hashString", hash);
        return out;
    }

    private JsonArray schoolRows(String list, String schoolId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The class sections of the user: all for an admin, else the own one and those of the diaries. */
    private Set<Integer> classSectionsOf(JsonObject user) {
        Set<Integer> out = new HashSet<>();
        int userId = user.get("userId").getAsInt();
        for (JsonElement e : store.list("classSections")) {
            int id = e.getAsJsonObject().get("classSectionId").getAsInt();
            if (user.get("userTypeId").getAsInt() == 3) {
                out.add(id);
            }
        }
        if (user.has("classSectionId")) {
            out.add(user.get("classSectionId").getAsInt());
        }
        for (JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (diary.has("classSectionId") && ints(diary.get("members")).contains(userId)) {
                out.add(diary.get("classSectionId").getAsInt());
            }
        }
        return out;
    }

    private synchronized Object userClassSections(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = user(call.string("userId"));
        JsonArray out = new JsonArray();
        for (int id : classSectionsOf(user)) {
            JsonObject cs = store.find("classSections", "classSectionId", id);
            JsonObject c = store.find("classes", "classId", cs.get("classId").getAsString());
            JsonObject s = store.find("sections", "sectionId", cs.get("sectionId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("classId", c.get("classId").getAsInt());
            row.addProperty("className", c.get("name").getAsString());
            row.addProperty("sectionId", s.get("sectionId").getAsInt());
            row.addProperty("sectionName", s.get("name").getAsString());
            row.addProperty("classSectionId", id);
            out.add(row);
        }
        return hashed(call, out);
    }

    private Object periods(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("periods", call.string("schoolId"))) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", p.get("periodId").getAsInt());
            row.addProperty("name", p.get("name").getAsString());
            row.addProperty("attendanceStatus", p.has("attendanceStatus") ? p.get("attendanceStatus").getAsString() : "");
            out.add(row);
        }
        return hashed(call, out);
    }

    private Object feedTags(StubServer.Call call) {
        JsonArray tags = new JsonArray();
        for (JsonElement e : schoolRows("feedTags", call.string("schoolId"))) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("tag_id", t.get("tagId").getAsInt());
            row.addProperty("tag_name", t.get("name").getAsString());
            tags.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("feedTags", tags);
        return Store.success("", out);
    }

    private Object subjects(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("subjects", call.string("schoolId"))) {
            JsonObject s = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("subjectId", s.get("subjectId").getAsInt());
            row.addProperty("subjectName", s.get("name").getAsString());
            out.add(row);
        }
        return hashed(call, out);
    }

    /** The school's class-section-subject mapping, each row with its id. */
    private Object classSectionSubjects(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("classSectionSubjects")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("classSectionSubjectId", t.get("classSectionSubjectId").getAsInt());
            row.addProperty("classSectionId", t.get("classSectionId").getAsInt());
            row.addProperty("subjectId", t.get("subjectId").getAsInt());
            out.add(row);
        }
        return hashed(call, out);
    }

    /** Each user of the school with each class section they belong to. */
    private Object userClassSectionMapping(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("users", call.string("schoolId"))) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userTypeId").getAsInt() == 3) {
                continue;
            }
            for (int id : classSectionsOf(user)) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", user.get("userId").getAsInt());
                row.addProperty("classSectionId", id);
                out.add(row);
            }
        }
        return hashed(call, out);
    }

    private Object userClassSectionSubjects(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("teacherSubjects")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("userId", t.get("userId").getAsInt());
            row.addProperty("classSectionId", t.get("classSectionId").getAsInt());
            row.addProperty("subjectId", t.get("subjectId").getAsInt());
            out.add(row);
        }
        return hashed(call, out);
    }

    private Object searchUsers(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("users", call.string("schoolId"))) {
            JsonObject user = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("userId", user.get("userId").getAsInt());
            row.addProperty("name", user.get("name").getAsString());
            row.addProperty("userTypeId", user.get("userTypeId").getAsInt());
            row.addProperty("mobileNumber", user.get("mobileNumber").getAsString());
            for (String key : new String[]{"userName", "designation", "emailId", "rollNo"}) {
                row.add(key, user.get(key));
            }
            out.add(row);
        }
        return hashed(call, out);
    }

    private Object parentChild(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("users", call.string("schoolId"))) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userTypeId").getAsInt() == 6 && user.has("childId")) {
                JsonObject row = new JsonObject();
                row.addProperty("studentId", user.get("childId").getAsInt());
                row.addProperty("parentId", user.get("userId").getAsInt());
                out.add(row);
            }
        }
        return hashed(call, out);
    }

    private Object institutionLabels(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schoolRows("institutionLabels", call.string("schoolId"))) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("name", l.get("name").getAsString());
            row.addProperty("value", l.get("value").getAsString());
            out.add(row);
        }
        return Store.success("", out);
    }

    /** The members of the diaries named in diaryIds ("1, 2"). */
    private Object groupMembers(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (String id : call.string("diaryIds").split(",")) {
            JsonObject diary = id.isBlank() ? null : store.find("diaries", "groupId", id.trim());
            if (diary == null) {
                continue;
            }
            for (int member : ints(diary.get("members"))) {
                JsonObject row = new JsonObject();
                row.addProperty("groupId", diary.get("groupId").getAsInt());
                row.addProperty("userId", member);
                out.add(row);
            }
        }
        return hashed(call, out);
    }
}
