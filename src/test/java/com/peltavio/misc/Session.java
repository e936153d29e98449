package com.peltavio.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.library.retrofit.BookApiClient;
import com.peltavio.login.LoginActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Test support: the stand-in server for every client of these modules, and a signed-in user. */
public final class Session {

    private Session() {
    }

    public static void start() throws Exception {
        String base = TestServer.start();
        WebServiceURLS.TRAKKERZ_URL = base + "/trakkerz/api/";
        BookApiClient.BOOK_API_URL = base + "/books/";
        AppUtils.booksAddedToQueue.clear();
    }

    /** Logs in through the login screen and waits for the saved session. */
    public static SharedPreferences logIn(String userName, String password) throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        assertTrue(TestServer.await(() -> prefs.getBoolean("isLoggedIn", false)));
        return prefs;
    }
}
