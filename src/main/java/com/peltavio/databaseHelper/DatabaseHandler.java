package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltavio.databaseHelper.models.Account;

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
        createAttendanceTables(db);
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

    // --- attendance ---
    private static final String TABLE_CLASS = "class";
    private static final String TABLE_SECTION = "section";
    private static final String TABLE_CLASS_SECTION_SUBJECT = "class_section_subject";
    private static final String TABLE_STUDENT = "class_section_student";
    private static final String TABLE_NORMAL_ATTENDANCE = "normal_attendance";
    private static final String TABLE_ADVANCE_ATTENDANCE = "advance_attendance";
    private static final String TABLE_STUDENT_PARENT = "student_parent";

    private void createAttendanceTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CLASS + " (class_id INTEGER, class_name TEXT, user_id TEXT, PRIMARY KEY (class_id, user_id))");
        db.execSQL("CREATE TABLE " + TABLE_SECTION + " (class_section_id INTEGER PRIMARY KEY, section_id INTEGER, class_id INTEGER, section_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CLASS_SECTION_SUBJECT + " (class_section_subject_id INTEGER PRIMARY KEY, class_id INTEGER, class_section_id INTEGER, subject_id INTEGER, class_name TEXT, section_name TEXT, subject_name TEXT, user_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STUDENT + " (user_id INTEGER, class_section_id INTEGER, roll_no TEXT, name TEXT, parent_name TEXT, profile_photo TEXT, PRIMARY KEY (user_id, class_section_id))");
        db.execSQL("CREATE TABLE " + TABLE_NORMAL_ATTENDANCE + " (attendance_key TEXT PRIMARY KEY, class_section_id INTEGER, attendance_date TEXT, student_list TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ADVANCE_ATTENDANCE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, attendance_date TEXT, data TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_STUDENT_PARENT + " (student_id TEXT PRIMARY KEY, parent_id TEXT)");
    }

    /** A class the user teaches (filled by the sync). */
    public void addClass(com.peltavio.databaseHelper.models.Class c, String userId) {
        ContentValues values = new ContentValues();
        values.put("class_id", c.getClass_id());
        values.put("class_name", c.getClass_name());
        values.put("user_id", userId);
        getWritableDatabase().insertWithOnConflict(TABLE_CLASS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<com.peltavio.databaseHelper.models.Class> getAllClass(String userId) {
        List<com.peltavio.databaseHelper.models.Class> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT class_id, class_name FROM " + TABLE_CLASS + " WHERE user_id = ? ORDER BY class_name", new String[]{userId})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.Class row = new com.peltavio.databaseHelper.models.Class();
                row.setClass_id(c.getInt(0));
                row.setClass_name(c.getString(1));
                list.add(row);
            }
        }
        return list;
    }

    /** A section of a class, with its class-section id (filled by the sync). */
    public void addSection(com.peltavio.databaseHelper.models.Section s) {
        ContentValues values = new ContentValues();
        values.put("class_section_id", s.getClassSectionId());
        values.put("section_id", s.getSection_id());
        values.put("class_id", s.getClass_id());
        values.put("section_name", s.getSection_name());
        getWritableDatabase().insertWithOnConflict(TABLE_SECTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<com.peltavio.databaseHelper.models.Section> getAllSection(int classId) {
        List<com.peltavio.databaseHelper.models.Section> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT section_id, class_section_id, class_id, section_name FROM " + TABLE_SECTION + " WHERE class_id = ? ORDER BY section_name", new String[]{String.valueOf(classId)})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.Section row = new com.peltavio.databaseHelper.models.Section();
                row.setSection_id(c.getLong(0));
                row.setClassSectionId(c.getLong(1));
                row.setClass_id(c.getInt(2));
                row.setSection_name(c.getString(3));
                list.add(row);
            }
        }
        return list;
    }

    /** A subject taught in a class section, for the user (filled by the sync). */
    public void addClassSectionSubject(com.peltavio.databaseHelper.models.ClassSectionSubject s, String userId) {
        ContentValues values = new ContentValues();
        values.put("class_section_subject_id", s.getClassSectionSubjectId());
        values.put("class_id", s.getClassId());
        values.put("class_section_id", s.getClassSectionId());
        values.put("subject_id", s.getSubjectId());
        values.put("class_name", s.getClassName());
        values.put("section_name", s.getSectionName());
        values.put("subject_name", s.getSubjectName());
        values.put("user_id", userId);
        getWritableDatabase().insertWithOnConflict(TABLE_CLASS_SECTION_SUBJECT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<com.peltavio.databaseHelper.models.Subject> subjects(String sql, String arg) {
        List<com.peltavio.databaseHelper.models.Subject> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.Subject row = new com.peltavio.databaseHelper.models.Subject();
                row.setSubject_id(c.getInt(0));
                row.setSubject_name(c.getString(1));
                row.setClassSectionSubjectId(c.getInt(2));
                list.add(row);
            }
        }
        return list;
    }

    /** The subjects the user teaches, each once. */
    public List<com.peltavio.databaseHelper.models.Subject> getAllSubject(String userId) {
        return subjects("SELECT subject_id, subject_name, MIN(class_section_subject_id) FROM " + TABLE_CLASS_SECTION_SUBJECT + " WHERE user_id = ? GROUP BY subject_id ORDER BY subject_name", userId);
    }

    public List<com.peltavio.databaseHelper.models.Subject> getAllSubjectByClassSectionId(int classSectionId) {
        return subjects("SELECT subject_id, subject_name, class_section_subject_id FROM " + TABLE_CLASS_SECTION_SUBJECT + " WHERE class_section_id = ? ORDER BY subject_name", String.valueOf(classSectionId));
    }

    /** The class sections a subject is taught in. */
    public List<com.peltavio.databaseHelper.models.ClassSectionSubject> getAllClassSection(int subjectId) {
        List<com.peltavio.databaseHelper.models.ClassSectionSubject> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT class_section_subject_id, class_id, class_section_id, subject_id, class_name, section_name, subject_name FROM " + TABLE_CLASS_SECTION_SUBJECT + " WHERE subject_id = ? ORDER BY class_name, section_name", new String[]{String.valueOf(subjectId)})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.ClassSectionSubject row = new com.peltavio.databaseHelper.models.ClassSectionSubject();
                row.setClassSectionSubjectId(c.getInt(0));
                row.setClassId(c.getInt(1));
                row.setClassSectionId(c.getInt(2));
                row.setSubjectId(c.getInt(3));
                row.setClassName(c.getString(4));
                row.setSectionName(c.getString(5));
                row.setSubjectName(c.getString(6));
                list.add(row);
            }
        }
        return list;
    }

    private long longOf(String sql, long arg) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(arg)})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    public long getClassSectionId(long classSectionSubjectId) {
        return longOf("SELECT class_section_id FROM " + TABLE_CLASS_SECTION_SUBJECT + " WHERE class_section_subject_id = ?", classSectionSubjectId);
    }

    public long getClassIdFromClassSectionId(long classSectionId) {
        return longOf("SELECT class_id FROM " + TABLE_SECTION + " WHERE class_section_id = ?", classSectionId);
    }

    /** A student of a class section (filled by the sync). */
    public void addStudent(int classSectionId, com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel s) {
        ContentValues values = new ContentValues();
        values.put("user_id", s.getUserId());
        values.put("class_section_id", classSectionId);
        values.put("roll_no", s.getRollNo());
        values.put("name", s.getStudentName());
        values.put("parent_name", s.getParentName());
        values.put("profile_photo", s.getProfilePhoto());
        getWritableDatabase().insertWithOnConflict(TABLE_STUDENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel> getStudentList(int classSectionId) {
        List<com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT user_id, roll_no, name, parent_name, profile_photo FROM " + TABLE_STUDENT + " WHERE class_section_id = ?", new String[]{String.valueOf(classSectionId)})) {
            while (c.moveToNext()) {
                com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel row = new com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel();
                row.setUserId(c.getInt(0));
                row.setRollNo(c.getString(1));
                row.setStudentName(c.getString(2));
                row.setParentName(c.getString(3));
                row.setProfilePhoto(c.getString(4));
                list.add(row);
            }
        }
        return list;
    }

    /** Saves a class section's day attendance (its student list as JSON) under its key. */
    public void addAttendance(com.peltavio.databaseHelper.models.NormalAttendance attendance) {
        ContentValues values = new ContentValues();
        values.put("attendance_key", attendance.getKey());
        values.put("class_section_id", attendance.getClassSectionId());
        values.put("attendance_date", attendance.getAttendanceDate());
        values.put("student_list", attendance.getStudentList());
        values.put("status", attendance.getStatus());
        getWritableDatabase().insertWithOnConflict(TABLE_NORMAL_ATTENDANCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved student list JSON for the key, or "" when none. */
    public String getNormalAttendanceList(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT student_list FROM " + TABLE_NORMAL_ATTENDANCE + " WHERE attendance_key = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** Saves period attendance taken on a date, not yet uploaded (status 0). */
    public void addAdvanceAttendance(List<com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload.UserAttendance> userAttendances, String attendanceDate) {
        ContentValues values = new ContentValues();
        values.put("attendance_date", attendanceDate);
        values.put("data", new com.google.gson.Gson().toJson(userAttendances));
        values.put("status", 0);
        getWritableDatabase().insert(TABLE_ADVANCE_ATTENDANCE, null, values);
    }

    /** Marks the saved period attendance as uploaded (status 1). */
    public void updateAttendanceUploadStatus() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        getWritableDatabase().update(TABLE_ADVANCE_ATTENDANCE, values, "status = ?", new String[]{"0"});
    }

    /** A student's parent (filled by the sync). */
    public void addStudentParent(String studentId, String parentId) {
        ContentValues values = new ContentValues();
        values.put("student_id", studentId);
        values.put("parent_id", parentId);
        getWritableDatabase().insertWithOnConflict(TABLE_STUDENT_PARENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The student's parent id, or "" when not known. */
    public String getParentId(String studentId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT parent_id FROM " + TABLE_STUDENT_PARENT + " WHERE student_id = ?", new String[]{studentId})) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
