/*
 * Shows three fragments in a ViewPager, with the tab strip linked to it. getItem and getPageTitle
 * both map position 0 to taking attendance, 1 to the report and 2 to absentees. getCount limits
 * positions to 0 through 2.
 */
package com.peltavio.attendanceModule.normalAttendance.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.fragments.AbsenteeFilter;
import com.peltavio.attendanceModule.normalAttendance.fragments.AttendanceReports;
import com.peltavio.attendanceModule.normalAttendance.fragments.AttendanceUserFilter;

/**
 * Day attendance for staff: one tab to take attendance, one for the class report, one for a day's absentees.
 */
public class AttendanceTabLayout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs only when a position has no fragment yet. This behavior flag makes the adapter
        // report visibility through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new AttendanceUserFilter() : position == 1 ? new AttendanceReports() : new AbsenteeFilter();
            }

            @Override
            public int getCount() {
                // This count must match the branches of getItem and getPageTitle. Any position
                // past 1 falls through to the absentees tab.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.take_attendance : position == 1 ? R.string.attendance_report : R.string.absentees);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
