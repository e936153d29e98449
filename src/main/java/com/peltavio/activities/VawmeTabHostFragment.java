/*
 * Hosts up to three tabs in a ViewPager, each added only when its preference flag is true, in the
 * fixed order PARTICIPATE, KNOW, LEARN. PARTICIPATE is also left out for the "kps" flavor. The
 * inflated view is kept in a field, so later onCreateView calls return it without rebuilding the
 * pager. A reference to the competitions page is kept so that selecting page 0 reloads it, and the
 * adapter updates that reference whenever it instantiates or restores that page.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.fragments.CompetitionsFragment;
import com.peltavio.fragments.TeachingAssistantSelectionFragment;
import com.peltavio.fragments.VawmeFragment;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VawmeTabHostFragment extends Fragment {
    View view;
    private ViewPager viewPager;
    private CompetitionsFragment competitionsFragment;
    private List<UserPrivileges> userPrivileges;

    public VawmeTabHostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the pager; returning the same view afterwards
        // keeps the existing adapter and page fragments.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vawme_tab_host, container, false);
            initViews();
            initActions();
        }
        return view;
    }

    private void initViews() {
        Gson gson = new Gson();
        String json = AppUtils.sharedpreferences.getString("userPrivileges", "");
        // The TypeToken keeps the List element type, which Gson needs to build UserPrivileges
        // objects rather than maps.
        java.lang.reflect.Type type = new TypeToken<List<UserPrivileges>>() {
        }.getType();
        userPrivileges = gson.fromJson(json, type);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager, tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupViewPager, so this 3 overrides the page count set there; with two tabs,
        // for example, the limit ends at 3, not 2.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initActions() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // competitionsFragment stays null when the PARTICIPATE tab was not added, so page
                // 0 then triggers nothing.
                if (position == 0) {
                    if (competitionsFragment != null) {
                        competitionsFragment.reloadViews();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void setupViewPager(ViewPager viewPager, final TabLayout tabLayout) {
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (!BuildConfig.FLAVOR.equals("kps")) {
            if (AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
                competitionsFragment = new CompetitionsFragment();
                adapter.addFrag(competitionsFragment, "PARTICIPATE");
            }
        }

        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false)) {
            VawmeFragment vawmeFragment = new VawmeFragment();
            adapter.addFrag(vawmeFragment, "KNOW");
        }

        if (AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false)) {
            TeachingAssistantSelectionFragment teachingAssistantSelectionFragment = new TeachingAssistantSelectionFragment();
            adapter.addFrag(teachingAssistantSelectionFragment, "LEARN");
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // With one tab the strip is hidden; for example, if only hasVawmeTab is true, KNOW shows
        // without a tab bar.
        if (adapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * addFrag fills the two lists together, so index i holds both a page and its title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds rather than the one in
            // mFragmentList, so the field is refreshed to the page actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CompetitionsFragment) {
                competitionsFragment = (CompetitionsFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
