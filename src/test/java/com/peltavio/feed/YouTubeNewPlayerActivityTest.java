package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.peltavio.R;
import com.peltavio.feedHome.YouTubeNewPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a YouTube feed opens the player screen with its video; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeNewPlayerActivityTest {

    @Test
    public void playerOpensWithTheVideoAndBackButtonCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeNewPlayerActivity.class)
                .putExtra("videoId", "abc123");
        YouTubeNewPlayerActivity activity = Robolectric.buildActivity(YouTubeNewPlayerActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.youtube_player_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llToolBar).getVisibility());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
