/*
 * Checks the path from launch to the home screen against the test server. A first run goes from
 * the splash to login. A seeded teacher's sign-in saves the session into the main preferences and
 * opens home. A wrong password keeps the login screen and shows the server's message. A saved
 * session skips login. The helpers drive real activities and spin the main looper so that network
 * callbacks land before the assertions.
 */
package com.peltavio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;



import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // start gives each test fresh seed data and a database bound to this test's application,
        // so no test sees another's session.
        TestServer.start();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private Intent nextScreenAfterSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1.5 seconds of main-looper time lets the splash finish itself and start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private LoginActivity logIn(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click only starts the sign-in. Callers wait on the looper for its outcome.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void firstRunGoesFromSplashToLogin() {
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void seededUserLogsInSavesSessionAndOpensHome() throws Exception {
        LoginActivity login = logIn("teacher", "teacher123");
        // await runs the looper until the sign-in response has started an activity, and gives up
        // after ten seconds.
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals("102", prefs.getString("userId", ""));
        assertEquals("1", prefs.getString("schoolId", ""));
        assertEquals("4", prefs.getString("userTypeId", ""));
        assertEquals("teacher", prefs.getString("username", ""));
        // The password is stored Base64-encoded, so it is decoded before the comparison.
        assertEquals("teacher123", AppUtils.decodeBase64(prefs.getString("password", "")));
        assertTrue(prefs.getBoolean("hasNormalAttendance", false));
        assertFalse(prefs.getBoolean("showUpdateAlert", true));
        // The teacher's three diaries are stored for the pickers, and their ids for the sync.
        assertEquals(3, AppUtils.databaseHandler.getAllGroupsByUserId(102).size());
        assertEquals("[1, 2, 3]", prefs.getString("diaryIdsList", ""));
        // The sign-in also links the school's bus tracking and registers the user there.
        assertTrue(TestServer.await(() -> !prefs.getString("IDS", "").isEmpty() && prefs.getInt("ViewMaps", 0) == 1));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnLogin() throws Exception {
        LoginActivity login = logIn("teacher", "wrong");
        // The toast is the only sign that the failed call came back, so the test waits for it
        // before checking that nothing was started or saved.
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null));

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(prefs.getBoolean("isLoggedIn", false));
    }

    @Test
    public void savedSessionGoesFromSplashStraightHome() {
        // commit, unlike apply, writes the session at once, so the splash reads it.
        prefs.edit().putBoolean("isLoggedIn", true).putString("userId", "103")
                .putString("username", "student").putString("password", AppUtils.encodeBase64("student123")).commit();

        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
        assertEquals(103, AppUtils.databaseHandler.getAllAccountList().get(0).getUserId());
        // The account copy in the database must not hold the Base64 form of the password that the
        // preferences store.
        assertNotEquals(AppUtils.encodeBase64("student123"), AppUtils.databaseHandler.getAllAccountList().get(0).getPassword());
    }
}
