package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;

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

    // --- post ---

    /** The user's diaries (groups), with the class section a class diary belongs to. */
    private static final String TABLE_GROUPS = "groups";
    private static final String TABLE_DIARY_TAGS = "diary_tags";

    private SQLiteDatabase postDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUPS + " (group_id INTEGER, user_id INTEGER, school_id INTEGER, group_name TEXT, description TEXT, class_section_id INTEGER, class_section_name TEXT, PRIMARY KEY (group_id, user_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DIARY_TAGS + " (id TEXT, tag_name TEXT, school_id INTEGER, PRIMARY KEY (id, school_id))");
        return db;
    }

    /** Queues a post for upload (status "pending"); the feed's uploader sends it. */
    public void insertOfflineFeedToDB(String json, long uniqueId, String status, String userId) {
        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("data", json);
        values.put("status", status);
        values.put("user_id", userId);
        getWritableDatabase().insertWithOnConflict(TABLE_OFFLINE_FEEDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves the user's diaries; with replace, a diary of the same id is overwritten. */
    public void addGroup(List<Group> groups, boolean replace) {
        SQLiteDatabase db = postDatabase();
        for (Group group : groups) {
            ContentValues values = new ContentValues();
            values.put("group_id", group.getGroupId());
            values.put("user_id", group.getUserId());
            values.put("school_id", group.getSchoolId());
            values.put("group_name", group.getGroupName());
            values.put("description", group.getDescription());
            db.insertWithOnConflict(TABLE_GROUPS, null, values, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** Marks a diary as the diary of a class section (class view of the diary picker). */
    public void setGroupClassSection(long groupId, int classSectionId, String classSectionName) {
        ContentValues values = new ContentValues();
        values.put("class_section_id", classSectionId);
        values.put("class_section_name", classSectionName);
        postDatabase().update(TABLE_GROUPS, values, "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    public List<Group> getDiaryLists(int userId) {
        List<Group> groups = new ArrayList<>();
        try (Cursor c = postDatabase().rawQuery("SELECT group_id, user_id, school_id, group_name, description FROM " + TABLE_GROUPS
                + " WHERE user_id = ? ORDER BY group_name", new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                Group group = new Group(c.getInt(1), c.getInt(2), c.getLong(0), c.getString(3));
                group.setDescription(c.getString(4));
                groups.add(group);
            }
        }
        return groups;
    }

    /** The class sections that have a diary of the user, each with its name. */
    public List<ClassViewData> getClassSectionNameListDiaryWise(String userId) {
        List<ClassViewData> list = new ArrayList<>();
        try (Cursor c = postDatabase().rawQuery("SELECT DISTINCT class_section_id, class_section_name FROM " + TABLE_GROUPS
                + " WHERE user_id = ? AND class_section_id > 0 ORDER BY class_section_name", new String[]{userId})) {
            while (c.moveToNext()) {
                ClassViewData data = new ClassViewData();
                data.setClass_section_id(c.getInt(0));
                data.setClasSectionName(c.getString(1));
                data.setClass_name(c.getString(1));
                data.setSection_name("");
                list.add(data);
            }
        }
        return list;
    }

    public List<DiaryViewData> getDiaryViewData(int classSectionId, String classSectionName) {
        return diaryViewData("class_section_id = ?", String.valueOf(classSectionId));
    }

    /** The user's diaries that belong to no class section. */
    public List<DiaryViewData> getDiaryOthersData(int userId) {
        return diaryViewData("user_id = ? AND (class_section_id IS NULL OR class_section_id = 0)", String.valueOf(userId));
    }

    private List<DiaryViewData> diaryViewData(String where, String arg) {
        List<DiaryViewData> list = new ArrayList<>();
        try (Cursor c = postDatabase().rawQuery("SELECT DISTINCT group_id, group_name FROM " + TABLE_GROUPS + " WHERE " + where
                + " ORDER BY group_name", new String[]{arg})) {
            while (c.moveToNext()) {
                DiaryViewData data = new DiaryViewData();
                data.setDiaryId(c.getString(0));
                data.setDiaryName(c.getString(1));
                list.add(data);
            }
        }
        return list;
    }

    /** Saves the school's feed tags. */
    public void addDiaryTag(List<DiaryTagDataResponse.DiaryTagResponseData> tags, long schoolId) {
        SQLiteDatabase db = postDatabase();
        for (DiaryTagDataResponse.DiaryTagResponseData tag : tags) {
            ContentValues values = new ContentValues();
            values.put("id", tag.getId());
            values.put("tag_name", tag.getTag_name());
            values.put("school_id", schoolId);
            db.insertWithOnConflict(TABLE_DIARY_TAGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The feed tags (never null). */
    public List<DiaryTagDataResponse.DiaryTagResponseData> getDiaryTagData() {
        List<DiaryTagDataResponse.DiaryTagResponseData> tags = new ArrayList<>();
        try (Cursor c = postDatabase().rawQuery("SELECT id, tag_name FROM " + TABLE_DIARY_TAGS + " ORDER BY tag_name", null)) {
            while (c.moveToNext()) {
                tags.add(new DiaryTagDataResponse.DiaryTagResponseData(c.getString(0), c.getString(1)));
            }
        }
        return tags;
    }
}
