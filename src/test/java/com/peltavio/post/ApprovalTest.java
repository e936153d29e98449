/*
 * Tests the admin's approval queue for feed posts. Before each test an admin session (user 101,
 * type 3) is opened, and the school's feed tags are fetched from the server and saved in the local
 * database, so queue rows can show tag checkboxes. A test posts as the teacher through the API
 * service, opens UnapprovedFeedList, finds the post's row by its text, acts on it and waits for
 * the row to disappear or change. PostTestSupport.pendingPost then confirms the server's queue.
 * The switch between admin and student is made only by rewriting userId and userTypeId in
 * preferences.
 */
package com.peltavio.post;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    @Before
    public void adminWithTags() throws Exception {
        PostTestSupport.session(101, 3);
        // Fetches the tags for school id 1 synchronously and stores them under school 1.
        AppUtils.databaseHandler.addDiaryTag(PeltavioRestClient.getInstance().getApiService()
                .fetchFeedTags(new DiaryTagRequest("1")).execute().body().getFeedTagsResponse().getFeedTags(), 1);
    }

    /** The teacher posts (the app's own post call); with feed approval on, the post waits. */
    private static void teacherPosts(String message, String photo) throws Exception {
        // The post comes from user 102 and goes to diary 1 in school 1; a non-null photo adds one
        // FeedPhoto with that path.
        FeedPost post = new FeedPost();
        post.setType("event");
        post.setTitle("Notice");
        post.setDescription(message);
        post.setUserId(102);
        post.setSchoolId(1);
        post.setAcademicYearId(1);
        post.setSelectedDiaries(new ArrayList<>(Collections.singletonList("1")));
        post.setFeedPhotoList(new ArrayList<>());
        if (photo != null) {
            FeedPhoto feedPhoto = new FeedPhoto();
            feedPhoto.setPath(photo);
            post.getFeedPhotoList().add(feedPhoto);
        }
        // execute runs the call on this thread, so the post is already queued on the server when
        // the method returns.
        assertTrue(PeltavioRestClient.getInstance().getApiService().postData(new Gson().toJson(post), null).execute().body().isOk());
    }

    private static UnapprovedFeedList openList() throws Exception {
        UnapprovedFeedList list = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvUnappovedFeedList);
        // The adapter is set once the queue has loaded, so its presence marks the end of that
        // request.
        assertTrue(TestServer.await(() -> rows.getAdapter() != null));
        return list;
    }

    /** The row of the list that shows the message. */
    private static View row(UnapprovedFeedList list, String message) {
        RecyclerView rows = list.findViewById(R.id.rvUnappovedFeedList);
        // An exact 480 by 100000 layout leaves room for every row to be bound as a child, so the
        // loop sees each post. Null means no row shows the message, which the tests await after an
        // approval or a rejection.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 100000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (message.equals(((TextView) row.findViewById(R.id.tvPostData)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void adminApprovesAWaitingPostWithATag() throws Exception {
        teacherPosts("Picnic on Friday", null);
        asUser(103, 5); // a student in the post's diary does not see it yet
        // While the post waits for approval it is missing from the student's home feed.
        assertFalse(PostTestSupport.feedMessages(PostTestSupport.home()).contains("Picnic on Friday"));
        asUser(101, 3);
        UnapprovedFeedList list = openList();
        View row = row(list, "Picnic on Friday");
        assertNotNull(row);
        // The row's buttons carry their words; a poll's controls show only for a poll.
        assertEquals("Approve", ((TextView) row.findViewById(R.id.tvApprove)).getText().toString());
        assertFalse(row.findViewById(R.id.btnStartPoll).isShown());
        ViewGroup tags = row.findViewById(R.id.tags_container);
        // The two children are the tags stored in setUp; ticking the second one attaches that tag
        // on approval.
        assertEquals(2, tags.getChildCount());
        ((CheckBox) tags.getChildAt(1)).setChecked(true);
        row.findViewById(R.id.tvApprove).performClick();

        assertTrue(TestServer.await(() -> row(list, "Picnic on Friday") == null));
        // Approval removes the post from both the list and the server's pending queue, after which
        // the student's feed receives it.
        assertNull(PostTestSupport.pendingPost("Picnic on Friday"));
        asUser(103, 5);
        MainActivity home = PostTestSupport.home();
        assertTrue(TestServer.await(() -> PostTestSupport.feedMessages(home).contains("Picnic on Friday")));
    }

    private static void asUser(int userId, int userTypeId) {
        // commit writes synchronously, so the next screen that is built reads the new user.
        AppUtils.sharedpreferences.edit().putString("userId", String.valueOf(userId)).putString("userTypeId", String.valueOf(userTypeId)).commit();
    }

    @Test
    public void adminRejectsWithAReasonButNotWithout() throws Exception {
        teacherPosts("Wrong date posted", null);
        UnapprovedFeedList list = openList();
        View row = row(list, "Wrong date posted");
        row.findViewById(R.id.tvReject).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.llRejectReason).getVisibility());
        // Submitting with an empty reason leaves the post pending.
        row.findViewById(R.id.tvSubmit).performClick();
        assertNotNull(PostTestSupport.pendingPost("Wrong date posted"));

        ((EditText) row.findViewById(R.id.etRejectReason)).setText("Date is wrong");
        row.findViewById(R.id.tvSubmit).performClick();
        assertTrue(TestServer.await(() -> row(list, "Wrong date posted") == null));
        assertNull(PostTestSupport.pendingPost("Wrong date posted"));
    }

    @Test
    public void adminEditsAWaitingPostsText() throws Exception {
        teacherPosts("Exam on Monady", null);
        UnapprovedFeedList list = openList();
        // On this screen imgIsFavourite opens the edit dialog.
        row(list, "Exam on Monady").findViewById(R.id.imgIsFavourite).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editDiaryEntry)).setText("Exam on Monday");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The edit is sent to the server and the list reloads with the corrected text, while the
        // post stays pending.
        assertTrue(TestServer.await(() -> row(list, "Exam on Monday") != null));
        assertNotNull(PostTestSupport.pendingPost("Exam on Monday"));
    }

    @Test
    public void aBlankEditOfAWaitingPostIsRefused() throws Exception {
        teacherPosts("Sports meet on Sunday", null);
        UnapprovedFeedList list = openList();
        row(list, "Sports meet on Sunday").findViewById(R.id.imgIsFavourite).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editDiaryEntry)).setText("   ");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(list.getString(R.string.edit_description), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertNotNull(PostTestSupport.pendingPost("Sports meet on Sunday"));
    }

    @Test
    public void adminOpensAWaitingPostsPhoto() throws Exception {
        teacherPosts("Photo of the new lab", "lab.jpg");
        UnapprovedFeedList list = openList();
        row(list, "Photo of the new lab").findViewById(R.id.linearLayoutShowAllImages).performClick();

        // Tapping a row's images starts the full-screen viewer.
        assertEquals(ImageFullScreenView.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
