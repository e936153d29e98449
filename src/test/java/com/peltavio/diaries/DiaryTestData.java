package com.peltavio.diaries;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a seeded user in through the login screen, and fills the local user list and diaries the
 * way the home screen's sync leaves them (mirroring stubs/server/seed.json).
 */
public final class DiaryTestData {
    private DiaryTestData() {
    }

    public static void logIn(String userName, String password) throws Exception {
        TestServer.start();
        // Robolectric creates manifest providers only when their authority is first used; Picasso's must run at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        shadowOf(login).getNextStartedActivity();
    }

    private static void user(SQLiteDatabase db, int id, String name, int type, String designation, int section, int parent, int subject, String subjectName) {
        ContentValues v = new ContentValues();
        v.put("user_id", id);
        v.put("name", name);
        v.put("user_type_id", type);
        v.put("designation", designation);
        v.put("profile_photo", "");
        v.put("class_section_id", section);
        v.put("class_section_name", section == 0 ? null : "Class 1 A");
        v.put("roll_number", section == 0 ? null : "1");
        v.put("parent_id", parent);
        db.insert("search_users", null, v);
        if (subject != 0) {
            ContentValues teaches = new ContentValues();
            teaches.put("user_id", id);
            teaches.put("class_section_id", 1);
            teaches.put("subject_id", subject);
            db.insert("user_class_section_subject", null, teaches);
        }
    }

    /** The seed's users, and the seed's diaries stored for the given user. */
    public static void fillLocalData(int userId) {
        SQLiteDatabase db = AppUtils.databaseHandler.getWritableDatabase();
        user(db, 101, "Asha Admin", 3, "Principal", 0, 0, 0, null);
        user(db, 102, "Tarun Teacher", 4, "Teacher", 0, 0, 1, "Mathematics");
        user(db, 103, "Sara Student", 5, "Student", 1, 104, 0, null);
        user(db, 104, "Paul Parent", 6, "Parent", 0, 0, 0, null);
        user(db, 105, "Omar Office", 7, "Office staff", 0, 0, 0, null);
        ContentValues subject = new ContentValues();
        subject.put("subject_id", 1);
        subject.put("subject_name", "Mathematics");
        subject.put("user_id", String.valueOf(userId));
        db.insert("subjects", null, subject);
        Object[][] diaries = {{1L, "Class 1 A", new int[]{101, 102, 103, 104}}, {2L, "Staff", new int[]{101, 102, 105}},
                {3L, "Sports club", new int[]{101, 102, 103}}};
        List<Group> groups = new ArrayList<>();
        List<GroupMember> members = new ArrayList<>();
        for (Object[] d : diaries) {
            groups.add(new Group(userId, 1, (Long) d[0], (String) d[1]));
            for (int member : (int[]) d[2]) {
                members.add(new GroupMember((Long) d[0], member));
            }
        }
        AppUtils.databaseHandler.addGroup(groups, true);
        AppUtils.databaseHandler.addGroupsMember(members, true);
    }

    public static List<String> names(List<Group> groups) {
        List<String> names = new ArrayList<>();
        for (Group group : groups) {
            names.add(group.getGroupName());
        }
        return names;
    }

    public static List<Integer> list(Integer... ids) {
        return Arrays.asList(ids);
    }
}
