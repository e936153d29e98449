package com.peltavio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.utils.AppUtils;

/**
 * Home screen of a logged-in user: hosts the home feed, whose FAB menu, filter label,
 * notification badge and bell live in this layout.
 */
public class MainActivity extends AppCompatActivity {

    private FeedHomeScreenFragment feedHomeScreenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        setTitle(AppUtils.sharedpreferences.getString("schoolName", getString(R.string.app_name)));
        if (savedInstanceState == null) {
            feedHomeScreenFragment = new FeedHomeScreenFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, feedHomeScreenFragment).commitNow();
        } else {
            feedHomeScreenFragment = (FeedHomeScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // Tap on the filter label opens the advanced filter (the fragment's click); a long press
        // opens the quick type filter.
        findViewById(R.id.tvFilter).setOnLongClickListener(view -> {
            feedHomeScreenFragment.showPopupForFilteringFeed(this, view);
            return true;
        });
        // A tap on the top bar scrolls the feed back to the top.
        findViewById(R.id.llHomeTopBar).setOnClickListener(view -> feedHomeScreenFragment.scrollToTopFeed());
    }

    /** Home started again with a FILTER_MAP applies that filter to the feed. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        feedHomeScreenFragment.updateWithData(intent.getExtras());
    }

    // --- admission ---

    /** A login from the admission enquiry goes on where the server's answer sends it (redirectTo). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && "admissionEnquiry".equals(getIntent().getStringExtra("redirectTo"))) {
            startActivity(new android.content.Intent(this, com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity.class));
        }
    }
}
