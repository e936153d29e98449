/*
 * Tests leave applications under Robolectric. A parent sees the child's leaves in the list screen,
 * submits a new one through the form, and sees it appear after the list screen resumes. A reversed
 * date range is refused with the server's message.
 */
package com.peltavio.misc;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.leaveApplication.activities.LeaveUploadActivity;
import com.peltavio.leaveApplication.activities.UserLeaveListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeavesTest {

    private static RecyclerView list(UserLeaveListingActivity activity) {
        return activity.findViewById(R.id.recyclerViewLeaveList);
    }

    /**
     * getChildAt counts laid-out children, not adapter positions. The two match here only because
     * the list is freshly laid out and not scrolled, with 2000 pixels of height to hold every row.
     */
    private static String reasonAt(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return ((TextView) rv.getChildAt(position).findViewById(R.id.tvLeaveReason)).getText().toString();
    }

    @Test
    public void parentSeesChildsLeavesAndANewLeaveJoinsTheList() throws Exception {
        Session.logIn("parent", "parent123");
        // The controller is kept so the listing can be paused and resumed later in the test.
        ActivityController<UserLeaveListingActivity> controller = Robolectric.buildActivity(UserLeaveListingActivity.class).setup();
        UserLeaveListingActivity leaves = controller.get();
        assertTrue(TestServer.await(() -> list(leaves).getAdapter() != null));
        assertEquals(1, list(leaves).getAdapter().getItemCount());
        assertEquals("Fever", reasonAt(list(leaves), 0));

        leaves.findViewById(R.id.fabCreateLeaveApplication).performClick();
        assertEquals(LeaveUploadActivity.class.getName(), shadowOf(leaves).getNextStartedActivity().getComponent().getClassName());
        // The form is built on its own, without the intent the button started.
        LeaveUploadActivity form = Robolectric.buildActivity(LeaveUploadActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etFromDate)).setText("2026-12-21");
        ((EditText) form.findViewById(R.id.etToDate)).setText("2026-12-22");
        ((EditText) form.findViewById(R.id.etLeaveReason)).setText("Family wedding");
        form.findViewById(R.id.btnLeaveApplicationSubmit).performClick();
        // The form closes itself once the server accepts the leave.
        assertTrue(TestServer.await(form::isFinishing));

        // Pausing and resuming the listing makes it fetch again, and the new leave appears second,
        // at position 1.
        controller.pause().resume();
        assertTrue(TestServer.await(() -> list(leaves).getAdapter().getItemCount() == 2));
        assertEquals("Family wedding", reasonAt(list(leaves), 1));
    }

    @Test
    public void leaveEndingBeforeItStartsIsRefusedWithServerMessage() throws Exception {
        Session.logIn("teacher", "teacher123");
        LeaveUploadActivity form = Robolectric.buildActivity(LeaveUploadActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etFromDate)).setText("2026-12-22");
        ((EditText) form.findViewById(R.id.etToDate)).setText("2026-12-21");
        ((EditText) form.findViewById(R.id.etLeaveReason)).setText("Trip");
        form.findViewById(R.id.btnLeaveApplicationSubmit).performClick();
        // The refusal comes from the server, so the test waits for the toast. The form must stay
        // open afterwards.
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("The leave cannot end before it starts", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        UserLeaveListingActivity leaves = Robolectric.buildActivity(UserLeaveListingActivity.class).setup().get();
        TextView none = leaves.findViewById(R.id.tvNoLeavesFound);
        // isShown is true only when the view and all its ancestors are visible. The teacher's
        // empty list proves the refused leave was not stored.
        assertTrue(TestServer.await(() -> none.isShown()));
    }
}
