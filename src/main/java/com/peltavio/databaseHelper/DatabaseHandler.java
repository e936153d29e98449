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
        createExamTables(db);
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

    // --- exams ---

    private static final String TABLE_EXAMS = "exams";
    private static final String TABLE_EXAM_ANSWERS = "exam_answers";

    private void createExamTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EXAMS + " (exam_id TEXT PRIMARY KEY, exam_name TEXT, start_date_time TEXT, end_date_time TEXT, time_spent INTEGER, user_string TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EXAM_ANSWERS + " (exam_id TEXT, question_id INTEGER, answer TEXT, PRIMARY KEY (exam_id, question_id))");
    }

    /** Milliseconds already spent in the exam; 0 if it was never started here. */
    public long getTimeSpentInExam(String examId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT time_spent FROM " + TABLE_EXAMS + " WHERE exam_id = ?", new String[]{examId})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    /** Saves a started exam, replacing the row of the same exam. */
    public void insertExam(com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem item, String userString) {
        ContentValues values = new ContentValues();
        values.put("exam_id", item.getExamId());
        values.put("exam_name", item.getExamName());
        values.put("start_date_time", item.getExamStartDateTime());
        values.put("end_date_time", item.getExamEndDateTime());
        values.put("time_spent", item.getTimeSpent());
        values.put("user_string", userString);
        getWritableDatabase().insertWithOnConflict(TABLE_EXAMS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the time spent in the exam. */
    public void updateExam(com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem item) {
        ContentValues values = new ContentValues();
        values.put("time_spent", item.getTimeSpent());
        getWritableDatabase().update(TABLE_EXAMS, values, "exam_id = ?", new String[]{item.getExamId()});
    }

    /** Removes the exam and its saved answers. */
    public void deleteExam(String examId) {
        getWritableDatabase().delete(TABLE_EXAM_ANSWERS, "exam_id = ?", new String[]{examId});
        getWritableDatabase().delete(TABLE_EXAMS, "exam_id = ?", new String[]{examId});
    }

    /** Saves the answer to one question, replacing an earlier answer to it. */
    public void insertAnswer(String examId, com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected answer) {
        ContentValues values = new ContentValues();
        values.put("exam_id", examId);
        values.put("question_id", answer.getQuestionId());
        values.put("answer", new com.google.gson.Gson().toJson(answer));
        getWritableDatabase().insertWithOnConflict(TABLE_EXAM_ANSWERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected> getExamAnswers(String examId) {
        List<com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected> answers = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT answer FROM " + TABLE_EXAM_ANSWERS + " WHERE exam_id = ? ORDER BY question_id", new String[]{examId})) {
            while (c.moveToNext()) {
                answers.add(new com.google.gson.Gson().fromJson(c.getString(0), com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected.class));
            }
        }
        return answers;
    }

    /** The exams started on this device and not yet submitted. */
    public List<com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem> getActiveExaminations() {
        List<com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT exam_id, exam_name, start_date_time, end_date_time, time_spent, user_string FROM " + TABLE_EXAMS, null)) {
            while (c.moveToNext()) {
                com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem item = new com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem();
                item.setExamId(c.getString(0));
                item.setExamName(c.getString(1));
                item.setExamStartDateTime(c.getString(2));
                item.setExamEndDateTime(c.getString(3));
                item.setTimeSpent(c.getLong(4));
                item.setUserString(c.getString(5));
                items.add(item);
            }
        }
        return items;
    }
}
