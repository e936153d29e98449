package com.peltavio.diaries;

import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a seeded user in through the login screen, and opens home, whose sync fills the local user
 * list and diary members from the stand-in.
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

    /** Opens home, as sign-in does, and waits for its sync of the school's users, sections, parents and diary members. */
    public static void openHome() throws Exception {
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Home's own requests are joined (or answered from their cache) until all are stored.
        CompletableFuture<Void> sync = ApiOptimizationManager.getInstance(RuntimeEnvironment.getApplication()).initializeBackgroundData();
        assertTrue(TestServer.await(sync::isDone));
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
