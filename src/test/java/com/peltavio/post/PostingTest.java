package com.peltavio.post;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    private ActivityFeedPosting openComposer() {
        return Robolectric.buildActivity(ActivityFeedPosting.class, new Intent().putExtra("fromFeeds", true)).setup().get();
    }

    private Fragment openTab(ActivityFeedPosting composer, int titleId) {
        HorizontalListView menu = composer.findViewById(R.id.scrollHorizontalMenu);
        String title = composer.getString(titleId);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((com.peltavio.feedPost.model.HorizontalListItem) menu.getAdapter().getItem(i)).getMenuTitle().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return composer.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Picks a date, then the time the date dialog chains to, in the composer's pickers. */
    private static void pickDateTime(Calendar when) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherPostsEventToDiaryAndItWaitsForApproval() throws Exception {
        PostTestSupport.session(102, 4);
        ActivityFeedPosting composer = openComposer();
        Fragment event = openTab(composer, R.string.create_event);
        PostTestSupport.chooseDiary("1", "Class 1 A");
        ((EditText) event.getView().findViewById(R.id.editTextEventTitle)).setText("Sports day");
        ((EditText) event.getView().findViewById(R.id.editTextPostMessage)).setText("Races on the field");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 2);
        event.getView().findViewById(R.id.txtFromDateSelected).performClick();
        pickDateTime(start);
        start.add(Calendar.HOUR_OF_DAY, 3);
        event.getView().findViewById(R.id.txtToDateSelected).performClick();
        pickDateTime(start);

        shadowOf(composer).clickMenuItem(R.id.post_button);
        assertTrue(TestServer.await(() -> shadowOf(composer).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
        FeedListResponse.FeedArrayList stored = PostTestSupport.pendingPost("Races on the field");
        assertNotNull(stored);
        assertEquals("event", stored.getFeedDetails().getFeed_type());
        assertEquals("Sports day", stored.getFeedDetails().getEvent().getEvent_title());
        assertEquals("Class 1 A", stored.getFeedDetails().getDiary_list().get(0).getDiary_name());
    }
}
