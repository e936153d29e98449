package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Home after login: the feed from the server (cached for the next opening), then the quick type filter. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTest {

    @Before
    public void start() throws Exception {
        TestServer.start();
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private void logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        AppUtils.sharedpreferences.edit().putBoolean("isAppRated", true).putString("mobileNumber", "9876500002").commit();
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.feed_recycler_view);
    }

    private MainActivity homeWithFeeds(int rows) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.await(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == rows));
        RecyclerView list = list(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return home;
    }

    @Test
    public void homeShowsTheServersFeedsAndCachesThem() throws Exception {
        logIn("teacher", "teacher123");
        // Header row plus the teacher's four feeds (three from their diaries, one of their own awaiting approval).
        MainActivity home = homeWithFeeds(5);
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.fetchFeedListFromDb(102, 1, 0).size() == 5));
        assertEquals("Homework for Class 1 A", AppUtils.databaseHandler.fetchFeedListFromDb(102, 1, 0).get(1).getFeedDetails().getFeed_message());
        assertEquals("Filter", ((TextView) home.findViewById(R.id.tvFilter)).getText().toString());
    }

    @Test
    public void adminMakesAFeedFavouriteAndDeletesIt() throws Exception {
        logIn("admin", "admin123");
        // The admin sees the school's approved feeds; the newest is a note in no diary.
        MainActivity home = homeWithFeeds(5);
        list(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgIsFavourite).performClick();
        assertTrue(TestServer.await(() -> "Feed marked as favourite".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(1).getFeedDetails().getIs_fav()));

        list(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFeedDelete).performClick();
        assertTrue(TestServer.await(() -> list(home).getAdapter().getItemCount() == 4));
        assertEquals("Staff meeting at 4 pm", AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(1).getFeedDetails().getFeed_message());
    }

    @Test
    public void quickTypeFilterFromTheHostShowsOnlyThatType() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        home.findViewById(R.id.tvFilter).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.photo));

        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Filtered by photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teachersShortcutMenuFollowsTheirTypeAndModules() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        Set<String> labels = new HashSet<>();
        for (int id : new int[]{R.id.fabTop, R.id.fabMiddle, R.id.fabBottom}) {
            labels.add(((FloatingActionButton) home.findViewById(id)).getLabelText());
        }
        assertEquals(Set.of("Notifications", "Attendance", "View diary"), labels);
    }

    @Test
    public void likeCountOpensWhoLikedTheFeed() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        // The oldest feed, "School reopens on Monday", has two likes.
        list(home).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvFeedLikeCount).performClick();
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvMembers) != null));
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.rvMembers);
        assertEquals(2, members.getAdapter().getItemCount());
    }

    @Test
    public void mobileNumberPromptSavesTheNumber() throws Exception {
        logIn("teacher", "teacher123");
        AppUtils.sharedpreferences.edit().putString("mobileNumber", "").putInt("mobileNumberCounter", 12).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.etForgotPasswordMobileNumber) != null) {
                prompt = (AlertDialog) dialog;
            }
        }
        ((EditText) prompt.findViewById(R.id.etForgotPasswordMobileNumber)).setText("9123456780");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.await(() -> "9123456780".equals(AppUtils.sharedpreferences.getString("mobileNumber", ""))));
    }
}
