/*
 * Shows the bus tracking screen and puts GroupListFragment into fl_my_groups_fragment_container on
 * first creation; the action bar's home button acts as back.
 */
package com.peltavio.busTrack.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.peltavio.R;
import com.peltavio.busTrack.groupLists.fragment.GroupListFragment;
import com.peltavio.utils.FragmentHandler;

/** Bus tracking: hosts the group list, and the trip screens it opens, in fl_my_groups_fragment_container. */
public class BusTrackActivity extends AppCompatActivity {

    /**
     * Static, so a single reference is shared by every instance and outlives each activity.
     */
    public static GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_track_layout);
        // After recreation the FragmentManager restores the fragment itself, so loading it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentHandler.getInstance().loadFragment(getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
