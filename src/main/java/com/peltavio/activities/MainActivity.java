package com.peltavio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.editShortcut.EditShortcutActivity;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.messages.InboxFragment;
import com.peltavio.utils.AppUtils;

/**
 * Home screen of a logged-in user: tabs for the home feed (whose FAB menu, filter label,
 * notification badge and bell live in this layout), the inbox (whose compose and sent-items
 * buttons live here too) and the Vawme pages.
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
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, feedHomeScreenFragment, "homeTab0").commitNow();
        } else {
            feedHomeScreenFragment = (FeedHomeScreenFragment) getSupportFragmentManager().findFragmentByTag("homeTab0");
        }
        // Tap on the filter label opens the advanced filter (the fragment's click); a long press
        // opens the quick type filter.
        findViewById(R.id.tvFilter).setOnLongClickListener(view -> {
            feedHomeScreenFragment.showPopupForFilteringFeed(this, view);
            return true;
        });
        // A tap on the top bar scrolls the feed back to the top.
        findViewById(R.id.llHomeTopBar).setOnClickListener(view -> feedHomeScreenFragment.scrollToTopFeed());
        ((TabLayout) findViewById(R.id.homeTabs)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** Shows the feed (0), the inbox (1) or the Vawme pages (2), each made the first time it is shown. */
    private void showTab(int position) {
        String tag = "homeTab" + position;
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragment_container) {
                transaction.hide(fragment);
            }
        }
        if (position == 0) {
            transaction.show(feedHomeScreenFragment);
        } else if (shown != null) {
            transaction.show(shown);
        } else {
            transaction.add(R.id.fragment_container, position == 1 ? new InboxFragment() : new VawmeTabHostFragment(), tag);
        }
        transaction.commitNow();
        findViewById(R.id.llHomeTopBar).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fabCreate).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.linearLayoutComposeMessage).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.linearLayoutSentItems).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    /** The action bar's one item opens the shortcut editor. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.create_shortcut).setIcon(R.drawable.ic_shortcut_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            startActivity(new Intent(this, EditShortcutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from another screen (the shortcut editor among them), the feed rebuilds its shortcut buttons from the saved list. */
    @Override
    protected void onRestart() {
        super.onRestart();
        feedHomeScreenFragment.setUserVisibleHint(true);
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
