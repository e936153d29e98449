/*
 * Exercises three screens without server traffic: the custom terms screen, the user profile built
 * from a Profile passed in the intent, and the tab host fragment. Each test sets preference values
 * through AppUtils, builds the screen with Robolectric and checks its views or saved flags. The
 * profile test measures and lays out its RecyclerView again after each click, so the rows bound
 * after the click can be inspected.
 */
package com.peltavio.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.R;
import com.peltavio.activities.CustomTermsAndConditionsActivity;
import com.peltavio.activities.VawmeTabHostFragment;
import com.peltavio.profile.UserNewProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void agreeingToCustomTermsIsRecordedAndBackDoesNotLeave() {
        CustomTermsAndConditionsActivity terms = Robolectric.buildActivity(CustomTermsAndConditionsActivity.class).setup().get();
        // Back must not leave the terms screen; only agreeing records the flag and finishes it.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        terms.findViewById(R.id.btnAgree).performClick();
        assertTrue(AppUtils.sharedpreferences.getBoolean("isCustomTermsAndConditionsShown", false));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void profileSectionsExpandAndCollapseWithTheirRows() {
        // The password is passed Base64-encoded, and the second row is expected to show it as
        // plain student123.
        Profile profile = new Profile(103, "Sara Student", "student", AppUtils.encodeBase64("student123"), 5, "Paul Parent", 104,
                "Sara Student", 103, "student@school.example", "9876500003", "", "Class 1 A", new ArrayList<>(), "", "Class 1", "", "7");
        // Class_Label renames the header of the class row, which is checked below as Grade.
        AppUtils.classSectionsharedpreferences.edit().putString("Class_Label", "Grade").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNewProfile.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userDetails", profile);
        intent.putExtras(bundle);
        UserNewProfile screen = Robolectric.buildActivity(UserNewProfile.class, intent).setup().visible().get();
        RecyclerView sections = screen.findViewById(R.id.rvProfile);
        View first = sections.getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.expandable_layout).getVisibility());

        first.findViewById(R.id.linear_layout).performClick();
        // The measure and layout pass rebinds the section rows after the click, so getChildAt
        // returns the row in its new state.
        sections.measure(0, 0);
        sections.layout(0, 0, 1000, 3000);
        View expanded = sections.getChildAt(0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.expandable_layout).getVisibility());
        RecyclerView rows = expanded.findViewById(R.id.child_rv);
        // The inner list is laid out too, so its child rows exist for getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("student123", ((TextView) rows.getChildAt(1).findViewById(R.id.tvValue)).getText().toString());
        assertEquals("Grade", ((TextView) rows.getChildAt(2).findViewById(R.id.tvHeader)).getText().toString());

        expanded.findViewById(R.id.linear_layout).performClick();
        sections.measure(0, 0);
        sections.layout(0, 0, 1000, 3000);
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.expandable_layout).getVisibility());
    }

    @Test
    public void tabPagesFollowTheSavedFlags() {
        // Two of the three tab flags are on, so the pager is expected to hold exactly two pages.
        AppUtils.sharedpreferences.edit().putBoolean("hasCompetitionsTab", true).putBoolean("hasVawmeTab", false)
                .putBoolean("hasTeachingAssistantTab", true).commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VawmeTabHostFragment tabs = new VawmeTabHostFragment();
        // commitNow attaches the fragment synchronously, so getView is available on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("PARTICIPATE", pager.getAdapter().getPageTitle(0));
        assertEquals("LEARN", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, tabs.getView().findViewById(R.id.tabs).getVisibility());
    }
}
