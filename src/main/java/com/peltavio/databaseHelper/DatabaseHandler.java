package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.ClassSectionDetail;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "peltavio.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_ACCOUNT = "account";
    private static final String TABLE_OFFLINE_FEEDS = "offline_feeds";

    private static DatabaseHandler instance;

    public DatabaseHandler(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (id INTEGER, user_id INTEGER PRIMARY KEY, username TEXT, password TEXT, name TEXT, photo TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE_FEEDS + " (unique_id INTEGER PRIMARY KEY, data TEXT, status TEXT, user_id TEXT)");
        createFeedTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the account, replacing the row of the same user. */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("id", account.getId());
        values.put("user_id", account.getUserId());
        values.put("username", account.getUsername());
        values.put("password", account.getPassword());
        values.put("name", account.getName());
        values.put("photo", account.getPhoto());
        getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Account> getAllAccountList() {
        List<Account> accounts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_ACCOUNT, null, null, null, null, null, "user_id")) {
            while (c.moveToNext()) {
                accounts.add(new Account(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
            }
        }
        return accounts;
    }

    /** Moves offline feeds from one status to another: the one with this id, or all when it is 0. */
    public void updatePendingFeedStatus(String fromStatus, String toStatus, long uniqueId) {
        ContentValues values = new ContentValues();
        values.put("status", toStatus);
        if (uniqueId == 0L) {
            getWritableDatabase().update(TABLE_OFFLINE_FEEDS, values, "status = ?", new String[]{fromStatus});
        } else {
            getWritableDatabase().update(TABLE_OFFLINE_FEEDS, values, "status = ? AND unique_id = ?",
                    new String[]{fromStatus, String.valueOf(uniqueId)});
        }
    }

    // --- feed ---

    private void createFeedTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE feeds (feed_id INTEGER, user_id INTEGER, academic_year_id INTEGER, position INTEGER, data TEXT, PRIMARY KEY (feed_id, user_id, academic_year_id))");
        db.execSQL("CREATE TABLE classes (class_id INTEGER, class_name TEXT, user_id TEXT, PRIMARY KEY (class_id, user_id))");
        db.execSQL("CREATE TABLE sections (section_id INTEGER, section_name TEXT, class_id INTEGER, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (section_id, user_id))");
        db.execSQL("CREATE TABLE class_sections (class_section_id INTEGER, class_id INTEGER, section_id INTEGER, user_id TEXT, PRIMARY KEY (class_section_id, user_id))");
        db.execSQL("CREATE TABLE periods (period_id INTEGER, period_name TEXT, attendance_status TEXT, school_id TEXT, PRIMARY KEY (period_id, school_id))");
        db.execSQL("CREATE TABLE diary_tags (tag_id INTEGER, tag_name TEXT, school_id INTEGER, PRIMARY KEY (tag_id, school_id))");
        db.execSQL("CREATE TABLE subjects (subject_id INTEGER, subject_name TEXT, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (subject_id, user_id))");
        db.execSQL("CREATE TABLE class_section_subject (class_section_id INTEGER, subject_id INTEGER, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (class_section_id, subject_id, user_id))");
        db.execSQL("CREATE TABLE user_class_section (user_id INTEGER, class_section_id INTEGER, owner_id TEXT, PRIMARY KEY (user_id, class_section_id, owner_id))");
        db.execSQL("CREATE TABLE user_class_section_subject (user_id INTEGER, class_section_id INTEGER, subject_id INTEGER, PRIMARY KEY (user_id, class_section_id, subject_id))");
        db.execSQL("CREATE TABLE search_users (user_id INTEGER, user_type_id INTEGER, name TEXT, mobile_number TEXT, owner_id TEXT, PRIMARY KEY (user_id, owner_id))");
        db.execSQL("CREATE TABLE parent_child_details (student_id INTEGER, parent_id INTEGER, owner_id TEXT, PRIMARY KEY (student_id, parent_id, owner_id))");
        db.execSQL("CREATE TABLE groups (group_id INTEGER, group_name TEXT, user_id INTEGER, PRIMARY KEY (group_id, user_id))");
        db.execSQL("CREATE TABLE group_members (group_id INTEGER, user_id INTEGER, PRIMARY KEY (group_id, user_id))");
        db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY, data TEXT)");
    }

    private void replace(String table, ContentValues values) {
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The cached feeds of the user and year, in list order, after a null header at index 0. */
    public List<FeedListResponse.FeedArrayList> fetchFeedListFromDb(long userId, long academicYearId, int offset) {
        List<FeedListResponse.FeedArrayList> feeds = new ArrayList<>();
        feeds.add(null);
        Gson gson = new Gson();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM feeds WHERE user_id = ? AND academic_year_id = ? ORDER BY position LIMIT -1 OFFSET ?",
                new String[]{String.valueOf(userId), String.valueOf(academicYearId), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                feeds.add(gson.fromJson(c.getString(0), FeedListResponse.FeedArrayList.class));
            }
        }
        return feeds;
    }

    /** Replaces the cached feeds of the user and year with the list (null entries are skipped). */
    public void addFeed(long userId, long academicYearId, List<FeedListResponse.FeedArrayList> feeds) {
        SQLiteDatabase db = getWritableDatabase();
        Gson gson = new Gson();
        db.beginTransaction();
        try {
            db.delete("feeds", "user_id = ? AND academic_year_id = ?", new String[]{String.valueOf(userId), String.valueOf(academicYearId)});
            int position = 0;
            for (FeedListResponse.FeedArrayList feed : feeds) {
                if (feed == null || feed.getFeedDetails() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("feed_id", Long.parseLong(feed.getFeedDetails().getId()));
                values.put("user_id", userId);
                values.put("academic_year_id", academicYearId);
                values.put("position", position++);
                values.put("data", gson.toJson(feed));
                db.insertWithOnConflict("feeds", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateFeed(long userId, long academicYearId, FeedListResponse.FeedArrayList feed, String feedId) {
        ContentValues values = new ContentValues();
        values.put("data", new Gson().toJson(feed));
        getWritableDatabase().update("feeds", values, "feed_id = ? AND user_id = ? AND academic_year_id = ?",
                new String[]{feedId, String.valueOf(userId), String.valueOf(academicYearId)});
    }

    public void deleteFeed(long feedId) {
        getWritableDatabase().delete("feeds", "feed_id = ?", new String[]{String.valueOf(feedId)});
    }

    public void truncateTables(String... tables) {
        for (String table : tables) {
            getWritableDatabase().delete(table, null, null);
        }
    }

    public void addClasses(List<ClassSectionDetail> details, String userId) {
        for (ClassSectionDetail detail : details) {
            ContentValues values = new ContentValues();
            values.put("class_id", detail.getClassId());
            values.put("class_name", detail.getClassName());
            values.put("user_id", userId);
            replace("classes", values);
        }
    }

    public void addSections(List<ClassSectionDetail> details, String academicYearId, String userId) {
        for (ClassSectionDetail detail : details) {
            ContentValues values = new ContentValues();
            values.put("section_id", detail.getSectionId());
            values.put("section_name", detail.getSectionName());
            values.put("class_id", detail.getClassId());
            values.put("academic_year_id", academicYearId);
            values.put("user_id", userId);
            replace("sections", values);
        }
    }

    public void addClassSections(List<ClassSectionDetail> details, String userId) {
        for (ClassSectionDetail detail : details) {
            ContentValues values = new ContentValues();
            values.put("class_section_id", detail.getClassSectionId());
            values.put("class_id", detail.getClassId());
            values.put("section_id", detail.getSectionId());
            values.put("user_id", userId);
            replace("class_sections", values);
        }
    }

    public void addPeriods(List<ResponseObject> periods, String schoolId) {
        for (ResponseObject period : periods) {
            ContentValues values = new ContentValues();
            values.put("period_id", period.getId());
            values.put("period_name", period.getName());
            values.put("attendance_status", period.getAttendanceStatus());
            values.put("school_id", schoolId);
            replace("periods", values);
        }
    }

    public boolean hasDiaryTagsForSchool(long schoolId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM diary_tags WHERE school_id = ? LIMIT 1", new String[]{String.valueOf(schoolId)})) {
            return c.moveToFirst();
        }
    }

    public void addDiaryTag(List<DiaryTagDataResponse.DiaryTagResponseData> tags, long schoolId) {
        for (DiaryTagDataResponse.DiaryTagResponseData tag : tags) {
            ContentValues values = new ContentValues();
            values.put("tag_id", tag.getTag_id());
            values.put("tag_name", tag.getTag_name());
            values.put("school_id", schoolId);
            replace("diary_tags", values);
        }
    }

    public List<DiaryTagDataResponse.DiaryTagResponseData> getDiaryTagData() {
        List<DiaryTagDataResponse.DiaryTagResponseData> tags = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT tag_id, tag_name FROM diary_tags ORDER BY tag_name", null)) {
            while (c.moveToNext()) {
                tags.add(new DiaryTagDataResponse.DiaryTagResponseData(c.getInt(0), c.getString(1)));
            }
        }
        return tags;
    }

    public void addSubject(List<AllSubject> subjects, String academicYearId, String userId) {
        for (AllSubject subject : subjects) {
            ContentValues values = new ContentValues();
            values.put("subject_id", subject.getSubjectId());
            values.put("subject_name", subject.getSubjectName());
            values.put("academic_year_id", academicYearId);
            values.put("user_id", userId);
            replace("subjects", values);
        }
    }

    public void addClassSectionSubject(List<AllClassSectionSubject> rows, String academicYearId, String userId) {
        for (AllClassSectionSubject row : rows) {
            ContentValues values = new ContentValues();
            values.put("class_section_id", row.getClassSectionId());
            values.put("subject_id", row.getSubjectId());
            values.put("academic_year_id", academicYearId);
            values.put("user_id", userId);
            replace("class_section_subject", values);
        }
    }

    public void addUserClassSection(List<AllUserClassSection> rows, String ownerId) {
        for (AllUserClassSection row : rows) {
            ContentValues values = new ContentValues();
            values.put("user_id", row.getUserId());
            values.put("class_section_id", row.getClassSectionId());
            values.put("owner_id", ownerId);
            replace("user_class_section", values);
        }
    }

    public void addUserClassSectionSubject(List<AllUserClassSectionSubject> rows) {
        for (AllUserClassSectionSubject row : rows) {
            ContentValues values = new ContentValues();
            values.put("user_id", row.getUserId());
            values.put("class_section_id", row.getClassSectionId());
            values.put("subject_id", row.getSubjectId());
            replace("user_class_section_subject", values);
        }
    }

    public void addUserListToDatabase(List<SearchUser> users, String ownerId) {
        for (SearchUser user : users) {
            ContentValues values = new ContentValues();
            values.put("user_id", user.getUserId());
            values.put("user_type_id", user.getUserTypeId());
            values.put("name", user.getName());
            values.put("mobile_number", user.getMobileNumber());
            values.put("owner_id", ownerId);
            replace("search_users", values);
        }
    }

    public void updateSingleSearchUser(String userId, String mobileNumber) {
        ContentValues values = new ContentValues();
        values.put("mobile_number", mobileNumber);
        getWritableDatabase().update("search_users", values, "user_id = ?", new String[]{userId});
    }

    public void addParentChildDetail(List<StudentParentIds> rows, String ownerId) {
        for (StudentParentIds row : rows) {
            ContentValues values = new ContentValues();
            values.put("student_id", row.getStudentId());
            values.put("parent_id", row.getParentId());
            values.put("owner_id", ownerId);
            replace("parent_child_details", values);
        }
    }

    public void addGroupsMember(List<GroupMember> members, boolean replaceExisting) {
        for (GroupMember member : members) {
            ContentValues values = new ContentValues();
            values.put("group_id", member.getGroupId());
            values.put("user_id", member.getUserId());
            getWritableDatabase().insertWithOnConflict("group_members", null, values,
                    replaceExisting ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** The teachers among the searchable users, by name. */
    public List<TeacherName> getAllTeachers() {
        List<TeacherName> teachers = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT user_id, name FROM search_users WHERE user_type_id = ? ORDER BY name",
                new String[]{"4"})) {
            while (c.moveToNext()) {
                TeacherName teacher = new TeacherName();
                teacher.setTeacherId(c.getInt(0));
                teacher.setTeacherName(c.getString(1));
                teachers.add(teacher);
            }
        }
        return teachers;
    }

    /** One page of the user's diaries, by name. */
    public List<Group> getDiaryListsPaged(int userId, int offset, int limit) {
        List<Group> groups = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT group_id, group_name FROM groups WHERE user_id = ? ORDER BY group_name LIMIT ? OFFSET ?",
                new String[]{String.valueOf(userId), String.valueOf(limit), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                groups.add(new Group(c.getInt(0), c.getString(1)));
            }
        }
        return groups;
    }

    /** The user's diaries, by name, none ticked. */
    public List<Diary> getAllGroupsByUserId(long userId) {
        List<Diary> diaries = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT group_id, group_name FROM groups WHERE user_id = ? ORDER BY group_name",
                new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                diaries.add(new Diary(c.getInt(0), c.getString(1), 0));
            }
        }
        return diaries;
    }

    /** Removes the offline feed with this id when it has the given status. */
    public void deletePendingFromDB(String status, long uniqueId) {
        getWritableDatabase().delete(TABLE_OFFLINE_FEEDS, "status = ? AND unique_id = ?", new String[]{status, String.valueOf(uniqueId)});
    }
}
