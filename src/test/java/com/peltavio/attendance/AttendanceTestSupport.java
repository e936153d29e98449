package com.peltavio.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.login.LoginActivity;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

/** Logs a seeded user in through the login screen and runs the sync that fills the local tables. */
final class AttendanceTestSupport {
    private AttendanceTestSupport() {
    }

    static void logIn(String userName, String password) throws Exception {
        TestServer.start();
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Android creates the manifest's providers at start; Robolectric only on request.
        Robolectric.setupContentProvider(PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        shadowOf(login).getNextStartedActivity();
    }

    /** Runs the home screen's reference-data sync against the stand-in (the teacher gets Class 1 A and its students). */
    static void sync() throws Exception {
        CompletableFuture<Void> done = ApiOptimizationManager.getInstance(RuntimeEnvironment.getApplication()).initializeBackgroundData();
        assertTrue(TestServer.await(done::isDone));
        assertFalse(done.isCompletedExceptionally());
    }
}
