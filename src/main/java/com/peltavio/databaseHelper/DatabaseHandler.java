/*
 * Local SQLite store behind a process-wide singleton. It caches the account, diaries and members,
 * the synced school directory (classes, sections, subjects, users, parent links), feeds, exam
 * progress and attendance drafts, and queues offline posts. Sync writers mostly insert-or-replace
 * rows, each tagged with the user, owner or school it was fetched for. Screens read joined views
 * back as model lists, so several readers return rows only once all the tables they join have been
 * filled. onCreate builds every table except the class-section link table, which postDatabase
 * creates on demand.
 */
package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import com.google.gson.Gson;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.ClassSectionDetail;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.OtherUser;
import com.peltavio.databaseHelper.models.StudentParentName;
import com.peltavio.databaseHelper.models.Subject;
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
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app's local database.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "peltavio.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_ACCOUNT = "account";
    private static final String TABLE_OFFLINE_FEEDS = "offline_feeds";

    /**
     * Held for the life of the process; getInstance is synchronized, so concurrent first calls
     * still build a single helper.
     */
    private static DatabaseHandler instance;

    public DatabaseHandler(Context context) {
        // Uses the application context so that the helper, kept by the singleton, does not keep an
        // activity alive.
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
        // user_id is the primary key, so a later save for the same user replaces that row.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (id INTEGER, user_id INTEGER PRIMARY KEY, username TEXT, password TEXT, name TEXT, photo TEXT)");
        // unique_id is supplied by the caller, not generated, and status is free text such as
        // "pending".
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE_FEEDS + " (unique_id INTEGER PRIMARY KEY, data TEXT, status TEXT, user_id TEXT)");
        // SQLiteOpenHelper runs onCreate inside a transaction, so these helper calls belong to the
        // same all-or-nothing schema creation.
        createDiariesTables(db);
        createAttendanceTables(db);
        createFeedTables(db);
        createExamTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the account, replacing the row of the same user. The password is kept only as a
     * salted hash; nothing reads it back.
     */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("id", account.getId());
        values.put("user_id", account.getUserId());
        values.put("username", account.getUsername());
        // A fresh random salt is drawn on each save, so storing the same password twice gives two
        // different values; a null password throws inside hashPassword.
        values.put("password", hashPassword(account.getPassword()));
        values.put("name", account.getName());
        values.put("photo", account.getPhoto());
        // CONFLICT_REPLACE removes the existing row with this user_id before inserting the new
        // one.
        getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A PBKDF2 hash of the password with a random salt, as "salt:hash" in Base64. */
    private static String hashPassword(String password) {
        try {
            // 16 salt bytes with PBKDF2-HMAC-SHA1, 10000 iterations and a 256-bit key give a
            // 32-byte hash, so the stored text is 24 Base64 characters, a colon, then 44
            // characters.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Reached only when the platform lacks the algorithm; the exception is unchecked, so
            // it propagates straight out of addAccount.
            throw new IllegalStateException(e);
        }
    }

    public List<Account> getAllAccountList() {
        List<Account> accounts = new ArrayList<>();
        // Null columns selects every column in table order, so positions 0 to 5 are id, user_id,
        // username, password, name and photo, and the password position holds the salt:hash text;
        // rows come back sorted by user_id.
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
        // An id of 0 works as a wildcard: moving from status A to status B with id 0 updates every
        // row in A, while a non-zero id updates only that row, and only if it is still in A.
        if (uniqueId == 0L) {
            getWritableDatabase().update(TABLE_OFFLINE_FEEDS, values, "status = ?", new String[]{fromStatus});
        } else {
            getWritableDatabase().update(TABLE_OFFLINE_FEEDS, values, "status = ? AND unique_id = ?",
                    new String[]{fromStatus, String.valueOf(uniqueId)});
        }
    }

    // --- diaries ---

    public static final String TABLE_GROUPS = "groups";
    public static final String TABLE_GROUP_MEMBERS = "group_members";
    /** The school's users as the app knows them (user list sync); sections and parents are in user_class_section and parent_child_details. */
    public static final String TABLE_SEARCH_USERS = "search_users";

    private void createDiariesTables(SQLiteDatabase db) {
        // group_id alone is the key, so each diary holds a single user_id; a later save for
        // another user overwrites it with replace and is dropped without replace.
        db.execSQL("CREATE TABLE " + TABLE_GROUPS + " (group_id INTEGER PRIMARY KEY, user_id INTEGER, school_id INTEGER, group_name TEXT, description TEXT)");
        // The composite key makes each membership unique, which is what lets addGroupsMember
        // insert with CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE " + TABLE_GROUP_MEMBERS + " (group_id INTEGER, user_id INTEGER, PRIMARY KEY (group_id, user_id))");
        // Keyed by user_id, so each synced user has one row, rewritten by each sync.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_USERS + " (user_id INTEGER PRIMARY KEY, name TEXT, user_type_id INTEGER, designation TEXT, profile_photo TEXT,"
                + " class_section_id INTEGER, class_section_name TEXT, roll_number TEXT, parent_id INTEGER, mobile_number TEXT, owner_id TEXT, user_name TEXT, email TEXT)");
    }

    /** Saves the diaries; with replace, a diary already stored is overwritten. */
    public void addGroup(List<Group> groups, boolean replace) {
        // No transaction wraps the loop, so each row commits on its own and a failure midway
        // leaves the earlier diaries saved.
        SQLiteDatabase db = getWritableDatabase();
        for (Group group : groups) {
            ContentValues values = new ContentValues();
            values.put("group_id", group.getGroupId());
            values.put("user_id", group.getUserId());
            values.put("school_id", group.getSchoolId());
            values.put("group_name", group.getGroupName());
            values.put("description", group.getDescription());
            db.insertWithOnConflict(TABLE_GROUPS, null, values, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
            // A class-section id of 0 marks an ordinary diary. Otherwise the link row is written
            // through postDatabase, even when the diary insert itself was ignored.
            if (group.getClassSectionId() != 0) {
                setGroupClassSection(group.getGroupId(), group.getClassSectionId(), group.getClassSectionName());
            }
        }
    }

    /** Saves diary memberships; with replace, the diaries' stored members are replaced by the given ones. */
    public void addGroupsMember(List<com.peltavio.groupMembers.model.response.core.GroupMember> members, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        // With replace, each diary named in the list is emptied before any insert, so its stored
        // members become exactly the listed ones, while diaries not in the list are left
        // untouched. The delete repeats for every member of the same diary, and each repeat after
        // the first finds nothing.
        if (replace) {
            for (com.peltavio.groupMembers.model.response.core.GroupMember member : members) {
                db.delete(TABLE_GROUP_MEMBERS, "group_id = ?", new String[]{String.valueOf(member.getGroupId())});
            }
        }
        for (com.peltavio.groupMembers.model.response.core.GroupMember member : members) {
            ContentValues values = new ContentValues();
            values.put("group_id", member.getGroupId());
            values.put("user_id", member.getUserId());
            // CONFLICT_IGNORE skips pairs already stored, so duplicates in the list and repeated
            // calls add nothing.
            db.insertWithOnConflict(TABLE_GROUP_MEMBERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /** Adds the given users to the diary. */
    public void updateGroupMemberByGroupId(int groupId, List<Integer> memberIds) {
        // Wraps each id as a membership and appends through addGroupsMember without replace, so
        // existing members stay; ids [3, 7] for diary 12 add (12, 3) and (12, 7) if they are
        // missing.
        List<com.peltavio.groupMembers.model.response.core.GroupMember> members = new ArrayList<>();
        for (Integer memberId : memberIds) {
            members.add(new com.peltavio.groupMembers.model.response.core.GroupMember(groupId, memberId));
        }
        addGroupsMember(members, false);
    }

    /** The diaries stored for the user, by name. */
    public List<Group> getDiaryLists(int userId) {
        List<Group> groups = new ArrayList<>();
        // NOCASE ordering puts "art" before "Biology"; only rows stored under this user_id are
        // returned.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT user_id, school_id, group_id, group_name, description FROM " + TABLE_GROUPS
                + " WHERE user_id = ? ORDER BY group_name COLLATE NOCASE", new String[]{String.valueOf(userId)})) {
            while (c.moveToNext()) {
                Group group = new Group(c.getInt(0), c.getInt(1), c.getLong(2), c.getString(3));
                group.setDescription(c.getString(4));
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Rewrites the name and description of the stored diary; nothing changes when the group_id is
     * not stored.
     */
    public void updateGroupDetails(String name, String description, long groupId) {
        ContentValues values = new ContentValues();
        values.put("group_name", name);
        values.put("description", description);
        getWritableDatabase().update(TABLE_GROUPS, values, "group_id = ?", new String[]{String.valueOf(groupId)});
    }

    /** Removes the diary and its members. */
    public void deleteGroup(long groupId) {
        String[] args = {String.valueOf(groupId)};
        // Members are removed before the diary, in two separate deletes outside any transaction.
        getWritableDatabase().delete(TABLE_GROUP_MEMBERS, "group_id = ?", args);
        getWritableDatabase().delete(TABLE_GROUPS, "group_id = ?", args);
    }

    /** The diary's members, with name, designation, type and photo from the user list. */
    public List<com.peltavio.databaseHelper.models.GroupMember> getAllMemberByGroupId(int groupId) {
        List<com.peltavio.databaseHelper.models.GroupMember> members = new ArrayList<>();
        // The inner join on search_users leaves out members whose user was never synced; the rest
        // sort by name, ignoring case.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT m.group_id, m.user_id, u.name, u.designation, u.profile_photo, u.user_type_id FROM "
                + TABLE_GROUP_MEMBERS + " m JOIN " + TABLE_SEARCH_USERS + " u ON u.user_id = m.user_id WHERE m.group_id = ? ORDER BY u.name COLLATE NOCASE",
                new String[]{String.valueOf(groupId)})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.GroupMember member = new com.peltavio.databaseHelper.models.GroupMember();
                member.setGroupId(c.getLong(0));
                member.setUser_id(c.getInt(1));
                member.setName(c.getString(2));
                member.setDesignation(c.getString(3));
                member.setProfilePhoto(c.getString(4));
                member.setUserTypeId(c.getInt(5));
                members.add(member);
            }
        }
        return members;
    }

    /**
     * Deletes each (group_id, user_id) pair separately; pairs that are not stored are ignored.
     */
    public void deleteMembersFromDB(List<com.peltavio.databaseHelper.models.GroupMember> members) {
        for (com.peltavio.databaseHelper.models.GroupMember member : members) {
            getWritableDatabase().delete(TABLE_GROUP_MEMBERS, "group_id = ? AND user_id = ?",
                    new String[]{String.valueOf(member.getGroupId()), String.valueOf(member.getUser_id())});
        }
    }

    /** The user's class sections that have students (synced user_class_section), by name. */
    public List<ClassSectionName> getClassSectionNameList(String userId) {
        List<ClassSectionName> sections = new ArrayList<>();
        // Lists class sections that have a user of type 5 other than the caller, and takes only
        // the class_sections rows synced under this user, with classes and sections matched on the
        // same user. The display name joins class and section with a space, so "7" and "B" give "7
        // B", and ORDER BY 2 sorts on it. A null class or section name makes the whole display
        // name null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT ucs.class_section_id, cl.class_name || ' ' || s.section_name, cl.class_name, s.section_name FROM user_class_section ucs"
                + " JOIN " + TABLE_SEARCH_USERS + " u ON u.user_id = ucs.user_id JOIN class_sections cs ON cs.class_section_id = ucs.class_section_id"
                + " JOIN classes cl ON cl.class_id = cs.class_id AND cl.user_id = cs.user_id JOIN sections s ON s.section_id = cs.section_id AND s.user_id = cs.user_id"
                + " WHERE u.user_type_id = 5 AND u.user_id != ? AND cs.user_id = ? ORDER BY 2", new String[]{userId, userId})) {
            while (c.moveToNext()) {
                ClassSectionName section = new ClassSectionName();
                section.setClass_section_id(c.getInt(0));
                section.setClasSectionName(c.getString(1));
                section.setClass_name(c.getString(2));
                section.setSection_name(c.getString(3));
                sections.add(section);
            }
        }
        return sections;
    }

    /** The students of the class section, each with their parent (synced user_class_section and parent_child_details). */
    public List<StudentParentName> getStudentParentNameList(int classSectionId) {
        List<StudentParentName> students = new ArrayList<>();
        // LEFT JOINs keep a student who has no parent link; the parent id then reads 0 and the
        // parent name null. A student linked to two parents appears once per parent.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT s.user_id, s.name, s.roll_number, s.profile_photo, p.user_id, p.name FROM user_class_section ucs JOIN "
                + TABLE_SEARCH_USERS + " s ON s.user_id = ucs.user_id LEFT JOIN parent_child_details pc ON pc.student_id = s.user_id LEFT JOIN " + TABLE_SEARCH_USERS
                + " p ON p.user_id = pc.parent_id WHERE s.user_type_id = 5 AND ucs.class_section_id = ? ORDER BY s.name", new String[]{String.valueOf(classSectionId)})) {
            while (c.moveToNext()) {
                StudentParentName student = new StudentParentName();
                student.setStudent_id(c.getInt(0));
                student.setChild_name(c.getString(1));
                student.setClass_roll_number(c.getString(2));
                student.setProfilePicture(c.getString(3));
                student.setParent_id(c.getInt(4));
                student.setParent_name(c.getString(5));
                students.add(student);
            }
        }
        return students;
    }

    /** The subjects the sync stored for the user (teachers are looked up per subject; a subject may have none). */
    public List<Subject> getAllSubject(String userId) {
        List<Subject> subjects = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT subject_id, subject_name FROM subjects WHERE user_id = ? ORDER BY subject_name", new String[]{userId})) {
            while (c.moveToNext()) {
                Subject subject = new Subject();
                subject.setSubject_id(c.getInt(0));
                subject.setSubject_name(c.getString(1));
                subjects.add(subject);
            }
        }
        return subjects;
    }

    public List<TeacherName> getTeacherNameList(int subjectId, int userTypeId) {
        // The ids are bound as strings; SQLite gives them the INTEGER column's affinity for the
        // comparison, so "12" matches subject 12. A user of the given type matches if mapped to
        // the subject in any class section.
        return teachers("user_type_id = ? AND user_id IN (SELECT user_id FROM user_class_section_subject WHERE subject_id = ?)", new String[]{String.valueOf(userTypeId), String.valueOf(subjectId)});
    }

    /** Teachers mapped to no subject. */
    public List<TeacherName> getUnmappedTeacherList() {
        // A type 4 user with any row in user_class_section_subject, for any subject or section, is
        // excluded.
        return teachers("user_type_id = 4 AND user_id NOT IN (SELECT user_id FROM user_class_section_subject)", null);
    }

    /**
     * Shared by both teacher lookups: reads id, name and photo from search_users sorted by name;
     * args may be null when the where clause has no placeholders.
     */
    private List<TeacherName> teachers(String where, String[] args) {
        List<TeacherName> teachers = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_SEARCH_USERS, new String[]{"user_id", "name", "profile_photo"}, where, args, null, null, "name")) {
            while (c.moveToNext()) {
                TeacherName teacher = new TeacherName();
                teacher.setTeacherId(c.getInt(0));
                teacher.setTeacherName(c.getString(1));
                teacher.setProfilePicture(c.getString(2));
                teachers.add(teacher);
            }
        }
        return teachers;
    }

    /** The users of the type, other than the user. */
    public List<OtherUser> getAllOtherUserList(int userTypeId, String userId) {
        // userId arrives as text but compares numerically with the INTEGER column, so "42"
        // excludes user 42.
        return users("user_type_id = ? AND user_id != ?", new String[]{String.valueOf(userTypeId), userId});
    }

    /** All users other than the user. */
    public List<OtherUser> getAllUsers(String userId) {
        return users("user_id != ?", new String[]{userId});
    }

    /**
     * Same pattern as teachers but also reads designation; each row becomes one OtherUser.
     */
    private List<OtherUser> users(String where, String[] args) {
        List<OtherUser> users = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_SEARCH_USERS, new String[]{"user_id", "name", "designation", "profile_photo"}, where, args, null, null, "name")) {
            while (c.moveToNext()) {
                OtherUser user = new OtherUser();
                user.setUserId(c.getInt(0));
                user.setName(c.getString(1));
                user.setDesignation(c.getString(2));
                user.setProfilePicture(c.getString(3));
                users.add(user);
            }
        }
        return users;
    }

    // --- feed ---

    private void createFeedTables(SQLiteDatabase db) {
        // Feeds are keyed per user and academic year, so one feed can be cached once for each
        // pair; position keeps the order given to addFeed.
        db.execSQL("CREATE TABLE feeds (feed_id INTEGER, user_id INTEGER, academic_year_id INTEGER, position INTEGER, data TEXT, PRIMARY KEY (feed_id, user_id, academic_year_id))");
        // The synced tables key each row by its id plus the user_id or school_id it was fetched
        // for, so two users on one device keep separate copies.
        db.execSQL("CREATE TABLE classes (class_id INTEGER, class_name TEXT, user_id TEXT, PRIMARY KEY (class_id, user_id))");
        db.execSQL("CREATE TABLE sections (section_id INTEGER, section_name TEXT, class_id INTEGER, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (section_id, user_id))");
        db.execSQL("CREATE TABLE class_sections (class_section_id INTEGER, class_id INTEGER, section_id INTEGER, user_id TEXT, PRIMARY KEY (class_section_id, user_id))");
        db.execSQL("CREATE TABLE periods (period_id INTEGER, period_name TEXT, attendance_status TEXT, school_id TEXT, PRIMARY KEY (period_id, school_id))");
        db.execSQL("CREATE TABLE diary_tags (tag_id INTEGER, tag_name TEXT, school_id INTEGER, PRIMARY KEY (tag_id, school_id))");
        db.execSQL("CREATE TABLE subjects (subject_id INTEGER, subject_name TEXT, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (subject_id, user_id))");
        db.execSQL("CREATE TABLE class_section_subject (class_section_subject_id INTEGER, class_section_id INTEGER, subject_id INTEGER, academic_year_id TEXT, user_id TEXT, PRIMARY KEY (class_section_id, subject_id, user_id))");
        // owner_id records which logged-in user synced the link and is part of the key, so the
        // same link synced by two owners is stored twice.
        db.execSQL("CREATE TABLE user_class_section (user_id INTEGER, class_section_id INTEGER, owner_id TEXT, PRIMARY KEY (user_id, class_section_id, owner_id))");
        db.execSQL("CREATE TABLE user_class_section_subject (user_id INTEGER, class_section_id INTEGER, subject_id INTEGER, PRIMARY KEY (user_id, class_section_id, subject_id))");
        db.execSQL("CREATE TABLE parent_child_details (student_id INTEGER, parent_id INTEGER, owner_id TEXT, PRIMARY KEY (student_id, parent_id, owner_id))");
        db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY, data TEXT)");
    }

    /**
     * Insert-or-replace on the table's primary key; the add sync writers below all use it, so
     * re-syncing the same rows overwrites them instead of failing.
     */
    private void replace(String table, ContentValues values) {
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The cached feeds of the user and year, in list order, after a null header at index 0. */
    public List<FeedListResponse.FeedArrayList> fetchFeedListFromDb(long userId, long academicYearId, int offset) {
        List<FeedListResponse.FeedArrayList> feeds = new ArrayList<>();
        // Index 0 always holds null, so feeds start at index 1 and an empty cache returns the
        // one-element list [null].
        feeds.add(null);
        Gson gson = new Gson();
        // In SQLite, LIMIT -1 means no limit, so only OFFSET applies: offset 20 skips positions 0
        // to 19 and returns the rest.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM feeds WHERE user_id = ? AND academic_year_id = ? ORDER BY position LIMIT -1 OFFSET ?",
                new String[]{String.valueOf(userId), String.valueOf(academicYearId), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                // Each data value is the Gson JSON written by addFeed or updateFeed, parsed back
                // into a feed.
                feeds.add(gson.fromJson(c.getString(0), FeedListResponse.FeedArrayList.class));
            }
        }
        return feeds;
    }

    /** Replaces the cached feeds of the user and year with the list (null entries are skipped). */
    public void addFeed(long userId, long academicYearId, List<FeedListResponse.FeedArrayList> feeds) {
        SQLiteDatabase db = getWritableDatabase();
        Gson gson = new Gson();
        // The delete and all inserts share one transaction, so if anything throws before
        // setTransactionSuccessful, the previous cache stays as it was.
        db.beginTransaction();
        try {
            db.delete("feeds", "user_id = ? AND academic_year_id = ?", new String[]{String.valueOf(userId), String.valueOf(academicYearId)});
            // Positions count only stored feeds, so for [null, A, B], A gets 0 and B gets 1.
            int position = 0;
            for (FeedListResponse.FeedArrayList feed : feeds) {
                if (feed == null || feed.getFeedDetails() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // Feed ids arrive as strings and are parsed to long; a non-numeric id throws
                // NumberFormatException, which rolls back the whole replacement.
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
        // Only the JSON changes, while position and key stay; feedId is text but compares
        // numerically with the INTEGER column.
        getWritableDatabase().update("feeds", values, "feed_id = ? AND user_id = ? AND academic_year_id = ?",
                new String[]{feedId, String.valueOf(userId), String.valueOf(academicYearId)});
    }

    public void deleteFeed(long feedId) {
        // Removes the feed for every user and academic year at once.
        getWritableDatabase().delete("feeds", "feed_id = ?", new String[]{String.valueOf(feedId)});
    }

    /**
     * Each name is placed into the SQL as a table name and every row of it is deleted, so the
     * names must be tables of this schema.
     */
    public void truncateTables(String... tables) {
        for (String table : tables) {
            getWritableDatabase().delete(table, null, null);
        }
    }

    /**
     * One row per detail keyed by (class_id, userId); a class repeated across details is written
     * repeatedly, with the last write kept.
     */
    public void addClasses(List<ClassSectionDetail> details, String userId) {
        for (ClassSectionDetail detail : details) {
            ContentValues values = new ContentValues();
            values.put("class_id", detail.getClassId());
            values.put("class_name", detail.getClassName());
            values.put("user_id", userId);
            replace("classes", values);
        }
    }

    /**
     * Keyed by (section_id, userId), so a section id shared by two classes keeps only the class_id
     * written last.
     */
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

    /**
     * Keyed by (class_section_id, userId); this table links a class to a section and is the path
     * that every class-section reader joins through.
     */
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

    /**
     * Keyed per school rather than per user.
     */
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
        // True when at least one tag is stored for the school; LIMIT 1 stops at the first match.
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
        // Reads the tags of every school stored, sorted by name.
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

    /**
     * Keyed by (class_section_id, subject_id, user_id); class_section_subject_id is not part of
     * the key, so a new id for the same pair overwrites the old one.
     */
    public void addClassSectionSubject(List<AllClassSectionSubject> rows, String academicYearId, String userId) {
        for (AllClassSectionSubject row : rows) {
            ContentValues values = new ContentValues();
            values.put("class_section_subject_id", row.getClassSectionSubjectId());
            values.put("class_section_id", row.getClassSectionId());
            values.put("subject_id", row.getSubjectId());
            values.put("academic_year_id", academicYearId);
            values.put("user_id", userId);
            replace("class_section_subject", values);
        }
    }

    /**
     * Each row is tagged with the owner who synced it; the readers here join this table without
     * filtering on owner, so links from several owners all show.
     */
    public void addUserClassSection(List<AllUserClassSection> rows, String ownerId) {
        for (AllUserClassSection row : rows) {
            ContentValues values = new ContentValues();
            values.put("user_id", row.getUserId());
            values.put("class_section_id", row.getClassSectionId());
            values.put("owner_id", ownerId);
            replace("user_class_section", values);
        }
    }

    /**
     * No owner or user tag; the three columns are the whole key, so replacing just keeps a single
     * copy of each mapping.
     */
    public void addUserClassSectionSubject(List<AllUserClassSectionSubject> rows) {
        for (AllUserClassSectionSubject row : rows) {
            ContentValues values = new ContentValues();
            values.put("user_id", row.getUserId());
            values.put("class_section_id", row.getClassSectionId());
            values.put("subject_id", row.getSubjectId());
            replace("user_class_section_subject", values);
        }
    }

    /**
     * Keyed by user_id, so each re-sync replaces a user's whole row, tagged with the owner who
     * synced it.
     */
    public void addUserListToDatabase(List<SearchUser> users, String ownerId) {
        for (SearchUser user : users) {
            ContentValues values = new ContentValues();
            values.put("user_id", user.getUserId());
            values.put("user_type_id", user.getUserTypeId());
            values.put("name", user.getName());
            values.put("mobile_number", user.getMobileNumber());
            values.put("designation", user.getDesignation());
            values.put("roll_number", user.getRollNo());
            values.put("user_name", user.getUserName());
            values.put("email", user.getEmailId());
            values.put("owner_id", ownerId);
            replace("search_users", values);
        }
    }

    /**
     * Changes only the mobile number of a user already stored; no row is added when the user is
     * absent.
     */
    public void updateSingleSearchUser(String userId, String mobileNumber) {
        ContentValues values = new ContentValues();
        values.put("mobile_number", mobileNumber);
        getWritableDatabase().update("search_users", values, "user_id = ?", new String[]{userId});
    }

    /**
     * One row per student, parent and owner, so a student with two parents has two rows.
     */
    public void addParentChildDetail(List<StudentParentIds> rows, String ownerId) {
        for (StudentParentIds row : rows) {
            ContentValues values = new ContentValues();
            values.put("student_id", row.getStudentId());
            values.put("parent_id", row.getParentId());
            values.put("owner_id", ownerId);
            replace("parent_child_details", values);
        }
    }

    /** The teachers among the searchable users, by name. */
    public List<TeacherName> getAllTeachers() {
        List<TeacherName> teachers = new ArrayList<>();
        // Type 4 is bound as "4" and compared numerically with the INTEGER column; DISTINCT drops
        // rows with identical ids and names.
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
        // Limit 20 with offset 40 returns the third page of 20; group_name sorts case-sensitively
        // here, unlike in getDiaryLists.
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
        // Deletes only when both status and id match, so a row whose status has already moved on
        // is kept.
        getWritableDatabase().delete(TABLE_OFFLINE_FEEDS, "status = ? AND unique_id = ?", new String[]{status, String.valueOf(uniqueId)});
    }

    /** Which stored diaries are class diaries: the class section each belongs to. */
    private static final String TABLE_GROUP_CLASS_SECTIONS = "group_class_sections";

    /**
     * Runs CREATE TABLE IF NOT EXISTS before each use because onCreate does not build this table;
     * after the first call it changes nothing.
     */
    private SQLiteDatabase postDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUP_CLASS_SECTIONS + " (group_id INTEGER PRIMARY KEY, class_section_id INTEGER, class_section_name TEXT)");
        return db;
    }

    /** Queues a post for upload (status "pending"); the feed's uploader sends it. */
    public void insertOfflineFeedToDB(String json, long uniqueId, String status, String userId) {
        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("data", json);
        values.put("status", status);
        values.put("user_id", userId);
        // Replaces on unique_id, so queuing again with the same id overwrites the earlier post and
        // its status.
        getWritableDatabase().insertWithOnConflict(TABLE_OFFLINE_FEEDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks a diary as the diary of a class section (class view of the diary picker). */
    public void setGroupClassSection(long groupId, int classSectionId, String classSectionName) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("class_section_id", classSectionId);
        values.put("class_section_name", classSectionName);
        // group_id is the key, so one link is kept per diary and a later call moves the diary to
        // the new class section.
        postDatabase().insertWithOnConflict(TABLE_GROUP_CLASS_SECTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The class sections that have a diary of the user, each with its name. */
    public List<ClassViewData> getClassSectionNameListDiaryWise(String userId) {
        List<ClassViewData> list = new ArrayList<>();
        // The inner join counts only diaries with a link row; each section appears once, sorted by
        // its stored name.
        try (Cursor c = postDatabase().rawQuery("SELECT DISTINCT s.class_section_id, s.class_section_name FROM " + TABLE_GROUPS + " g JOIN "
                + TABLE_GROUP_CLASS_SECTIONS + " s ON s.group_id = g.group_id WHERE g.user_id = ? ORDER BY s.class_section_name", new String[]{userId})) {
            while (c.moveToNext()) {
                ClassViewData data = new ClassViewData();
                data.setClass_section_id(c.getInt(0));
                data.setClasSectionName(c.getString(1));
                // Only the combined name is stored, so it fills both the full and the class name,
                // and the section name stays empty.
                data.setClass_name(c.getString(1));
                data.setSection_name("");
                list.add(data);
            }
        }
        return list;
    }

    public List<DiaryViewData> getDiaryViewData(int classSectionId, String classSectionName) {
        // Matches diaries linked to the class section, whichever user they are stored for.
        return diaryViewData("s.class_section_id = ?", String.valueOf(classSectionId));
    }

    /** The user's diaries that belong to no class section. */
    public List<DiaryViewData> getDiaryOthersData(int userId) {
        // LEFT JOIN with IS NULL keeps the user's diaries that have no link row.
        return diaryViewData("g.user_id = ? AND s.group_id IS NULL", String.valueOf(userId));
    }

    /**
     * where is concatenated into the SQL and must contain exactly one placeholder, filled by arg.
     */
    private List<DiaryViewData> diaryViewData(String where, String arg) {
        List<DiaryViewData> list = new ArrayList<>();
        try (Cursor c = postDatabase().rawQuery("SELECT DISTINCT g.group_id, g.group_name FROM " + TABLE_GROUPS + " g LEFT JOIN "
                + TABLE_GROUP_CLASS_SECTIONS + " s ON s.group_id = g.group_id WHERE " + where + " ORDER BY g.group_name", new String[]{arg})) {
            while (c.moveToNext()) {
                DiaryViewData data = new DiaryViewData();
                // The numeric group_id is read as text, so 12 becomes "12".
                data.setDiaryId(c.getString(0));
                data.setDiaryName(c.getString(1));
                list.add(data);
            }
        }
        return list;
    }

    // --- exams ---

    private static final String TABLE_EXAMS = "exams";
    private static final String TABLE_EXAM_ANSWERS = "exam_answers";

    private void createExamTables(SQLiteDatabase db) {
        // exam_id is a TEXT key, so each exam has one row; time_spent is the integer that
        // getTimeSpentInExam returns as milliseconds.
        db.execSQL("CREATE TABLE " + TABLE_EXAMS + " (exam_id TEXT PRIMARY KEY, exam_name TEXT, start_date_time TEXT, end_date_time TEXT, time_spent INTEGER, user_string TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EXAM_ANSWERS + " (exam_id TEXT, question_id INTEGER, answer TEXT, PRIMARY KEY (exam_id, question_id))");
    }

    /** Milliseconds already spent in the exam; 0 if it was never started here. */
    public long getTimeSpentInExam(String examId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT time_spent FROM " + TABLE_EXAMS + " WHERE exam_id = ?", new String[]{examId})) {
            // With exam_id as the key there is at most one row to read.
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
        // Replace rewrites every column from the item, so saving the same exam again overwrites
        // stored progress with the item's time_spent.
        getWritableDatabase().insertWithOnConflict(TABLE_EXAMS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the time spent in the exam. */
    public void updateExam(com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem item) {
        ContentValues values = new ContentValues();
        values.put("time_spent", item.getTimeSpent());
        // Changes only time_spent and never creates a row for an exam that was not inserted first.
        getWritableDatabase().update(TABLE_EXAMS, values, "exam_id = ?", new String[]{item.getExamId()});
    }

    /** Removes the exam and its saved answers. */
    public void deleteExam(String examId) {
        // Answers go first, then the exam row, in two separate deletes.
        getWritableDatabase().delete(TABLE_EXAM_ANSWERS, "exam_id = ?", new String[]{examId});
        getWritableDatabase().delete(TABLE_EXAMS, "exam_id = ?", new String[]{examId});
    }

    /** Saves the answer to one question, replacing an earlier answer to it. */
    public void insertAnswer(String examId, com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected answer) {
        ContentValues values = new ContentValues();
        values.put("exam_id", examId);
        values.put("question_id", answer.getQuestionId());
        // The whole answer object is stored as JSON and parsed back by getExamAnswers.
        values.put("answer", new com.google.gson.Gson().toJson(answer));
        getWritableDatabase().insertWithOnConflict(TABLE_EXAM_ANSWERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected> getExamAnswers(String examId) {
        List<com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected> answers = new ArrayList<>();
        // Answers return in question_id order, not in the order they were saved.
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
        // Every stored row is returned; an exam stays in this list until deleteExam removes it.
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

    // --- attendance ---
    // Classes, sections, subjects, students and parents come from the tables the sync fills
    // (classes, sections, class_sections, subjects, class_section_subject, user_class_section,
    // search_users, parent_child_details); only the attendance drafts are attendance's own.
    private static final String TABLE_NORMAL_ATTENDANCE = "normal_attendance";
    private static final String TABLE_ADVANCE_ATTENDANCE = "advance_attendance";

    private void createAttendanceTables(SQLiteDatabase db) {
        // attendance_key is the key, so saving the same key again replaces that draft; the student
        // list is one JSON text column.
        db.execSQL("CREATE TABLE " + TABLE_NORMAL_ATTENDANCE + " (attendance_key TEXT PRIMARY KEY, class_section_id INTEGER, attendance_date TEXT, student_list TEXT, status INTEGER)");
        // AUTOINCREMENT ids mean each save adds a row, so several saves for one date are kept
        // separately; status 0 is pending and 1 is uploaded.
        db.execSQL("CREATE TABLE " + TABLE_ADVANCE_ATTENDANCE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, attendance_date TEXT, data TEXT, status INTEGER)");
    }

    public List<com.peltavio.databaseHelper.models.Class> getAllClass(String userId) {
        List<com.peltavio.databaseHelper.models.Class> list = new ArrayList<>();
        // Names sort as text, so class "10" comes before class "9".
        try (Cursor c = getReadableDatabase().rawQuery("SELECT class_id, class_name FROM classes WHERE user_id = ? ORDER BY class_name", new String[]{userId})) {
            while (c.moveToNext()) {
                com.peltavio.databaseHelper.models.Class row = new com.peltavio.databaseHelper.models.Class();
                row.setClass_id(c.getInt(0));
                row.setClass_name(c.getString(1));
                list.add(row);
            }
        }
        return list;
    }

    /** The sections of a class, each with its class-section id. */
    public List<com.peltavio.databaseHelper.models.Section> getAllSection(int classId) {
        List<com.peltavio.databaseHelper.models.Section> list = new ArrayList<>();
        // Returns only sections that have a class_sections row for the class; there is no user
        // filter, and DISTINCT merges copies synced by different users when all four columns
        // match.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT s.section_id, cs.class_section_id, cs.class_id, s.section_name FROM class_sections cs"
                + " JOIN sections s ON s.section_id = cs.section_id AND s.user_id = cs.user_id WHERE cs.class_id = ? ORDER BY s.section_name", new String[]{String.valueOf(classId)})) {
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

    /**
     * Runs a one-argument query whose first three columns are subject id, subject name and
     * class-section-subject id.
     */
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


    public List<com.peltavio.databaseHelper.models.Subject> getAllSubjectByClassSectionId(int classSectionId) {
        // Joins on both subject_id and user_id, so each subject's name comes from the same user's
        // subjects row.
        return subjects("SELECT DISTINCT css.subject_id, sub.subject_name, css.class_section_subject_id FROM class_section_subject css"
                + " JOIN subjects sub ON sub.subject_id = css.subject_id AND sub.user_id = css.user_id WHERE css.class_section_id = ? ORDER BY sub.subject_name", String.valueOf(classSectionId));
    }

    /** The user's class sections a subject is taught in. */
    public List<com.peltavio.databaseHelper.models.ClassSectionSubject> getAllClassSection(int subjectId) {
        List<com.peltavio.databaseHelper.models.ClassSectionSubject> list = new ArrayList<>();
        // Inner joins through class_sections, classes, sections and subjects drop a pair missing
        // any of those synced rows; results sort by class name, then section name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT css.class_section_subject_id, cs.class_id, css.class_section_id, css.subject_id, cl.class_name, s.section_name, sub.subject_name"
                + " FROM class_section_subject css JOIN class_sections cs ON cs.class_section_id = css.class_section_id AND cs.user_id = css.user_id"
                + " JOIN classes cl ON cl.class_id = cs.class_id AND cl.user_id = cs.user_id JOIN sections s ON s.section_id = cs.section_id AND s.user_id = cs.user_id"
                + " JOIN subjects sub ON sub.subject_id = css.subject_id AND sub.user_id = css.user_id WHERE css.subject_id = ? ORDER BY cl.class_name, s.section_name",
                new String[]{String.valueOf(subjectId)})) {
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

    /**
     * Returns the first column of the first row, or 0 when nothing matches, so 0 doubles as not
     * found for both lookups below.
     */
    private long longOf(String sql, long arg) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(arg)})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    public long getClassSectionId(long classSectionSubjectId) {
        return longOf("SELECT class_section_id FROM class_section_subject WHERE class_section_subject_id = ?", classSectionSubjectId);
    }

    public long getClassIdFromClassSectionId(long classSectionId) {
        // 0 when the class section is not stored; with copies from several users, the first row
        // found is used.
        return longOf("SELECT class_id FROM class_sections WHERE class_section_id = ?", classSectionId);
    }

    /** The students of a class section, each with their parent's name. */
    public List<com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel> getStudentList(int classSectionId) {
        List<com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel> list = new ArrayList<>();
        // Same student-and-parent join as getStudentParentNameList, with type 5 bound as a
        // parameter; a student with no parent link gets a null parent name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT u.user_id, u.roll_number, u.name, p.name, u.profile_photo FROM user_class_section ucs"
                + " JOIN " + TABLE_SEARCH_USERS + " u ON u.user_id = ucs.user_id LEFT JOIN parent_child_details pc ON pc.student_id = u.user_id"
                + " LEFT JOIN " + TABLE_SEARCH_USERS + " p ON p.user_id = pc.parent_id WHERE ucs.class_section_id = ? AND u.user_type_id = ? ORDER BY u.name",
                new String[]{String.valueOf(classSectionId), "5"})) {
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
        // Replaces on attendance_key, so a second save for the same key replaces the whole draft.
        getWritableDatabase().insertWithOnConflict(TABLE_NORMAL_ATTENDANCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved student list JSON for the key, or "" when none. */
    public String getNormalAttendanceList(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT student_list FROM " + TABLE_NORMAL_ATTENDANCE + " WHERE attendance_key = ?", new String[]{key})) {
            // An empty string stands for no draft, so a missing draft and a stored empty string
            // look the same to callers.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** Saves period attendance taken on a date, not yet uploaded (status 0). */
    public void addAdvanceAttendance(List<com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload.UserAttendance> userAttendances, String attendanceDate) {
        ContentValues values = new ContentValues();
        values.put("attendance_date", attendanceDate);
        values.put("data", new com.google.gson.Gson().toJson(userAttendances));
        values.put("status", 0);
        // A plain insert, so each call appends a new row even for a date already saved.
        getWritableDatabase().insert(TABLE_ADVANCE_ATTENDANCE, null, values);
    }

    /** Marks the saved period attendance as uploaded (status 1). */
    public void updateAttendanceUploadStatus() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // Flips every row still at 0 to 1 in one update, whatever its date.
        getWritableDatabase().update(TABLE_ADVANCE_ATTENDANCE, values, "status = ?", new String[]{"0"});
    }

    /** The student's parent id, or "" when not known. */
    public String getParentId(String studentId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT parent_id FROM parent_child_details WHERE student_id = ?", new String[]{studentId})) {
            // With several parent links there is no ORDER BY, so which parent id is returned
            // depends on SQLite's row order.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    // --- fees ---

    /** The user's row of the search users (name, parent's name, class and section from the synced tables), for the ICICI request. */
    public List<SearchUser> getSearchUserList(String userId) {
        // Every join is LEFT, so a stored user yields a row with null parent, class or section
        // names where links are missing, and LIMIT 1 keeps one row when there are several sections
        // or parents. An unknown user gives an empty list.
        List<SearchUser> users = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT u.name, p.name, cl.class_name, s.section_name FROM " + TABLE_SEARCH_USERS + " u LEFT JOIN parent_child_details pc"
                + " ON pc.student_id = u.user_id LEFT JOIN " + TABLE_SEARCH_USERS + " p ON p.user_id = pc.parent_id LEFT JOIN user_class_section ucs ON ucs.user_id = u.user_id"
                + " LEFT JOIN class_sections cs ON cs.class_section_id = ucs.class_section_id LEFT JOIN classes cl ON cl.class_id = cs.class_id AND cl.user_id = cs.user_id"
                + " LEFT JOIN sections s ON s.section_id = cs.section_id AND s.user_id = cs.user_id WHERE u.user_id = ? LIMIT 1", new String[]{userId})) {
            while (c.moveToNext()) {
                // Fills four fields by position: the user's name, the parent's name, the class
                // name and the section name.
                users.add(new SearchUser(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return users;
    }

    // --- marks ---
    /** The logged-in parent's child (first one) from the synced parent-child links. */
    public com.peltavio.databaseHelper.models.StudentInfo getStudentInfo() {
        com.peltavio.databaseHelper.models.StudentInfo info = new com.peltavio.databaseHelper.models.StudentInfo();
        // The parent id comes from SP.USER_ID(), not from a parameter; with no link, StudentInfo
        // keeps its default student id.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT student_id FROM parent_child_details WHERE parent_id = ? LIMIT 1",
                new String[]{String.valueOf(com.peltavio.utils.SP.USER_ID())})) {
            // Only the first link is read; with several children, which one is read depends on row
            // order.
            if (c.moveToNext()) {
                info.setStudentId(c.getLong(0));
            }
        }
        return info;
    }


    /** The user's posts waiting in the offline table (status "pending"), oldest first. */
    public List<com.peltavio.feedPost.model.OfflineFeed> getPendingFeedsFromDB(String userId) {
        List<com.peltavio.feedPost.model.OfflineFeed> feeds = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT unique_id, data FROM " + TABLE_OFFLINE_FEEDS
                + " WHERE status = ? AND user_id = ? ORDER BY unique_id", new String[]{"pending", userId})) {
            while (c.moveToNext()) {
                feeds.add(new com.peltavio.feedPost.model.OfflineFeed(c.getLong(0),
                        new Gson().fromJson(c.getString(1), com.peltavio.feedPost.models.core.FeedPost.class)));
            }
        }
        return feeds;
    }

    /** The stored user as a Profile; user id 0 when the user is not stored. */
    public com.peltavio.profile.model.Profile getSingleSearchUser(String userId, String userTypeId) {
        com.peltavio.profile.model.Profile profile = new com.peltavio.profile.model.Profile();
        // The class-section join applies only to type 5 users, so other users get a null class
        // name. A user in several sections yields several rows, and only the first is read.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT u.user_id, u.name, u.user_type_id, cl.class_name || ' ' || s.section_name, u.roll_number, u.mobile_number, u.user_name, u.email FROM "
                + TABLE_SEARCH_USERS + " u LEFT JOIN user_class_section ucs ON ucs.user_id = u.user_id AND u.user_type_id = 5 LEFT JOIN class_sections cs ON cs.class_section_id = ucs.class_section_id"
                + " LEFT JOIN classes cl ON cl.class_id = cs.class_id AND cl.user_id = cs.user_id LEFT JOIN sections s ON s.section_id = cs.section_id AND s.user_id = cs.user_id"
                + " WHERE u.user_id = ?", new String[]{userId})) {
            if (c.moveToFirst()) {
                profile.setUserId(c.getLong(0));
                profile.setName(c.getString(1));
                profile.setUserTypeId(c.getInt(2));
                profile.setClassName(c.getString(3));
                profile.setRollNumber(c.getString(4));
                profile.setMobileNumber(c.getString(5));
                profile.setUserName(c.getString(6));
                profile.setEmailAddress(c.getString(7));
            }
        }
        return profile;
    }

    /** The diaries shown on a user's profile. */
    public List<com.peltavio.login.models.core.DiaryDetails> getDiaryListFromUserId(int userId) {
        return new ArrayList<>();
    }
}
