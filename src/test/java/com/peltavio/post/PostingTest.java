/*
 * Robolectric tests that drive the post composer through its announcement, event, quiz, shared
 * link and job pages, then check the result through the admin's pending list, the offline queue
 * table or what home's feed list shows. Each test first calls PostTestSupport.session, which signs
 * a user in and replaces the shared AppUtils selection lists, so chooseDiary and photo picks must
 * come after it. After a post click, a non-null peekNextStartedActivity marks the composer handing
 * off to the next screen, and TestServer.await polls a condition until it holds. Helpers below
 * open tabs, fill date, time and question pickers, pick a photo through a fake documents provider,
 * find approval rows, wait for Picasso images and let late answers land.
 */
package com.peltavio.post;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.feedPost.announcementFragment.LocationPickerActivity;

import com.google.gson.Gson;
import com.peltavio.feedPost.announcementFragment.AnnouncementFragment;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.quizFragment.NewQuizFragment;
import com.peltavio.feedPost.shareLink.ShareLinkFragment;
import com.peltavio.fragments.GenericWebView;
import com.peltavio.utils.AppUtils;
import org.robolectric.shadows.ShadowToast;
import java.util.Arrays;
import java.util.List;
import com.peltavio.feedHome.FeedHomeScreenFragment;

import androidx.fragment.app.Fragment;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import androidx.recyclerview.widget.RecyclerView;
import com.peltavio.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activities, dialogs, toasts and the main looper are simulated in the JVM. Tests share static
 * state in AppUtils and WebServiceURLS, which is why each one starts with a fresh session.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /**
     * setup() runs create, start and resume, so the composer's first page is attached and its
     * views exist when get() returns; the fromFeeds extra is passed on every open.
     */
    private ActivityFeedPosting openComposer() {
        return Robolectric.buildActivity(ActivityFeedPosting.class, new Intent().putExtra("fromFeeds", true)).setup().get();
    }

    /**
     * Returns whatever fragment main_container holds after the click, which need not be the tab's
     * own page: the announcement case in composerOpensOnAnnouncement... expects the link page to
     * stay while a web page starts. If no menu title matches, nothing is clicked and the current
     * page comes back.
     */
    private Fragment openTab(ActivityFeedPosting composer, int titleId) {
        HorizontalListView menu = composer.findViewById(R.id.scrollHorizontalMenu);
        String title = composer.getString(titleId);
        // performItemClick gets a null view and passes the position i as both position and id,
        // which is enough for the menu's item listener.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((com.peltavio.feedPost.model.HorizontalListItem) menu.getAdapter().getItem(i)).getMenuTitle().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        // The fragment switch the click causes is committed through the main looper; without
        // idling, findFragmentById would still return the previous page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return composer.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Picks a date, then the time the date dialog chains to, in the composer's pickers. */
    private static void pickDateTime(Calendar when) {
        // Works only right after the caller clicks a from or to field, because the date dialog is
        // taken as the latest dialog shown; if another dialog came last, the cast throws
        // ClassCastException.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog's month is, so the value passes
        // through unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting the date makes the composer open its time dialog, which only becomes the
        // latest dialog once the looper has run the posted work.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // HOUR_OF_DAY is 0 to 23, which matches the hour TimePickerDialog takes whatever clock
        // style it shows.
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Teacher 102 posts an announcement, which home uploads into the pending list, then an event
     * with one photo and a start and end; admin 101 approves both from the approval screen;
     * student 103 then sees both on home, and the event's photo opens a one-image listing.
     */
    @Test
    public void teacherPostsAnnouncementAndEventWithPhotoAndAMemberSeesThemOnceApproved() throws Exception {
        PostTestSupport.session(102, 4);
        PostTestSupport.home();
        // The seeded teacher may add diary entries and posts: the composer opens on announcements.
        ActivityFeedPosting composer = openComposer();
        Fragment announcement = composer.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(announcement instanceof AnnouncementFragment);
        // Appends to the lists that session just replaced, so the diary must be chosen after
        // session and before the post click.
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) announcement.getView().findViewById(R.id.editTextPostMessage)).setText("Bring your library books");
        // Runs the composer's options-menu handler for the post item; the idle runs whatever it
        // posts, which for an announcement is queuing rather than an upload.
        shadowOf(composer).clickMenuItem(R.id.post_button);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Home (the next screen) uploads the queued announcement, which waits for approval.
        PostTestSupport.home();
        // The private pendingPost wrapper is used here so the lambda needs no checked-exception
        // handling; it waits until the admin's list carries the message.
        assertTrue(TestServer.await(() -> pendingPost("Bring your library books") != null));

        // A new composer is opened because the first one finishes after queuing its announcement,
        // as announcementIsQueuedForUploadWithItsDiaries checks.
        composer = openComposer();
        Fragment event = openTab(composer, R.string.create_event);
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) event.getView().findViewById(R.id.editTextEventTitle)).setText("Sports day");
        ((EditText) event.getView().findViewById(R.id.editTextPostMessage)).setText("Races on the field");
        pickPhotoInFilesApp(composer, event);
        // Tapping the single-image preview starts the image listing; getNextStartedActivity
        // removes that intent from the queue, so the later peek after posting sees only the post's
        // hand-off.
        event.getView().findViewById(R.id.linearLayoutSingleImage).performClick();
        assertEquals(com.peltavio.feedPost.ImagesListingScreen.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
        Calendar start = Calendar.getInstance();
        // Two days ahead keeps the start in the future.
        start.add(Calendar.DAY_OF_YEAR, 2);
        event.getView().findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        // End is the same Calendar moved three hours on, so it always follows the start; for
        // example day+2 at 22:30 becomes day+3 at 01:30, since Calendar carries into the next day.
        start.add(Calendar.HOUR_OF_DAY, 3);
        event.getView().findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);
        // The lambda below needs an effectively final variable, and composer was reassigned above.
        ActivityFeedPosting eventComposer = composer;
        shadowOf(composer).clickMenuItem(R.id.post_button);
        // The latest toast is the failure message, so a refused post shows its reason when the
        // wait times out; peek leaves the intent in the queue.
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(eventComposer).peekNextStartedActivity() != null));
        FeedListResponse.FeedArrayList stored = pendingPost("Races on the field");
        assertEquals("event", stored.getFeedDetails().getFeed_type());
        assertEquals("Sports day", stored.getFeedDetails().getEvent().getEvent_title());
        // Exactly one photo: the one pickPhotoInFilesApp added.
        assertEquals(1, stored.getFeedDetails().getPhotos().size());

        // The admin approves both; a member of the diary then sees both, the event with its photo.
        PostTestSupport.session(101, 3);
        PostTestSupport.home();
        // The approval screen loads its rows asynchronously, so the next line waits for an adapter
        // with at least one item.
        UnapprovedFeedList list = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvUnappovedFeedList);
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        // The event's row image must show the picked 30x20 photo, not a square placeholder.
        assertTrue(showsPhoto(approvalRow(rows, "Races on the field").findViewById(R.id.imgEventFeedType)));
        // Approvals run one at a time, each waiting until its post leaves the pending list, and
        // approvalRow lays the rows out again on every call so it sees the list as it now stands.
        for (String message : new String[]{"Bring your library books", "Races on the field"}) {
            approvalRow(rows, message).findViewById(R.id.tvApprove).performClick();
            assertTrue(TestServer.await(() -> pendingPost(message) == null));
        }
        // Student 103 is signed in as a member of diary 1, the diary both posts went to.
        PostTestSupport.session(103, 5);
        MainActivity home = PostTestSupport.home();
        // feedMessages lays the list out tall, so every loaded row is a child and both messages
        // can be found.
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(home).containsAll(Arrays.asList("Bring your library books", "Races on the field"))));
        View photoRow = onlyRowWithPhoto(home, "Races on the field");
        // A tap on the photo opens the feed's images.
        photoRow.findViewById(R.id.imgFirstImage).performClick();
        // The listing is built from the intent home started on the tap, so it receives the same
        // extras the app passed.
        ListView images = Robolectric.buildActivity(com.peltavio.feedPost.ImagesListingScreen.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.listviewImagesListing);
        assertEquals(1, images.getAdapter().getCount());
        // getView with a null convert view makes a fresh row, whose image is then polled until the
        // picked photo appears.
        assertTrue(showsPhoto(images.getAdapter().getView(0, null, images).findViewById(R.id.imgSelectedImages)));
    }

    /** Picks a 30x20 photo through the page's photo button in the Files app, whose provider answers the file path (_data) null. */
    private static void pickPhotoInFilesApp(ActivityFeedPosting composer, Fragment page) throws Exception {
        // The photo lives in the composer's cache directory; the PNG quality value of 100 has no
        // effect because PNG is lossless.
        java.io.File photo = new java.io.File(composer.getCacheDir(), "field.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A documents-style content uri whose rows the fake FilesApp provider answers, so the
        // composer cannot read a file path and must open the stream.
        android.net.Uri picked = android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Registering FilesApp under the uri's own authority sends resolver queries on picked to
        // it.
        Robolectric.buildContentProvider(FilesApp.class).create(picked.getAuthority());
        // openInputStream on picked now returns the PNG's bytes from the file written above.
        shadowOf(composer.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(photo));
        page.getView().findViewById(R.id.imgUploadImageOrFile).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(composer).getLastRequestedPermission();
        // Only pages that request a permission reach this branch; on others the click goes
        // straight to the picker and no request is recorded.
        if (asked != null) {
            // The job's page first asks for the photos permission, and the user allows it.
            shadowOf(composer.getApplication()).grantPermissions(asked.requestedPermissions);
            // Granting in the shadow application first means a permission re-check inside the
            // callback also succeeds.
            composer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        }
        // The next started activity is the picker intent; receiveResult delivers RESULT_OK with
        // picked as data to the composer's result handler under that intent's request code.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // The list held nothing after session, so one entry means the pick was accepted once.
        assertEquals(1, AppUtils.imagesAndCaptions.size());
    }

    /**
     * Waits for the picked photo (wider than tall; the placeholders are square) in the view. Picasso
     * hands loaded photos to the main thread in batches, 200 ms of the looper's clock apart.
     */
    private static boolean showsPhoto(android.widget.ImageView view) throws InterruptedException {
        // Each poll advances the looper's clock by 200 ms so Picasso's next batch is delivered; a
        // 30x20 bitmap passes since 30 > 20, a square placeholder fails since width equals height,
        // and any non-bitmap drawable fails.
        return TestServer.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
        });
    }

    /** Home's one row that shows a photo: it is the given post's, and shows the picked photo. */
    private static View onlyRowWithPhoto(MainActivity home, String message) throws InterruptedException {
        // Only attached children are visited, so all rows are seen only after a tall layout such
        // as the one feedMessages does while waiting.
        RecyclerView feed = home.findViewById(R.id.feed_recycler_view);
        View photoRow = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Rows lacking imgFirstImage, or with it hidden or gone, do not count as photo rows.
            if (feed.getChildAt(i).findViewById(R.id.imgFirstImage) != null && feed.getChildAt(i).findViewById(R.id.imgFirstImage).getVisibility() == View.VISIBLE) {
                // A second photo row fails here, so the method proves exactly one row shows a
                // photo.
                assertNull(photoRow);
                photoRow = feed.getChildAt(i);
                assertEquals(message, ((TextView) photoRow.findViewById(R.id.tvFeedMessage)).getText().toString());
            }
        }
        // When no row matched, photoRow is still null and this line throws instead of waiting.
        assertTrue(showsPhoto(photoRow.findViewById(R.id.imgFirstImage)));
        return photoRow;
    }

    /** The Files app's documents provider: a document's row has no file path (_data is null). */
    public static class FilesApp extends android.content.ContentProvider {
        /**
         * Returning true tells the framework the provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with exactly the requested columns; new Object[n] fills every cell with
            // null, so a lookup of the _data column finds it but reads null.
            android.database.MatrixCursor row = new android.database.MatrixCursor(projection);
            row.addRow(new Object[projection.length]);
            return row;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Any uri reports a PNG MIME type, so type checks on the picked uri see an image.
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are not supported: insert returns no uri, and delete and update below report
            // zero rows changed.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Turns the checked Exception PostTestSupport.pendingPost declares into an AssertionError, so
     * await lambdas can call it and a failed server call fails the test.
     */
    private static FeedListResponse.FeedArrayList pendingPost(String message) {
        try {
            return PostTestSupport.pendingPost(message);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View approvalRow(RecyclerView rows, String message) {
        // Exact 480 by 100000 specs let the RecyclerView create a child for every row at once,
        // provided the rows fit within that height.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 100000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches on the row's post text; the first row whose text equals the message is
            // returned, and none matching ends in the AssertionError below.
            if (message.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvPostData)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + message);
    }

    /**
     * As admin 101, the composer opens on announcement, switches to the quiz and link pages, and
     * tapping announcement from the link page keeps that page while starting the SMS announcement
     * web page with the admin's encoded tail.
     */
    @Test
    public void composerOpensOnAnnouncementSwitchesTypesAndAnnouncementTabOpensSmsPage() throws Exception {
        PostTestSupport.session(101, 3);
        ActivityFeedPosting composer = openComposer();
        assertTrue(composer.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AnnouncementFragment);
        assertTrue(openTab(composer, R.string.create_quiz) instanceof NewQuizFragment);
        assertTrue(openTab(composer, R.string.create_link) instanceof ShareLinkFragment);
        Fragment shown = openTab(composer, R.string.announcement);
        assertTrue(shown instanceof ShareLinkFragment);
        Intent web = shadowOf(composer).getNextStartedActivity();
        assertEquals(GenericWebView.class.getName(), web.getComponent().getClassName());
        // The url must carry the page path plus AppUtils.encodeBase64 of the pipe-joined values,
        // so any change to that encoding or to the value order breaks this check.
        assertTrue(web.getStringExtra("url").contains("/smsAnnouncement/smsAnnouncement.html?l=1&tail="
                + AppUtils.encodeBase64("101|1|1")));
    }

    /**
     * The admin's announcement is written to the offline_feeds table as pending JSON with its
     * diary list, and home then uploads and shows it without approval.
     */
    @Test
    public void announcementIsQueuedForUploadWithItsDiaries() throws Exception {
        PostTestSupport.session(101, 3);
        ActivityFeedPosting composer = openComposer();
        Fragment announcement = composer.getSupportFragmentManager().findFragmentById(R.id.main_container);
        PostTestSupport.chooseDiary("2", "Staff");
        ((EditText) announcement.getView().findViewById(R.id.editTextPostMessage)).setText("Staff meeting at four");
        shadowOf(composer).clickMenuItem(R.id.post_button);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The composer closes itself once the post is queued.
        assertTrue(composer.isFinishing());
        // The LIKE pattern matches any row whose JSON contains the message; try-with-resources
        // closes the cursor even when an assertion fails.
        try (Cursor row = AppUtils.databaseHandler.getReadableDatabase().rawQuery(
                "SELECT data, status FROM offline_feeds WHERE data LIKE ?", new String[]{"%Staff meeting at four%"})) {
            // moveToFirst is false when no queued row matched.
            assertTrue(row.moveToFirst());
            assertEquals("pending", row.getString(1));
            // The data column holds FeedPost as JSON, so Gson parses it back to check type and
            // diaries.
            FeedPost queued = new Gson().fromJson(row.getString(0), FeedPost.class);
            assertEquals("announcement", queued.getType());
            assertEquals(Arrays.asList("2"), queued.getSelectedDiaries());
        }
        // Home (the next screen) uploads the queued post; the admin's post needs no approval.
        MainActivity home = PostTestSupport.home();
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(home).contains("Staff meeting at four")));
    }

    /**
     * Teacher 102 posts a two-question quiz; it lands in the pending list with both questions, the
     * first option of the first marked correct.
     */
    @Test
    public void quizWithTwoQuestionsIsPosted() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        openTab(composer, R.string.create_quiz);
        PostTestSupport.chooseDiary("1", "Class 1 A");
        fillQuestion(composer, 0, "2 + 2 =", "4", "5");
        // Adds a second question page; the idle attaches it so fillQuestion can find page 1.
        composer.findViewById(R.id.btnAddViews).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fillQuestion(composer, 1, "Capital of France", "Paris", "Rome");

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        // The lookup matches on feed message, and this quiz is found under its second question's
        // text.
        FeedListResponse.FeedArrayList stored = PostTestSupport.pendingPost("Capital of France");
        assertNotNull(stored);
        assertEquals(2, stored.getFeedDetails().getQuiz().size());
        FeedListResponse.QuizPosted first = stored.getFeedDetails().getQuiz().get(0);
        assertEquals("2 + 2 =", first.getQuiz_question());
        assertTrue(first.getPoll_options().get(0).isCorrect());
        assertFalse(first.getPoll_options().get(1).isCorrect());
    }

    /**
     * Four questions are entered, the second is deleted, then a fifth is added; the stored quiz
     * must hold one, three, four and five in that order, none twice.
     */
    @Test
    public void quizWithAMiddleQuestionDeletedPostsEachOtherQuestionOnce() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        Fragment quiz = openTab(composer, R.string.create_quiz);
        PostTestSupport.chooseDiary("1", "Class 1 A");
        List<String> questions = Arrays.asList("Pick one", "Pick two", "Pick three", "Pick four");
        for (int i = 0; i < questions.size(); i++) {
            // The quiz tab starts with one page, so a page is added only from the second question
            // on.
            if (i > 0) {
                composer.findViewById(R.id.btnAddViews).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            fillQuestion(composer, i, questions.get(i), "Yes", "No");
        }
        // The second question is shown and deleted.
        ((androidx.viewpager.widget.ViewPager) quiz.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        // getFragments lists children in the order they were added, so index 1 is the second
        // question's page.
        quiz.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.btnDeleteOptions).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A question added after the delete gets a page of its own.
        composer.findViewById(R.id.btnAddViews).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pages were one, two, three, four; after the delete they are one, three, four, and the
        // new page is fourth, index 3.
        fillQuestion(composer, 3, "Pick five", "Yes", "No");

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        List<FeedListResponse.QuizPosted> posted = PostTestSupport.pendingPost("Pick five").getFeedDetails().getQuiz();
        assertEquals(4, posted.size());
        assertEquals(Arrays.asList("Pick one", "Pick three", "Pick four", "Pick five"), Arrays.asList(posted.get(0).getQuiz_question(), posted.get(1).getQuiz_question(), posted.get(2).getQuiz_question(), posted.get(3).getQuiz_question()));
    }

    /** Types the question and two options on a question page and marks the first option correct. */
    private static void fillQuestion(ActivityFeedPosting composer, int page, String question, String right, String wrong) {
        // Counts only question pages in child-fragment order; seen++ == page compares before
        // incrementing, so for page 1 the first page gives 0, the second gives 1 and matches. A
        // page number past the count leaves questionPage null and fails on the next line.
        NewQuizFragment.MyFragment questionPage = null;
        int seen = 0;
        for (Fragment f : composer.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            if (f instanceof NewQuizFragment.MyFragment && seen++ == page) {
                questionPage = (NewQuizFragment.MyFragment) f;
            }
        }
        View root = questionPage.getView();
        ((EditText) root.findViewById(R.id.editQuizQuestion)).setText(question);
        ListView options = root.findViewById(R.id.listviewOptions);
        // Fresh option views from the adapter, not the ListView's children; the quiz tests rely on
        // text and checks typed into them reaching the question's options.
        View first = options.getAdapter().getView(0, null, options);
        View second = options.getAdapter().getView(1, null, options);
        ((EditText) first.findViewById(R.id.editOptionEntered)).setText(right);
        ((CheckBox) first.findViewById(R.id.cbOptions)).setChecked(true);
        ((EditText) second.findViewById(R.id.editOptionEntered)).setText(wrong);
    }

    /**
     * Teacher 102 shares a link with a title; the pending post is found by its title and must keep
     * the url.
     */
    @Test
    public void sharedLinkIsPostedWithItsTitle() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        Fragment link = openTab(composer, R.string.create_link);
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) link.getView().findViewById(R.id.editTextSharedLink)).setText("https://www.example.org/timetable");
        ((EditText) link.getView().findViewById(R.id.editTextSharingLinkTitle)).setText("New timetable");
        // Lets callbacks posted by the text changes run before the post click.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        // The stored feed message of a link post is its title, which is why the title finds it.
        FeedListResponse.LinkPosted posted = PostTestSupport.pendingPost("New timetable").getFeedDetails().getLink();
        assertEquals("https://www.example.org/timetable", posted.getLink_url());
    }

    /**
     * Teacher 102 posts a job with a photo and dates; the admin's row shows title, start day and
     * the placement picture; after approval the student sees it with the photo.
     */
    @Test
    public void teacherPostsJobWithPhotoAndAMemberSeesItOnceApproved() throws Exception {
        PostTestSupport.session(102, 4);
        PostTestSupport.home();
        // The seed school has the placement module, so the composer offers jobs.
        ActivityFeedPosting composer = openComposer();
        Fragment job = openTab(composer, R.string.create_job);
        TextView from = job.getView().findViewById(R.id.txtFromDateSelected);
        // The job page's start field carries its own hint text.
        assertEquals("Start date and time", from.getHint().toString());
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) job.getView().findViewById(R.id.editTextJobTitle)).setText("Lab assistant");
        ((EditText) job.getView().findViewById(R.id.editTextJobPostMessage)).setText("Lab assistant wanted for the science lab");
        pickPhotoInFilesApp(composer, job);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 1);
        from.performClick();
        pickDateTime(start);
        // The start day is read before the Calendar is moved to the end date.
        int day = start.get(Calendar.DAY_OF_MONTH);
        start.add(Calendar.DAY_OF_YEAR, 10);
        job.getView().findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));

        // The admin's approval row shows the job's title, start day and the placement picture.
        PostTestSupport.session(101, 3);
        PostTestSupport.home();
        UnapprovedFeedList list = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvUnappovedFeedList);
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        View row = approvalRow(rows, "Lab assistant wanted for the science lab");
        assertEquals("Lab assistant", ((TextView) row.findViewById(R.id.txtEventName)).getText().toString());
        // replaceFirst drops one leading zero, so a displayed 05 equals String.valueOf of 5.
        assertEquals(String.valueOf(day), ((TextView) row.findViewById(R.id.txtCalendarDate)).getText().toString().replaceFirst("^0", ""));
        android.widget.ImageView picture = row.findViewById(R.id.imgEventFeedType);
        // getCreatedFromResId tells which drawable resource the bitmap came from; a job's approval
        // row must show the placement drawable rather than the picked photo.
        assertTrue(TestServer.await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.placement));
        row.findViewById(R.id.tvApprove).performClick();
        assertTrue(TestServer.await(() -> pendingPost("Lab assistant wanted for the science lab") == null));

        PostTestSupport.session(103, 5);
        MainActivity home = PostTestSupport.home();
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(home).contains("Lab assistant wanted for the science lab")));
        onlyRowWithPhoto(home, "Lab assistant wanted for the science lab");
    }

    /**
     * Two post clicks before any looper work must still leave exactly one pending copy.
     */
    @Test
    public void jobTappedTwiceIsPostedOnce() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        View page = openTab(composer, R.string.create_job).getView();
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) page.findViewById(R.id.editTextJobTitle)).setText("Librarian");
        ((EditText) page.findViewById(R.id.editTextJobPostMessage)).setText("Librarian wanted, tapped twice");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 1);
        page.findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        start.add(Calendar.DAY_OF_YEAR, 5);
        page.findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);
        shadowOf(composer).clickMenuItem(R.id.post_button);
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        // Gives a second upload, if one were sent, time to arrive before the count.
        settle();
        int copies = 0;
        for (FeedListResponse.FeedArrayList feed : PostTestSupport.pendingPosts()) {
            if ("Librarian wanted, tapped twice".equals(feed.getFeedDetails().getFeed_message())) {
                copies++;
            }
        }
        assertEquals(1, copies);
    }

    /**
     * Without a title the composer refuses with the empty-post message; with a title but no diary,
     * since session left the selection empty, it refuses with the diary message and starts
     * nothing.
     */
    @Test
    public void eventWithoutDiaryOrTitleIsRefusedWithTheScreensMessage() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        Fragment event = openTab(composer, R.string.create_event);
        ((EditText) event.getView().findViewById(R.id.editTextPostMessage)).setText("No title here");
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertEquals(composer.getString(R.string.submitting_an_empty_post), ShadowToast.getTextOfLatestToast());

        ((EditText) event.getView().findViewById(R.id.editTextEventTitle)).setText("Title");
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertEquals(composer.getString(R.string.select_diary_event), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(composer).getNextStartedActivity());
    }

    /**
     * The event keeps the place the location picker returns, and a meeting link fetched and then
     * cancelled is stored as an empty string.
     */
    @Test
    public void eventKeepsThePickedPlaceAndDropsACancelledMeetingLink() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        Fragment event = openTab(composer, R.string.create_event);
        View page = event.getView();
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) page.findViewById(R.id.editTextEventTitle)).setText("Annual day");
        ((EditText) page.findViewById(R.id.editTextPostMessage)).setText("Annual day rehearsal");
        page.findViewById(R.id.imgUploadAddress).performClick();
        // Removes the picker intent from the queue, so the later peek after posting sees only the
        // post's hand-off.
        Intent picker = shadowOf(composer).getNextStartedActivity();
        assertEquals(LocationPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer goes back under the ADDRESS extra.
        shadowOf(composer).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("ADDRESS", "Main Hall"));
        page.findViewById(R.id.imgUploadMeetingLink).performClick();
        TextView link = page.findViewById(R.id.txtMeetingLink);
        // The meeting link arrives asynchronously, so the test waits for non-empty text.
        assertTrue(TestServer.await(() -> link.getText().length() > 0));
        assertEquals("https://meet.school.example/tarun-teacher", link.getText().toString());
        page.findViewById(R.id.imgCancelMeetingLink).performClick();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 3);
        page.findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        start.add(Calendar.HOUR_OF_DAY, 2);
        page.findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        FeedListResponse.FeedArrayList stored = PostTestSupport.pendingPost("Annual day rehearsal");
        assertEquals("Main Hall", stored.getFeedDetails().getEvent().getLocation());
        assertEquals("", stored.getFeedDetails().getMeetingLink());
    }

    /**
     * With start at day+2 and end at day+6, a new start at day+5 is picked but its time dialog is
     * cancelled; the stored start must still be the day+2 date.
     */
    @Test
    public void eventKeepsItsStartWhenTheTimeOfANewStartIsCancelled() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        View page = openTab(composer, R.string.create_event).getView();
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) page.findViewById(R.id.editTextEventTitle)).setText("Quiz night");
        ((EditText) page.findViewById(R.id.editTextPostMessage)).setText("Quiz night in the hall");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 2);
        page.findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        // The end is a clone, so later changes to start do not move it.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 4);
        page.findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(end);
        // A later start day is picked, then its time dialog is cancelled.
        page.findViewById(R.id.txtFromDateSelected).performClick();
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.DAY_OF_YEAR, 3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        // The stored start date is expected in this weekday, day, month and year form in the
        // default locale.
        assertEquals(new java.text.SimpleDateFormat("EEEE, dd MMMM, yyyy", java.util.Locale.getDefault()).format(start.getTime()),
                PostTestSupport.pendingPost("Quiz night in the hall").getFeedDetails().getEvent().getEvent_start_date());
    }

    /**
     * Start at day+5, end moved back to day+4 at the same time, so the end precedes the start and
     * the post is refused with the order message.
     */
    @Test
    public void eventEndingBeforeItStartsIsRefused() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        View page = openTab(composer, R.string.create_event).getView();
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) page.findViewById(R.id.editTextEventTitle)).setText("Backwards");
        ((EditText) page.findViewById(R.id.editTextPostMessage)).setText("Ends before it starts");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 5);
        page.findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        start.add(Calendar.DAY_OF_YEAR, -1);
        page.findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertEquals(composer.getString(R.string.start_greater_than_end_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(composer).getNextStartedActivity());
    }

    /**
     * Admin 101 posts a quiz with no correct option, which is refused; once an option is correct
     * it posts straight to the feed, and home keeps it through a shared-link post, a refresh and a
     * new home.
     */
    @Test
    public void quizWithoutACorrectAnswerIsRefusedAndAnAdminsPostNeedsNoApproval() throws Exception {
        PostTestSupport.session(101, 3);
        ActivityFeedPosting composer = openComposer();
        openTab(composer, R.string.create_quiz);
        PostTestSupport.chooseDiary("2", "Staff");
        fillQuestion(composer, 0, "Best month for the trip", "May", "June");
        NewQuizFragment.MyFragment page = null;
        // Only one question page exists here, so the last one found is it.
        for (Fragment f : composer.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            if (f instanceof NewQuizFragment.MyFragment) {
                page = (NewQuizFragment.MyFragment) f;
            }
        }
        // Clears the mark fillQuestion set on the model itself, leaving no correct option.
        page.getPollDataEntered().getOptionsAdded().get(0).setCorrect(false);
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertNull(shadowOf(composer).getNextStartedActivity());

        page.getPollDataEntered().getOptionsAdded().get(1).setCorrect(true);
        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
        // Null because an admin's post skips the pending list.
        assertNull(PostTestSupport.pendingPost("Best month for the trip"));
        // Home, as the composer starts it, keeps the new quiz; so it does after a shared link.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(composer).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(home).contains("Best month for the trip")));
        ActivityFeedPosting linkComposer = openComposer();
        Fragment link = openTab(linkComposer, R.string.create_link);
        PostTestSupport.chooseDiary("2", "Staff");
        ((EditText) link.getView().findViewById(R.id.editTextSharedLink)).setText("https://www.example.org/trip");
        ((EditText) link.getView().findViewById(R.id.editTextSharingLinkTitle)).setText("Trip form");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(linkComposer).clickMenuItem(R.id.post_button);
        assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.await(() -> shadowOf(linkComposer).peekNextStartedActivity() != null));
        MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(linkComposer).getNextStartedActivity()).setup().get();
        List<String> both = Arrays.asList("Trip form", "Best month for the trip");
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(next).containsAll(both)));
        // Waits past any late reload before checking the list again, so a reload that dropped a
        // post would be caught.
        settle();
        assertTrue(PostTestSupport.feedMessages(next).toString(), PostTestSupport.feedMessages(next).containsAll(both));
        ((FeedHomeScreenFragment) next.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
        settle();
        assertTrue(PostTestSupport.feedMessages(next).toString(), PostTestSupport.feedMessages(next).containsAll(both));
        // A home started without the composer's intent must still list both posts.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(PostTestSupport.feedMessages(again).toString(), PostTestSupport.feedMessages(again).containsAll(both));
    }

    /** Lets late answers arrive: two seconds of the main looper. */
    private static void settle() throws InterruptedException {
        // Wall-clock time, not looper time: the sleeps let background threads finish, and each
        // idle runs what they posted, about a hundred rounds in two seconds.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
