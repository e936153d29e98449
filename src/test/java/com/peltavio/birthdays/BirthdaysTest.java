/*
 * Drives an admin's home screen to the birthdays list and checks how many birthdays it shows. It
 * then sends a blank wish and a real wish through the list's dialog, and finds the real wish among
 * the rows of the unapproved-feed screen. The wish helper is called twice, in order: the blank
 * attempt must raise the validation toast before the real wish is accepted. TestServer.await polls
 * each condition that depends on an asynchronous server answer.
 */
package com.peltavio.birthdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.feed.ShortcutEditorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's Upcoming birthdays shortcut: the coming birthdays, and a wish that waits for approval. */
@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {

    /** Taps the list's first birthday and sends the dialog's wish. */
    private static void wish(ListView list, String message) {
        // Clicking position 0 needs at least one row, which the count check runs before any call.
        // getView builds the row view passed to the click, because the ListView has never been
        // laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getLatestDialog returns the most recently shown dialog, so the cast relies on the click
        // having just opened the birthday dialog with its editBirthdayMessage field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editBirthdayMessage)).setText(message);
        // The caller asserts the toast that the positive button produces.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void adminWishesAnUpcomingBirthdayAndTheWishWaitsForApproval() throws Exception {
        // Upcoming birthdays is the third shortcut chosen: home's top button.
        ActivityController<MainActivity> controller = ShortcutEditorTest.adminHomeWithShortcuts();
        // Robolectric records the intent that the top button fires instead of launching it, so the
        // next line can fetch it.
        controller.get().findViewById(R.id.fabTop).performClick();
        Intent birthdays = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DisplayBirthdaysActivity.class.getName(), birthdays.getComponent().getClassName());

        // The activity is built from the captured intent, so any extras home put on it reach the
        // birthdays screen.
        ListView list = Robolectric.buildActivity(DisplayBirthdaysActivity.class, birthdays).setup().get().findViewById(R.id.lvBirthdays);
        // The adapter is set only once the server's birthday answer arrives.
        assertTrue(TestServer.await(() -> list.getAdapter() != null));
        // Seed birthdays are about 52 days apart: some, not all, fall in the stand-in's 60 coming days.
        assertTrue(list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < 7);
        // A single space counts as no message and gives the "Please write" toast instead of a
        // send.
        wish(list, " ");
        assertTrue(TestServer.await(() -> "Please write a birthday message".equals(ShadowToast.getTextOfLatestToast())));
        wish(list, "Happy birthday!");
        assertTrue(TestServer.await(() -> "Your birthday wish has been sent for approval".equals(ShadowToast.getTextOfLatestToast())));

        // The manifest declares Picasso's provider; Robolectric does not start providers itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Picasso's provider must be set up first, because this screen's rows can load images.
        UnapprovedFeedList approvals = Robolectric.buildActivity(UnapprovedFeedList.class).setup().get();
        RecyclerView waiting = approvals.findViewById(R.id.rvUnappovedFeedList);
        assertTrue(TestServer.await(() -> waiting.getAdapter() != null));
        // Exact 480 by 100000 specs plus layout make the RecyclerView create child views for every
        // row up to that height, so the loop sees the whole list and not just one screenful.
        waiting.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        waiting.layout(0, 0, 480, 100000);
        View wishRow = null;
        for (int i = 0; i < waiting.getChildCount(); i++) {
            View row = waiting.getChildAt(i);
            // Keeps the last row whose post text equals the wish. If no row matches, wishRow stays
            // null and the next line throws, failing the test.
            wishRow = "Happy birthday!".equals(((TextView) row.findViewById(R.id.tvPostData)).getText().toString()) ? row : wishRow;
        }
        // A visible birthday image container marks the pending post as a birthday wish.
        assertEquals(View.VISIBLE, wishRow.findViewById(R.id.linearLayoutBirthdayImage).getVisibility());
    }
}
