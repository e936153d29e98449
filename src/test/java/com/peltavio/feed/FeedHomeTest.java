package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Home after login: the feed from the server (cached for the next opening), then the quick type filter. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTest {

    @Before
    public void start() throws Exception {
        TestServer.start();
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
        MainActivity home = homeWithFeeds(4);
        list(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgIsFavourite).performClick();
        assertTrue(TestServer.await(() -> "Feed marked as favourite".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(1).getFeedDetails().getIs_fav()));

        list(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgFeedDelete).performClick();
        assertTrue(TestServer.await(() -> list(home).getAdapter().getItemCount() == 3));
        assertEquals("Our science fair", AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(1).getFeedDetails().getFeed_message());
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
}
