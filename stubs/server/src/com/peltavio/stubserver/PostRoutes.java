package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Posting to the feed (each post type, to the chosen diaries; birthday wishes), the meeting link, admin approval
 * of posts (list, approve with tags, reject; editing is FeedRoutes' editFeed) and the
 * school-setup saves.
 *
 * A post is kept in "feeds" as FeedRoutes keeps feeds (feedId, feedType, message, diaryIds,
 * tagIds, approved, ...); what only some post types have (event, job, link, quiz, photos, videos, meeting
 * link) is kept under "details" in the app's feedDetails shape. Posts of users other than admins
 * wait for approval (approved false) when the school has the feed-approval module; a rejected
 * post is marked rejected (with rejectReason) and deleted.
 */
class PostRoutes {
    private final Store store;

    PostRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/v2feeds/savefeed2", this::saveFeed);
        routes.put("/v2profiles/postbrithdaywishes", this::birthdayWish);
        routes.put("/userdetails/fetchmeetinglink", this::meetingLink);
        routes.put("/v2feeds/fetchunapprovedfeedlist", this::unapprovedList);
        routes.put("/v2feeds/approvedfeed", this::approve);
        routes.put("/v2feeds/rejectfeed", this::reject);
        routes.put("/school/fetchschoolsetup", this::schoolSetup);
        routes.put("/school/saveschoolsetup", this::saveSchoolSetup);
    }

    private static String eventDate(String sent, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).format(new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(sent));
        } catch (java.text.ParseException e) {
            return sent;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The uploaded file part of that name, or null. */
    private static JsonObject part(StubServer.Call call, String name) {
        for (JsonElement file : call.fields.has("files") ? call.fields.getAsJsonArray("files") : new JsonArray()) {
            if (name.equals(text(file.getAsJsonObject(), "name"))) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new post in the feed list's shape, under the next feed id; the caller adds it to "feeds". */
    private JsonObject newFeed(JsonObject user, int academicYearId, String type, String message, JsonArray diaryIds, boolean approved) {
        int feedId = 0;
        for (JsonElement e : store.list("feeds")) {
            feedId = Math.max(feedId, e.getAsJsonObject().get("feedId").getAsInt());
        }
        JsonObject feed = new JsonObject();
        feed.addProperty("feedId", feedId + 1);
        feed.addProperty("schoolId", user.get("schoolId").getAsInt());
        feed.addProperty("academicYearId", academicYearId);
        feed.addProperty("userId", user.get("userId").getAsInt());
        feed.addProperty("feedType", type);
        feed.addProperty("message", message);
        feed.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        feed.add("diaryIds", diaryIds);
        feed.add("tagIds", new JsonArray());
        feed.addProperty("approved", approved);
        feed.add("likedBy", new JsonArray());
        feed.add("favouredBy", new JsonArray());
        return feed;
    }

    private synchronized Object saveFeed(StubServer.Call call) {
        JsonElement body = call.fields.get("body");
        if (body == null) {
            return Store.failure("No post was sent");
        }
        JsonObject post = (body.isJsonPrimitive() ? JsonParser.parseString(body.getAsString()) : body).getAsJsonObject();
        JsonObject user = store.find("users", "userId", text(post, "userId"));
        if (user == null || !text(user, "schoolId").equals(text(post, "schoolId"))) {
            return Store.failure("Unknown user");
        }
        String type = text(post, "type");
        JsonArray diaryIds = post.has("selectedDiaries") && post.get("selectedDiaries").isJsonArray() ? post.getAsJsonArray("selectedDiaries") : new JsonArray();
        if (diaryIds.size() == 0) {
            return Store.failure("Please select diaries");
        }
        for (JsonElement id : diaryIds) {
            JsonObject diary = store.find("diaries", "groupId", id.getAsString());
            if (diary == null || !text(diary, "schoolId").equals(text(post, "schoolId"))) {
                return Store.failure("Unknown diary " + id.getAsString());
            }
        }
        if ("quiz".equals(type)) {
            for (JsonElement q : post.getAsJsonArray("feedQuizList")) {
                int correct = 0;
                JsonArray options = q.getAsJsonObject().getAsJsonArray("quizOptionList");
                for (JsonElement o : options) {
                    correct += o.getAsJsonObject().get("correct").getAsBoolean() ? 1 : 0;
                }
                if (options.size() < 2 || correct == 0) {
                    return Store.failure("Every question needs two options and a correct answer");
                }
            }
        }

        JsonObject school = store.find("schools", "schoolId", text(post, "schoolId"));
        boolean needsApproval = school.getAsJsonObject("modules").get("has_feed_approval").getAsBoolean()
                && user.get("userTypeId").getAsInt() != 3;
        JsonArray diaryInts = new JsonArray();
        diaryIds.forEach(id -> diaryInts.add(id.getAsInt()));
        JsonObject feed = newFeed(user, post.get("academicYearId").getAsInt(), type, text(post, "description"), diaryInts, !needsApproval);
        int feedId = feed.get("feedId").getAsInt();

        JsonObject details = new JsonObject();
        details.addProperty("is_comments_enabled", post.has("commentsEnabled") && post.get("commentsEnabled").getAsBoolean());
        details.addProperty("meetingLink", text(post, "meetingLink"));
        JsonArray photos = new JsonArray();
        if (post.has("feedPhotoList") && post.get("feedPhotoList").isJsonArray()) {
            for (JsonElement p : post.getAsJsonArray("feedPhotoList")) {
                JsonObject photo = new JsonObject();
                JsonObject part = part(call, "photo" + photos.size());
                photo.addProperty("caption", text(p.getAsJsonObject(), "caption"));
                // A photo sent as a part (photo0, photo1, ...) is answered with the address it is served at.
                photo.addProperty("fileUrl", part != null ? text(part, "url") : text(p.getAsJsonObject(), "path"));
                photo.addProperty("fileName", text(p.getAsJsonObject(), "name"));
                photos.add(photo);
            }
        }
        details.add("photos", photos);
        JsonArray videos = new JsonArray();
        if (!text(post, "videoPath").isEmpty()) {
            JsonObject video = new JsonObject();
            video.addProperty("video_url", text(post, "videoPath"));
            videos.add(video);
        }
        details.add("videos", videos);
        // A job is answered under event too: the approval list reads a job's title, place and dates there.
        if ("event".equals(type) || "job".equals(type)) {
            JsonObject event = new JsonObject();
            event.addProperty("feed_id", String.valueOf(feedId));
            event.addProperty("event_title", text(post, "title"));
            event.addProperty("event_content", text(post, "description"));
            event.addProperty("location", text(post, "location"));
            // The app sends "dd-MM-yyyy hh:mm a"; the lists read the date as "EEEE, dd MMMM, yyyy".
            event.addProperty("event_start_date", eventDate(text(post, "fromDate"), "EEEE, dd MMMM, yyyy"));
            event.addProperty("event_end_date", eventDate(text(post, "toDate"), "EEEE, dd MMMM, yyyy"));
            event.addProperty("formattedStartDate", eventDate(text(post, "fromDate"), "dd MMM yyyy"));
            event.addProperty("formattedStartTime", eventDate(text(post, "fromDate"), "hh:mm a"));
            event.addProperty("formattedEndDate", eventDate(text(post, "toDate"), "dd MMM yyyy"));
            event.addProperty("formattedEndTime", eventDate(text(post, "toDate"), "hh:mm a"));
            details.add("event", event);
        }
        if ("job".equals(type)) {
            JsonObject job = new JsonObject();
            job.addProperty("job_title", text(post, "title"));
            job.addProperty("job_description", text(post, "description"));
            job.addProperty("job_location", text(post, "location"));
            job.addProperty("job_start_date", text(post, "fromDate"));
            job.addProperty("job_end_date", text(post, "toDate"));
            job.add("job_files", new JsonArray());
            details.add("job", job);
        } else if ("link".equals(type)) {
            JsonObject link = new JsonObject();
            link.addProperty("link_url", text(post, "sharedLink"));
            link.addProperty("link_description", text(post, "description"));
            details.add("link", link);
        } else if ("quiz".equals(type)) {
            JsonArray quiz = new JsonArray();
            int optionId = 1;
            for (JsonElement q : post.getAsJsonArray("feedQuizList")) {
                JsonObject question = new JsonObject();
                question.addProperty("quiz_id", String.valueOf(quiz.size() + 1));
                question.addProperty("quiz_question", text(q.getAsJsonObject(), "question"));
                JsonArray options = new JsonArray();
                for (JsonElement o : q.getAsJsonObject().getAsJsonArray("quizOptionList")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", String.valueOf(optionId++));
                    option.addProperty("option", text(o.getAsJsonObject(), "option"));
                    option.addProperty("correct", o.getAsJsonObject().get("correct").getAsBoolean());
                    options.add(option);
                }
                question.add("quiz_options", options);
                quiz.add(question);
            }
            details.add("quiz", quiz);
        }

        feed.add("details", details);
        feed.add("post", post);
        feed.add("files", call.fields.get("files"));
        store.list("feeds").add(feed);
        return Store.success(needsApproval ? "Feed has been sent for approval!" : "Posted successfully", null);
    }

    /**
     * A birthday wish: a post of type birthday to the class diaries of the given class section,
     * waiting for the admin's approval whoever sent it.
     */
    private synchronized Object birthdayWish(StubServer.Call call) {
        JsonObject author = store.find("users", "userId", call.string("postedBy"));
        JsonObject birthdayUser = store.find("users", "userId", call.string("userId"));
        if (author == null || birthdayUser == null || !text(author, "schoolId").equals(call.string("schoolId"))
                || !text(birthdayUser, "schoolId").equals(call.string("schoolId"))) {
            return Store.failure("Unknown user");
        }
        if (call.string("birthdayMessage").trim().isEmpty()) {
            return Store.failure("Please write a birthday message");
        }
        JsonArray diaryIds = new JsonArray();
        for (JsonElement e : store.list("diaries")) {
            JsonObject diary = e.getAsJsonObject();
            if (diary.has("classSectionId") && text(diary, "classSectionId").equals(call.string("classSectionId"))) {
                diaryIds.add(diary.get("groupId").getAsInt());
            }
        }
        JsonObject feed = newFeed(author, Integer.parseInt(call.string("currentAcademicYearId")), "birthday", call.string("birthdayMessage").trim(), diaryIds, false);
        feed.addProperty("birthdayUserId", Integer.parseInt(call.string("userId")));
        store.list("feeds").add(feed);
        return Store.success("Your birthday wish has been sent for approval", null);
    }

    private Object meetingLink(StubServer.Call call) {
        JsonObject link = store.find("meetingLinks", "userId", call.string("userId"));
        return link == null ? Store.failure("No meeting link") : Store.success(text(link, "link"), null);
    }

    /** The requester, who must be an admin of the school. */
    private JsonObject admin(String userId) throws StubServer.StatusException {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null || user.get("userTypeId").getAsInt() != 3) {
            throw new StubServer.StatusException(403, "Only an admin may approve posts");
        }
        return user;
    }

    private synchronized Object unapprovedList(StubServer.Call call) throws StubServer.StatusException {
        JsonObject user = admin(call.string("userId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("feeds")) {
            JsonObject feed = e.getAsJsonObject();
            if (!feed.get("approved").getAsBoolean() && !(feed.has("deleted") && feed.get("deleted").getAsBoolean())
                    && text(feed, "schoolId").equals(text(user, "schoolId")) && text(feed, "academicYearId").equals(call.string("academicYearId"))) {
                list.add(item(feed));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_page_count", 1);
        out.add("feed_list", list);
        return Store.success("", out);
    }

    /** A stored post in the app's feed-list shape (userDetails, feedDetails). */
    private JsonObject item(JsonObject feed) {
        JsonObject author = store.find("users", "userId", text(feed, "userId"));
        JsonObject poster = new JsonObject();
        poster.addProperty("id", text(author, "userId"));
        poster.addProperty("name", text(author, "name"));
        poster.addProperty("user_type_id", text(author, "userTypeId"));
        poster.addProperty("designation", text(author, "designation"));
        poster.addProperty("profile_photo", text(author, "userProfilePhoto"));
        JsonObject details = new JsonObject();
        if (feed.has("details")) {
            feed.getAsJsonObject("details").entrySet().forEach(d -> details.add(d.getKey(), d.getValue()));
        }
        details.addProperty("id", text(feed, "feedId"));
        details.addProperty("feed_type", text(feed, "feedType"));
        details.addProperty("feed_message", text(feed, "message"));
        details.addProperty("created", text(feed, "created"));
        details.addProperty("formatted_time", text(feed, "created"));
        JsonArray diaries = new JsonArray();
        for (JsonElement id : feed.getAsJsonArray("diaryIds")) {
            JsonObject diary = store.find("diaries", "groupId", id.getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("id", id.getAsString());
            d.addProperty("name", diary == null ? "" : text(diary, "name"));
            diaries.add(d);
        }
        details.add("diary_list", diaries);
        details.add("tag_list", new JsonArray());
        JsonObject row = new JsonObject();
        row.add("userDetails", poster);
        row.add("feedDetails", details);
        return row;
    }

    private JsonObject pendingFeed(String feedId) throws StubServer.StatusException {
        JsonObject feed = store.find("feeds", "feedId", feedId);
        if (feed == null || feed.get("approved").getAsBoolean() || (feed.has("deleted") && feed.get("deleted").getAsBoolean())) {
            throw new StubServer.StatusException(404, "No post waiting for approval with id " + feedId);
        }
        return feed;
    }

    private synchronized Object approve(StubServer.Call call) throws StubServer.StatusException {
        admin(call.string("userId"));
        JsonObject feed = pendingFeed(call.string("feedId"));
        JsonArray tagIds = new JsonArray();
        for (String id : call.string("tagIds").split(",")) {
            JsonObject tag = id.trim().isEmpty() ? null : store.find("feedTags", "tagId", id.trim());
            if (tag != null) {
                tagIds.add(tag.get("tagId").getAsInt());
            }
        }
        feed.add("tagIds", tagIds);
        feed.addProperty("approved", true);
        return Store.success("Post approved", null);
    }

    private synchronized Object reject(StubServer.Call call) throws StubServer.StatusException {
        admin(call.string("userId"));
        JsonObject feed = pendingFeed(call.string("feedId"));
        feed.addProperty("rejected", true);
        feed.addProperty("rejectReason", call.string("reason"));
        feed.addProperty("deleted", true);
        return Store.success("Post rejected", null);
    }

    private Object schoolSetup(StubServer.Call call) {
        JsonArray classes = new JsonArray();
        JsonArray sections = new JsonArray();
        JsonArray classSections = new JsonArray();
        String schoolId = call.string("schoolId");
        for (JsonElement e : store.list("classes")) {
            if (text(e.getAsJsonObject(), "schoolId").equals(schoolId)) {
                classes.add(text(e.getAsJsonObject(), "name"));
            }
        }
        for (JsonElement e : store.list("sections")) {
            if (text(e.getAsJsonObject(), "schoolId").equals(schoolId)) {
                sections.add(text(e.getAsJsonObject(), "name"));
            }
        }
        for (JsonElement e : store.list("classSections")) {
            JsonObject cls = store.find("classes", "classId", text(e.getAsJsonObject(), "classId"));
            if (cls != null && text(cls, "schoolId").equals(schoolId)) {
                classSections.add(text(e.getAsJsonObject(), "name"));
            }
        }
        JsonArray subjects = new JsonArray();
        for (JsonElement e : store.list("subjects")) {
            if (text(e.getAsJsonObject(), "schoolId").equals(schoolId)) {
                subjects.add(text(e.getAsJsonObject(), "name"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("subjects", subjects);
        out.add("classes", classes);
        out.add("sections", sections);
        out.add("classSections", classSections);
        return Store.success("", out);
    }

    private synchronized Object saveSchoolSetup(StubServer.Call call) {
        String schoolId = call.string("schoolId");
        JsonObject admin = store.find("users", "userId", call.string("userId"));
        if (admin == null || admin.get("userTypeId").getAsInt() != 3 || !text(admin, "schoolId").equals(schoolId)) {
            return Store.failure("Only the school's admin may set up the school");
        }
        JsonArray subjects = call.fields.getAsJsonArray("subjects");
        JsonArray pairs = call.fields.getAsJsonArray("classSectionSubjects");
        if (subjects == null || subjects.size() == 0 || pairs == null || pairs.size() == 0) {
            return Store.failure("Select subjects and class sections");
        }
        for (JsonElement s : subjects) {
            boolean known = false;
            for (JsonElement e : store.list("subjects")) {
                known |= text(e.getAsJsonObject(), "schoolId").equals(schoolId) && text(e.getAsJsonObject(), "name").equalsIgnoreCase(s.getAsString());
            }
            if (!known) {
                JsonObject subject = new JsonObject();
                subject.addProperty("subjectId", store.list("subjects").size() + 1);
                subject.addProperty("schoolId", Integer.parseInt(schoolId));
                subject.addProperty("name", s.getAsString());
                store.list("subjects").add(subject);
            }
        }
        for (JsonElement p : pairs) {
            JsonObject pair = new JsonObject();
            pair.addProperty("schoolId", Integer.parseInt(schoolId));
            pair.addProperty("classSectionSubject", p.getAsString());
            store.list("schoolSetupClassSectionSubjects").add(pair);
        }
        return Store.success("School setup saved", null);
    }
}
