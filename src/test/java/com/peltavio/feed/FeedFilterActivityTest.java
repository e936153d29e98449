/*
 * Checks the feed filter screen for a signed-in teacher. The teacher's preferences are committed
 * before the activity is built, then either a Type option is ticked and Apply returns the options
 * as the FILTER_MAP extra, or Apply is pressed with nothing ticked and a toast asks for a choice.
 */
package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.feedHome.filter.FeedFilterActivity;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job 4: the advanced filter returns the ticked options as FILTER_MAP. */
@RunWith(RobolectricTestRunner.class)
public class FeedFilterActivityTest {

    /**
     * commit() writes the preferences synchronously, so they are in place when setup() builds the
     * activity. The stored name carries a trailing space; the teacher entry expected later has
     * none.
     */
    private FeedFilterActivity open() {
        AppUtils.sharedpreferences.edit().putString("userId", "102").putString("userTypeId", "4")
                .putString("schoolId", "1").putString("name", "Tarun Teacher ")
                .putString("schoolName", "peltavio demo school").commit();
        FeedFilterActivity activity = Robolectric.buildActivity(FeedFilterActivity.class).setup().get();
        // Flushes work the activity posted while it was being created.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tickedTypeIsReturnedWithTheTeacherOptions() throws Exception {
        FeedFilterActivity activity = open();
        RecyclerView options = activity.findViewById(R.id.rvOptionList);
        // A Robolectric RecyclerView gets no real layout pass. Measuring and laying it out at a
        // fixed size binds its rows, so findViewHolderForAdapterPosition(3) returns a holder.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 1600);
        // Row 3 of the Type category is "Photo"; tapping its label ticks it.
        options.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvOptionName).performClick();
        // The teacher list is read on a worker thread and posted back, which hides the progress.
        assertTrue(TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // Apply is pressed only after the teacher list has loaded, so the returned map already
        // holds the Teacher options.
        activity.findViewById(R.id.btnApplyFilter).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The extra is read back as a raw HashMap, hence the unchecked cast and the
        // SuppressWarnings on the method.
        HashMap<String, List<Option>> map = (HashMap<String, List<Option>>) result.getSerializableExtra("FILTER_MAP");
        List<String> ticked = new ArrayList<>();
        // The map is keyed by category name; only options flagged selected are collected, so
        // exactly one ticked Type is expected.
        for (Option option : map.get("Type")) {
            if (option.isSelected()) {
                ticked.add(option.getName());
            }
        }
        assertEquals(List.of("Photo"), ticked);
        List<String> teachers = new ArrayList<>();
        for (Option option : map.get("Teacher")) {
            teachers.add(option.getName());
        }
        // A teacher sees themself first, then the school, then the teachers the sync stored.
        assertEquals(List.of("Tarun Teacher", "Peltavio Demo School"), teachers.subList(0, 2));
    }

    @Test
    public void applyWithNothingTickedAsksForASelection() {
        FeedFilterActivity activity = open();
        activity.findViewById(R.id.btnApplyFilter).performClick();

        // A screen that is not finishing has set no result, so nothing was returned.
        assertFalse(activity.isFinishing());
        assertEquals("Please select any filter option", ShadowToast.getTextOfLatestToast());
    }
}
