package com.peltavio.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.library.retrofit.BookApiClient;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in server for every client of these modules, and a signed-in user. */
public final class Session {

    private Session() {
    }

    public static void start() throws Exception {
        String base = TestServer.start();
        BookApiClient.BOOK_API_URL = base + "/books/";
        AppUtils.booksAddedToQueue.clear();
    }

    /** Logs in through the login screen and waits for the saved session. */
    public static SharedPreferences logIn(String userName, String password) throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Started screens are kept per application: a screen that an earlier step started is no sign
        // that this login moved on.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // The login screen moves on only once its own answer is saved.
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null && prefs.getBoolean("isLoggedIn", false)));
        return prefs;
    }
}
