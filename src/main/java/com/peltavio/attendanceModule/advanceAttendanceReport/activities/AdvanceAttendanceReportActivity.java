/*
 * Shows a class section's per-student attendance report for the date range passed in the launching
 * intent. The teacher can select students, sort, search, and open one student's dashboard.
 * onCreate copies the intent extras into a request object. loadStudentListView then fetches and
 * parses the report on a worker thread, and populateReportList builds the adapter on the UI
 * thread. The selection handlers and the sorters change advanceAttendanceReportList and then
 * notify the adapter built over it, and the row selection decides whether the reminder button and
 * the select-all toggle are shown as active.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendanceReport.adapters.AdvanceAttendanceReportAdapter;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;
import com.peltavio.attendanceModule.advanceAttendanceReport.server.ApiCallLegacy;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendanceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendance.serverss.JSONParser;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the adapter's listener, so row taps come back here as positions that are used directly
 * as indexes into advanceAttendanceReportList.
 */
public class AdvanceAttendanceReportActivity extends AppCompatActivity implements View.OnClickListener, AdvanceAttendanceReportAdapter.NormalAttendanceReportAdapterListener {

    AdvanceAttendanceReportAdapter advanceAttendanceReportAdapter;
    List<AdvanceAttendanceReport> advanceAttendanceReportList;
    Bundle bundle;
    private RecyclerView rvStudentList;
    private Button btnSendReminder;
    private TextView cbSelecteAll, tvNoAttendance;
    private Toolbar toolbar;
    private int classId, classSectionId, classSectionSubjectId;
    private String startDate, endDate;
    private String jsonData = null;
    private TextView tvSort, tvClassSection;

    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;
    /**
     * Static, so the next sort mode is shared by every instance of this activity in the process
     * and is not reset when the screen is opened again.
     */
    private static int sortBy = SORT_BY_NAME;
    private MaterialSearchView searchView;
    /**
     * Request sent to the report call; it stays null when the intent carries no extras and is
     * passed on unchanged in that case.
     */
    private AdvanceAttendanceReport studentAttendance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_attendance_report);
        AppUtils.showSystemBar(AdvanceAttendanceReportActivity.this, findViewById(R.id.llMain));
        // initViews must run before setData, because setData installs the toolbar it finds, and
        // tvClassSection must be found before the extras block writes to it.
        initViews();
        setData();
        bundle = getIntent().getExtras();

        if (bundle != null) {
            classId = bundle.getInt("selectedClassId");
            classSectionId = bundle.getInt("classSectionId");
            classSectionSubjectId = bundle.getInt("selectedclassSectionSubjectId");
            String className = bundle.getString("selectedClassName");
            String sectionName = bundle.getString("selectedSectionName");
            String subjectName = bundle.getString("selectedSubjectName");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            // For example, class "8", section "A" and subject "Maths" give "8 A-Maths".
            tvClassSection.setText(String.format("%s %s-%s", className, sectionName, subjectName));
            studentAttendance = new AdvanceAttendanceReport(String.valueOf(classId),
                    String.valueOf(classSectionId), String.valueOf(classSectionSubjectId),
                    startDate, endDate);
        }

        // Runs after the request object is built from the extras, so the fetch uses the passed
        // class ids and dates.
        loadStudentListView();
        performOnClickEvents();

        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, "AdvanceAttendanceReportActivity", "ScreenView");
    }

    private void populateReportList() {
        // The list is still null before the fetch finishes and is empty when the parsed response
        // has no rows; both cases show the empty-state text instead of the list.
        if (advanceAttendanceReportList == null || advanceAttendanceReportList.size() == 0) {
            tvNoAttendance.setVisibility(View.VISIBLE);
            rvStudentList.setVisibility(View.GONE);
            return;
        }
        tvNoAttendance.setVisibility(View.GONE);
        rvStudentList.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are created on every call, so the adapter that later
        // handlers notify is the one from the most recent call.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AdvanceAttendanceReportActivity.this);
        rvStudentList.setLayoutManager(mLayoutManager);
        rvStudentList.setItemAnimator(new DefaultItemAnimator());
        advanceAttendanceReportAdapter = new AdvanceAttendanceReportAdapter(AdvanceAttendanceReportActivity.this, advanceAttendanceReportList, this);
        rvStudentList.setAdapter(advanceAttendanceReportAdapter);

        // The search listener is attached only when rows exist. Typing filters through the
        // adapter, while submitting only shows the query in a snackbar.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Snackbar.make(findViewById(com.payu.ui.R.id.container), App.getContext().getResources().getString(R.string.query) + ": " + query, Snackbar.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                advanceAttendanceReportAdapter.filter(newText);
                return false;
            }
        });

    }

    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow is tinted black with SRC_ATOP before it replaces the default up
            // indicator.
            Drawable icon = getResources().getDrawable(R.drawable.back_arrow);
            String colorCode = "#000000";
            icon.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(icon);
        }

        // Found here so that onCreateOptionsMenu can later bind it to the search menu item.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
    }

    private void performOnClickEvents() {
        //setOnClickListener
        btnSendReminder.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvSort.setOnClickListener(this);
    }

    private void initViews() {
        rvStudentList = (RecyclerView) findViewById(R.id.rvStudentList);
        btnSendReminder = (Button) findViewById(R.id.btnSendReminder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cbSelecteAll = (TextView) findViewById(R.id.cbSelecteAll);
        tvNoAttendance = (TextView) findViewById(R.id.tvNoAttendance);
        tvSort = (TextView) findViewById(R.id.tvSort);
        tvClassSection = (TextView) findViewById(R.id.tvClassSection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Flips the select-all state first and then copies it onto every row. With an empty or
            // null list, only the button visibility set in the first branch takes effect.
            case R.id.cbSelecteAll:
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    btnSendReminder.setVisibility(View.GONE);
                } else {
                    cbSelecteAll.setSelected(true);
                    btnSendReminder.setVisibility(View.VISIBLE);
                }
                if (advanceAttendanceReportList != null) {
                    for (int i = 0; i < advanceAttendanceReportList.size(); i++) {
                        if (cbSelecteAll.isSelected()) {
                            advanceAttendanceReportList.get(i).setSelected(true);
                            checkIfAnyRowIsSelected();
                            btnSendReminder.setVisibility(View.VISIBLE);
                        } else {
                            advanceAttendanceReportList.get(i).setSelected(false);
                            // Unselecting all rows leaves the button INVISIBLE, not GONE as the
                            // first branch set it, so it keeps its layout space.
                            btnSendReminder.setVisibility(View.INVISIBLE);
                        }
                        advanceAttendanceReportAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tvSort:
                sortStudentReportList();
                break;
        }
    }

    /**
     * Flips one row, recomputes the reminder button and the select-all state from the whole list,
     * and then redraws only that position.
     */
    @Override
    public void onIconClick(int position) {
        AdvanceAttendanceReport advanceAttendanceReport = advanceAttendanceReportList.get(position);
        if (advanceAttendanceReport.isSelected()) {
            advanceAttendanceReport.setSelected(false);
        } else {
            advanceAttendanceReport.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        advanceAttendanceReportAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRowClicked(int position) {
        AdvanceAttendanceReport advanceAttendanceReport = advanceAttendanceReportList.get(position);
        final Intent iin = new Intent(this, AttendanceReportDashBoardActivity.class);
        // The student id is kept as a string on the model and is parsed to a long for the
        // dashboard extra.
        iin.putExtra("studentId", Long.parseLong(advanceAttendanceReport.getStudentID()));
        iin.putExtra("classId", classId);
        iin.putExtra("classSectionId", classSectionId);
        iin.putExtra("startDate", startDate);
        iin.putExtra("endDate", endDate);
        iin.putExtra("fromPeriodLevelAttendance", true);
        startActivity(iin);
    }

    @Override
    public void onRowLongClicked(int position) {
        AdvanceAttendanceReport advanceAttendanceReport = advanceAttendanceReportList.get(position);
        if (advanceAttendanceReport.isSelected()) {
            advanceAttendanceReport.setSelected(false);
        } else {
            advanceAttendanceReport.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();
        advanceAttendanceReportAdapter.notifyItemChanged(position);
    }

    /**
     * For example, with three rows all selected the toggle is marked; if one of them is cleared,
     * it is unmarked.
     */
    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    private boolean checkIfAnyRowIsSelected() {
        for (int i = 0; i < advanceAttendanceReportList.size(); i++) {
            if (advanceAttendanceReportList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty list, since no row fails the check.
     */
    private boolean checkIfAllAreSelected() {
        for (int i = 0; i < advanceAttendanceReportList.size(); i++) {
            if (!advanceAttendanceReportList.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the button when at least one row is selected; INVISIBLE keeps its space in the layout.
     */
    private void showHideReminderButton() {
        if (checkIfAnyRowIsSelected()) {
            btnSendReminder.setVisibility(View.VISIBLE);
        } else {
            btnSendReminder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With sortBy at 0 the first tap sorts by name and sets sortBy to 1, the next tap sorts by
     * roll number and sets it back to 0, and so on.
     */
    private void sortStudentReportList() {
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }
        // Alternate between name and roll number sorting on each tap
        sortBy = 1 - sortBy;
    }

    private void sortStudentsByRollNumber() {
        if (advanceAttendanceReportList != null && advanceAttendanceReportList.size() > 0) {
            Comparator<AdvanceAttendanceReport> rollNoComparator = new Comparator<AdvanceAttendanceReport>() {
                public int compare(AdvanceAttendanceReport r1, AdvanceAttendanceReport r2) {
                    int secondRoll;
                    int firstRoll;
                    String secondRollNo = "0";
                    String firstRollNo = "0";
                    // Returns r1's roll number minus r2's, so the order is ascending roll number;
                    // missing roll numbers count as 0 and sort first.
                    secondRollNo = AppUtils.stringNotEmpty(r2.getClassRollNo()) ? r2.getClassRollNo() : secondRollNo;
                    firstRollNo = AppUtils.stringNotEmpty(r1.getClassRollNo()) ? r1.getClassRollNo() : firstRollNo;
                    // Every value keeps just its digits, e.g. "12A" becomes 12
                    // and "A-" or "ABC" becomes "" and then 0.
                    secondRollNo = secondRollNo.replaceAll("[^0-9]", "");
                    secondRollNo = secondRollNo.isEmpty() ? "0" : secondRollNo;
                    firstRollNo = firstRollNo.replaceAll("[^0-9]", "");
                    firstRollNo = firstRollNo.isEmpty() ? "0" : firstRollNo;
                    // Parsing as a double lets digit strings longer than the int range parse
                    // before they are limited and cast.
                    double secondRollValue = Double.parseDouble(secondRollNo);
                    double firstRollValue = Double.parseDouble(firstRollNo);
                    if (secondRollValue > Integer.MAX_VALUE)
                        secondRollValue = Integer.MAX_VALUE - Math.random();
                    if (firstRollValue > Integer.MAX_VALUE)
                        firstRollValue = Integer.MAX_VALUE - Math.random();
                    secondRoll = (int) secondRollValue;
                    firstRoll = (int) firstRollValue;
                    return firstRoll - secondRoll;
                }
            };
            Collections.sort(advanceAttendanceReportList, rollNoComparator);
            rvStudentList.startLayoutAnimation();
            advanceAttendanceReportAdapter.notifyDataSetChanged();
        }
    }

    private void sortStudentsByName() {
        // Guards on the adapter, which exists only after populateReportList found rows, so before
        // data arrives a tap only advances the toggle.
        if (advanceAttendanceReportAdapter != null && advanceAttendanceReportAdapter.getItemCount() > 0) {
            Comparator<AdvanceAttendanceReport> nameComparator = new Comparator<AdvanceAttendanceReport>() {
                public int compare(AdvanceAttendanceReport o1, AdvanceAttendanceReport o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            };
            Collections.sort(advanceAttendanceReportList, nameComparator);
            rvStudentList.startLayoutAnimation();
            advanceAttendanceReportAdapter.notifyDataSetChanged();
        }
    }

    private void loadStudentListView() {

        // Without a network connection, no request is made and populateReportList is not called.
        if (AppUtils.isNetworkAvailable(AdvanceAttendanceReportActivity.this)) {

            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.fetching_reports), AdvanceAttendanceReportActivity.this, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // A blocking call, which is why it runs on a worker thread and not on the
                        // UI thread.
                        String response = ApiCallLegacy.getClassAttedanceReport(studentAttendance);

                        // Assigns the shared list field from the worker thread; the UI reads it
                        // only in the posted runnable below.
                        advanceAttendanceReportList = JSONParser.parseAdvanceClassSectionStudentsReport(response);

                        // View updates and the dialog dismissal are posted back to the main
                        // thread, because views may only be touched there.
                        AdvanceAttendanceReportActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateReportList();
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.reports_fetched), AdvanceAttendanceReportActivity.this, true);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception, the loading dialog is closed with an error message and
                        // the list is left as it was.
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.error_fetching_reports), AdvanceAttendanceReportActivity.this, false);
                    }
                }
            }).start();
            // Runs right after the thread starts, so unless the fetch has already finished, the
            // list is still null and the empty-state text shows until the posted populate replaces
            // it.
            populateReportList();
        }
    }

}
