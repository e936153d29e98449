/*
 * Signs in as an admin, opens home, waits for the feed list to hold six items, then taps one feed
 * and follows the intent it starts into the YouTube player screen. The list is measured and laid
 * out at a fixed 480 by 4000 size so that the rows have view holders to look up by adapter
 * position. The player is built from the same intent the tap produced, so the video id extra
 * reaches it unchanged, and its back button must finish the screen.
 */
package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedHome.YouTubeNewPlayerActivity;
import com.peltavio.misc.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a YouTube feed opens the player screen with its video; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeNewPlayerActivityTest {

    @Test
    public void playerOpensWithTheVideoAndBackButtonCloses() throws Exception {
        Session.logIn("admin", "admin123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feed_recycler_view);
        // Both conditions are needed: the adapter can be set before the feed answer has filled it,
        // so the count of six is what shows the data has arrived.
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The newest feed is the school's YouTube video.
        View feed = list.findViewHolderForAdapterPosition(1).itemView;
        // Checks the message first so the click below goes to the expected feed and not whichever
        // item happens to sit at position 1.
        assertEquals("Annual day highlights", ((TextView) feed.findViewById(R.id.tvFeedMessage)).getText().toString());
        // Clears intents queued during setup so the next one read is the one started by this tap.
        shadowOf(home).clearNextStartedActivities();
        feed.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(YouTubeNewPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The video id travels as the videoId extra; a wrong or missing extra would give the
        // player nothing to show.
        assertEquals("PeltavioDay", intent.getStringExtra("videoId"));
        YouTubeNewPlayerActivity activity = Robolectric.buildActivity(YouTubeNewPlayerActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.youtube_player_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llToolBar).getVisibility());
        activity.findViewById(R.id.back_btn).performClick();
        // isFinishing becomes true once finish() has been called, which is how the back button's
        // effect can be observed here.
        assertTrue(activity.isFinishing());
    }
}
