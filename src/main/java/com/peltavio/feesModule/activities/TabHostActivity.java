/*
 * Hosts the fees screens as two swipeable tabs over a ViewPager: page 0 is DueListFragment and
 * page 1 is PaidListFragment, with titles taken from string resources. The TabLayout is bound
 * after the adapter is set, so it reads the page count and titles from that adapter. The
 * action-bar up arrow closes the activity.
 */
package com.peltavio.feesModule.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.feesModule.fragments.DueListFragment;
import com.peltavio.feesModule.fragments.PaidListFragment;

/**
 * The fees area: a "Due" tab (fees to pay) and a "Paid" tab (payment history).
 */
public class TabHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fees_tab_host_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.fees);
        }
        ViewPager viewPager = findViewById(R.id.feesViewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state. A page's onResume, where DueListFragment starts its fetch, therefore runs when
        // that page becomes the shown tab.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the paid list, and with a count of 2 that is
                // only position 1. FragmentPagerAdapter asks for an item only when it has no
                // fragment for that page yet, so returning a new instance here is expected.
                return position == 0 ? new DueListFragment() : new PaidListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.due : R.string.paid);
            }
        });
        ((TabLayout) findViewById(R.id.feesTabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
