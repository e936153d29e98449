/*
 * Signs a teacher in through the real login screen, then runs the singleton sync manager's
 * critical and background phases against the local test server and checks the rows they leave in
 * the SQLite database and the values in shared preferences. The manager's static instance is
 * emptied by reflection before first use, and a diary id list is written to preferences between
 * login and sync. The background future is only created once the critical one is done. Period
 * loading is checked last through the manager's callback API.
 */
package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Job 2: opening home syncs the reference data the other modules read into the local database. */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncTest {

    /**
     * Returns the first column of the first row, which suits SELECT COUNT(*) because it always
     * yields exactly one row; a query with no rows would leave moveToFirst false and getInt would
     * throw. The try-with-resources closes the cursor on every path.
     */
    private static int count(String sql, String... args) {
        try (Cursor c = AppUtils.databaseHandler.getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void syncAfterLoginFillsDatabaseAndLabels() throws Exception {
        // Started before any activity is built so the login request below has a server to answer
        // it.
        TestServer.start();
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field singleton = ApiOptimizationManager.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        // A null target sets the static field itself, so the instance field is empty before
        // getInstance is called below.
        singleton.set(null, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("teacher");
        ((EditText) login.findViewById(R.id.etPassword)).setText("teacher123");
        // Login answers asynchronously, so the click alone proves nothing.
        login.findViewById(R.id.btnLogin).performClick();
        // A queued next screen is the sign that login went through; peek leaves the intent in
        // place rather than consuming it.
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        SharedPreferences prefs = AppUtils.sharedpreferences;
        // commit writes synchronously, so the list holding ids 1 and 2 is stored before the
        // manager is created and run.
        prefs.edit().putString("diaryIdsList", "[1, 2]").commit();

        ApiOptimizationManager manager = ApiOptimizationManager.getInstance(RuntimeEnvironment.getApplication());
        CompletableFuture<Void> critical = manager.initializeCriticalDataOnly();
        assertTrue(TestServer.await(critical::isDone));
        CompletableFuture<Void> background = manager.initializeBackgroundData();
        assertTrue(TestServer.await(background::isDone));
        // isDone is true for a future that failed as well, so this line is what shows both phases
        // actually succeeded.
        assertTrue(!critical.isCompletedExceptionally() && !background.isCompletedExceptionally());

        DatabaseHandler db = AppUtils.databaseHandler;
        assertTrue(db.hasDiaryTagsForSchool(1));
        assertEquals("Events", db.getDiaryTagData().get(0).getTag_name());
        List<String> teachers = new ArrayList<>();
        for (TeacherName t : db.getAllTeachers()) {
            teachers.add(t.getTeacherName());
        }
        assertEquals(List.of("Tarun Teacher"), teachers);
        // The teacher's one class diary gives one class section; subjects are the school's three.
        assertEquals(1, count("SELECT COUNT(*) FROM class_sections WHERE user_id = ?", "102"));
        assertEquals(3, count("SELECT COUNT(*) FROM subjects"));
        assertEquals(3, count("SELECT COUNT(*) FROM class_section_subject"));
        // Two subject links for user 102, the teacher signed in above, out of the three
        // class-section-subject rows overall.
        assertEquals(2, count("SELECT COUNT(*) FROM user_class_section_subject WHERE user_id = 102"));
        assertEquals(7, count("SELECT COUNT(*) FROM search_users"));
        assertEquals(1, count("SELECT COUNT(*) FROM parent_child_details WHERE student_id = 103 AND parent_id = 104"));
        assertEquals(7, count("SELECT COUNT(*) FROM group_members"));
        assertEquals("Class", RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppUtils.CLASS_SECTION_PREFERENCES, Context.MODE_PRIVATE).getString("Class_Label", ""));
        // A non-empty cached answer under a key ending in the user id 102 shows group members were
        // also stored in preferences.
        assertTrue(prefs.getString("fetchGroupMembers_102", "").length() > 0);

        // The period list other screens ask for comes through the same manager.
        List<Period> periods = new ArrayList<>();
        // onError is left empty, so a failed fetch shows up as the wait below timing out rather
        // than as an error message.
        manager.fetchPeriods(new ApiOptimizationManager.PeriodsCallback() {
            @Override
            public void onSuccess(List<Period> list) {
                periods.addAll(list);
            }

            @Override
            public void onError(String message, Throwable t) {
            }
        });
        // The callback may arrive on another thread; the wait polls until the list has been
        // filled.
        assertTrue(TestServer.await(() -> !periods.isEmpty()));
        assertEquals("Period 1", periods.get(0).getPeriod_name());
        // school_id is compared as the text '1'; three periods for that school are expected after
        // the fetch.
        assertEquals(3, count("SELECT COUNT(*) FROM periods WHERE school_id = '1'"));
    }
}
