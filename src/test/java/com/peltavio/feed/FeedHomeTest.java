/*
 * Tests the home screen after a real login against TestServer, as a teacher or an admin. Each test
 * starts the server and resets the sync singleton, logs in through LoginActivity, builds
 * MainActivity and waits until the feed list holds an expected row count. Helpers lay the list out
 * so rows have view holders, drive the long-press action sheet, and read the server's stored JSON
 * by reflection to confirm what the app sent. Network and background work is awaited with
 * TestServer.await, and work posted to the main thread is flushed by idling the looper.
 */
package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.login.LoginActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Home after login: the feed from the server (cached for the next opening), then the quick type filter. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTest {

    /**
     * Runs before every test, so each one gets a started server and a fresh sync manager.
     */
    @Before
    public void start() throws Exception {
        TestServer.start();
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Setting the static field to null stops the previous test's instance from being reused.
        manager.set(null, null);
    }

    /**
     * A started intent from the login screen is the sign that login succeeded.
     */
    private void logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        // Marks the app as rated and stores a mobile number, so neither prompt shows unless a test
        // undoes this, as the prompt tests do.
        AppUtils.sharedpreferences.edit().putBoolean("isAppRated", true).putString("mobileNumber", "9876500002").commit();
        // The intent queue is shared with the application, so clearing it lets started() see only
        // what the home screen starts.
        shadowOf(login).clearNextStartedActivities();
    }

    /** The screen the app started last, by class name. */
    private static String started() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one entry;
        // it returns null when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A feed as the stand-in server keeps it. */
    private static JsonObject storedFeed(int feedId) throws Exception {
        // Follows private fields by reflection: TestServer's static server, then its store, then
        // the store's data object.
        Field server = TestServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object stubStore = store.get(server.get(null));
        Field dataField = stubStore.getClass().getDeclaredField("data");
        dataField.setAccessible(true);
        // The object returned is the one the server holds, so tests that change it also change
        // what the server sends; null means no feed has that id.
        for (JsonElement feed : ((JsonObject) dataField.get(stubStore)).getAsJsonArray("feeds")) {
            if (feed.getAsJsonObject().get("feedId").getAsInt() == feedId) {
                return feed.getAsJsonObject();
            }
        }
        return null;
    }

    private static TextView row(MainActivity home, int position, int id) {
        // Needs the list already laid out, as homeWithFeeds does, or the holder is null.
        return list(home).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Long-presses the feed row and taps an action of the sheet that opens. */
    private static void feedAction(MainActivity home, int position, int action) {
        // A long press opens a sheet dialog, and the action is looked up in that latest dialog.
        list(home).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.feed_recycler_view);
    }

    private MainActivity homeWithFeeds(int rows) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count includes a header row above the feeds, and the wait holds until the adapter
        // has exactly that many rows.
        assertTrue(TestServer.await(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == rows));
        RecyclerView list = list(home);
        // A tall exact layout binds every row, so even the last positions have view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return home;
    }

    @Test
    public void homeShowsTheServersFeedsAndCachesThem() throws Exception {
        logIn("teacher", "teacher123");
        // Header row plus the teacher's four feeds (three from their diaries, one of their own awaiting approval).
        MainActivity home = homeWithFeeds(5);
        // The cache is written after the list shows, hence the wait. It holds the same five
        // entries, so cache positions line up with list positions, which the admin test relies on.
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.fetchFeedListFromDb(102, 1, 0).size() == 5));
        assertEquals("Homework for Class 1 A", AppUtils.databaseHandler.fetchFeedListFromDb(102, 1, 0).get(1).getFeedDetails().getFeed_message());
        assertEquals("Filter", ((TextView) home.findViewById(R.id.tvFilter)).getText().toString());
    }

    @Test
    public void adminMakesAFeedFavouriteAndDeletesIt() throws Exception {
        logIn("admin", "admin123");
        // The admin sees the school's approved feeds; below the newest, a video, is a note in no diary.
        MainActivity home = homeWithFeeds(6);
        // Position 2 is the note in no diary, the row just below the newest feed.
        list(home).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgIsFavourite).performClick();
        assertTrue(TestServer.await(() -> "Feed marked as favourite".equals(ShadowToast.getTextOfLatestToast())));
        // The toast comes from the server reply, and the cached flag is set afterwards, so it is
        // awaited separately.
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(2).getFeedDetails().getIs_fav()));

        list(home).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgFeedDelete).performClick();
        // Deleting drops the list from six rows to five.
        assertTrue(TestServer.await(() -> list(home).getAdapter().getItemCount() == 5));
        // The cached row goes on a background thread.
        assertTrue(TestServer.await(() -> "Staff meeting at 4 pm".equals(AppUtils.databaseHandler.fetchFeedListFromDb(101, 1, 0).get(2).getFeedDetails().getFeed_message())));
    }

    @Test
    public void quickTypeFilterFromTheHostShowsOnlyThatType() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        // A long press on the filter label opens the quick-type popup. The listener is called
        // directly with the photo item instead of tapping the menu.
        home.findViewById(R.id.tvFilter).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.photo));

        // The teacher has exactly one photo feed, and the list is cut down to it at once.
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Filtered by photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teachersShortcutMenuFollowsTheirTypeAndModules() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        // The labels go into a set because only which three shortcuts appear is checked, not their
        // order.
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
        // The dialog with the liker list is only built after the server returns the likes.
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rvMembers) != null));
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.rvMembers);
        assertEquals(2, members.getAdapter().getItemCount());
    }

    @Test
    public void mobileNumberPromptSavesTheNumber() throws Exception {
        logIn("teacher", "teacher123");
        // Clears the number logIn stored and sets the counter, so building the home screen shows
        // the number prompt.
        AppUtils.sharedpreferences.edit().putString("mobileNumber", "").putInt("mobileNumberCounter", 12).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = null;
        // Several dialogs may be open, so the shown ones are scanned and the last one that holds
        // the number field is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.etForgotPasswordMobileNumber) != null) {
                prompt = (AlertDialog) dialog;
            }
        }
        ((EditText) prompt.findViewById(R.id.etForgotPasswordMobileNumber)).setText("9123456780");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The number is saved once the server accepts it, so the preference is awaited.
        assertTrue(TestServer.await(() -> "9123456780".equals(AppUtils.sharedpreferences.getString("mobileNumber", ""))));
    }

    @Test
    public void bellShortcutAndUnapprovedBannerOpenTheirScreens() throws Exception {
        logIn("admin", "admin123");
        MainActivity home = homeWithFeeds(6);
        home.findViewById(R.id.imgShowNotificationsScreen).performClick();
        // Each started() call pops one intent, so the three screen checks must follow their clicks
        // in order.
        assertEquals("com.peltavio.notifications.NotificationsScreen", started());
        // The top shortcut is the third chosen one, View diary.
        assertEquals("View diary", ((FloatingActionButton) home.findViewById(R.id.fabTop)).getLabelText());
        home.findViewById(R.id.fabTop).performClick();
        assertEquals("com.peltavio.viewDiaries.ViewDiariesActivity", started());
        // The teacher's homework feed waits for approval: the admin's banner counts it.
        assertTrue(TestServer.await(() -> home.findViewById(R.id.relativeLayoutUnapprovedFeeds).getVisibility() == View.VISIBLE));
        // The count badge reads 1 for the single feed waiting for approval.
        assertEquals("1", ((TextView) home.findViewById(R.id.mbtFeedBatchCount)).getText().toString());
        home.findViewById(R.id.rlClickableAreaFeeds).performClick();
        assertEquals("com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList", started());
    }

    @Test
    public void editedFeedTextIsStoredAndShown() throws Exception {
        logIn("admin", "admin123");
        MainActivity home = homeWithFeeds(6);
        feedAction(home, 2, R.id.tvEdit);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editDiaryEntry)).setText("Note for the office: room 4");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads the edited feed from the server a second later.
        assertTrue(TestServer.await(() -> "Note for the office: room 4".equals(row(home, 2, R.id.tvFeedMessage).getText().toString())));
        // Feed 5 is the note in no diary, and its stored message confirms the edit reached the
        // server.
        assertEquals("Note for the office: room 4", storedFeed(5).get("message").getAsString());
    }

    @Test
    public void reportingContentThanksTheUser() throws Exception {
        logIn("teacher", "teacher123");
        MainActivity home = homeWithFeeds(5);
        feedAction(home, 4, R.id.tvReportContent);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etReason)).setText("Wrong date");
        sheet.findViewById(R.id.textSubmit).performClick();
        // The report confirmation is a framework AlertDialog rather than an AppCompat one, so it
        // is fetched through ShadowAlertDialog.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to report the content?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click arrives through the main looper; the thanks follow half a second later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Thank you for reporting the content", ShadowToast.getTextOfLatestToast());
        // Once the report is confirmed, the report sheet is no longer showing.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void feedIsSharedToAChosenDiary() throws Exception {
        logIn("admin", "admin123");
        MainActivity home = homeWithFeeds(6);
        // "Note for the office" is in no diary yet.
        list(home).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgShareToFeed).performClick();
        // The diary picker appears only after the diaries load, so the wait checks for its list
        // view.
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listviewDiaryList) != null));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView diaries = pick.findViewById(R.id.listviewDiaryList);
        ((android.widget.CheckBox) diaries.getAdapter().getView(0, null, diaries).findViewById(R.id.cbDiary)).setChecked(true);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.await(() -> "Feed shared successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The stored diaryIds array prints as [1], which confirms the feed now sits in the ticked
        // diary.
        assertEquals("[1]", storedFeed(5).get("diaryIds").toString());
    }

    @Test
    public void authorsNameOpensTheirProfile() throws Exception {
        logIn("admin", "admin123");
        MainActivity home = homeWithFeeds(6);
        // The sync stores the school's users; "Our science fair" is the teacher's.
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.getSingleSearchUser("102", "4").getUserId() == 102));
        row(home, 4, R.id.tvFeedUserName).performClick();
        assertTrue(TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.peltavio.profile.UserNewProfile", profile.getComponent().getClassName());
        // The profile intent carries the author's id as a string extra.
        assertEquals("102", profile.getStringExtra("userId"));
        // The profile shows what the seed has for the teacher: both sections opened, their values in order.
        android.app.Activity screen = Robolectric.buildActivity(com.peltavio.profile.UserNewProfile.class, profile).setup().visible().get();
        RecyclerView sections = screen.findViewById(R.id.rvProfile);
        java.util.List<String> values = new ArrayList<>();
        // Each section is expanded by a click and laid out again, so its child RecyclerView binds
        // rows that can be read.
        for (int i = 0; i < 2; i++) {
            sections.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.linear_layout).performClick();
            // measure(0, 0) passes UNSPECIFIED specs, so the views size to their content before
            // the fixed layout.
            sections.measure(0, 0);
            sections.layout(0, 0, 1000, 3000);
            RecyclerView rows = sections.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.child_rv);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 1000);
            for (int r = 0; r < rows.getChildCount(); r++) {
                values.add(((TextView) rows.getChildAt(r).findViewById(R.id.tvValue)).getText().toString());
            }
        }
        // Six values across the two sections, in row order; the three empty strings are fields
        // with no value.
        assertEquals(Arrays.asList("teacher", "", "", "", "teacher@school.example", "9876500002"), values);
    }

    @Test
    public void rateAppPromptLeadsToRateUs() throws Exception {
        logIn("teacher", "teacher123");
        // Clears the rated flag logIn set and sets the counter, so building the home screen shows
        // the rate prompt.
        AppUtils.sharedpreferences.edit().putBoolean("isAppRated", false).putInt("rateAppCounter", 15).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRateNow).performClick();
        assertEquals("com.peltavio.rateUs.activities.RateUsActivity", started());
    }

    @Test
    public void returningHomeworkEditorRefreshesThatFeed() throws Exception {
        logIn("admin", "admin123");
        // Turns feed 5 into an assignment with no replies before the home screen loads. Its Edit
        // action then opens EditHomeworkActivity for a result instead of the text dialog used in
        // the edit test.
        storedFeed(5).addProperty("feedType", "assignment");
        JsonObject details = new JsonObject();
        details.add("repliedBy", new JsonArray());
        storedFeed(5).add("details", details);
        MainActivity home = homeWithFeeds(6);
        feedAction(home, 2, R.id.tvEdit);
        // A screen started for a result is queued separately, so it is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.peltavio.feedEdit.activities.EditHomeworkActivity", editor.intent.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(com.peltavio.feedEdit.activities.EditHomeworkActivity.class, editor.intent).setup().get();
        // The message is changed on the server before the result comes back, so the new text in
        // the row can only come from a reload.
        storedFeed(5).addProperty("message", "Read chapter 2 by Friday");
        // Hands the editor's result back to the home screen with RESULT_OK, as if the editor had
        // finished.
        shadowOf(home).receiveResult(editor.intent, android.app.Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(TestServer.await(() -> "Read chapter 2 by Friday".equals(row(home, 2, R.id.tvFeedMessage).getText().toString())));
    }

    @Test
    public void feedQueuedOfflineIsSentWhenHomeResumes() throws Exception {
        logIn("teacher", "teacher123");
        // Queued as the composer queues a post.
        FeedPost post = new FeedPost();
        // The same unique id is given to the post and to the queued row.
        post.setUniqueId(1750000000000L);
        post.setType("announcement");
        post.setDescription("Sports day on Friday");
        post.setSchoolId(1);
        post.setUserId(102);
        post.setAcademicYearId(1);
        post.setSelectedDiaries(new ArrayList<>(Arrays.asList("1")));
        // The row is queued as pending for user 102, the teacher who just logged in.
        AppUtils.databaseHandler.insertOfflineFeedToDB(new Gson().toJson(post), 1750000000000L, "pending", "102");
        // Building the home screen is what sends the pending queue.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The stand-in keeps it as feed 7 and the pending row goes.
        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.getPendingFeedsFromDB("102").isEmpty()
                && android.database.DatabaseUtils.queryNumEntries(AppUtils.databaseHandler.getReadableDatabase(), "offline_feeds") == 0));
        // The message stored under the new feed's id confirms the server received the queued post.
        assertEquals("Sports day on Friday", storedFeed(7).get("message").getAsString());
    }
}
