/*
 * Shows one class section's attendance report as a searchable, sortable list and lets the user
 * pick students and send them reminders. onCreate reads the class, section and date range from the
 * intent extras, then starts the list request with this activity as the callback view.
 * onFetchNormalAttendanceListSuccess stores the returned list and builds the adapter around that
 * same list object, so selection flags, sorting and reminders all work on one shared list. Icon
 * taps, long presses and the select-all toggle change each row's selected flag and keep the
 * reminder button and select-all state in step with it.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.activities;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendanceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendance.model.request.SendReminderRequest;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.adapters.NormalAttendanceReportAdapter;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;
import com.peltavio.attendanceModule.normalAttendanceReport.server.CallNormalAttendanceListApi;
import com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces.NormalAttendanceListView;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click handler for its own buttons, as the view that receives the fetch results and
 * as the adapter's row listener, so all row events come back here by position.
 */
public class NormalAttendanceReportActivity extends AppCompatActivity implements View.OnClickListener, NormalAttendanceListView, NormalAttendanceReportAdapter.NormalAttendanceReportAdapterListener {
    private RecyclerView rvStudentList;
    private Button btnSendReminder;
    private Toolbar toolbar;
    private MaterialSearchView searchView;
    private TextView cbSelecteAll;
    private TextView tvNoAttendance;
    private TextView tvSort;
    private TextView tvClassSection;

    /**
     * Filled from the intent extras; used both for the list request and when opening a single
     * student's dashboard.
     */
    private int classId;
    private int classSectionId;
    Bundle bundle;

    /**
     * Static, so the next sort order carries over to later instances of this screen in the same
     * process; 0 sorts by name and 1 by roll number.
     */
    private static int sortBy;
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;

    /**
     * The adapter holds this same list object, so changes made here show up after a notify call
     * without copying.
     */
    List<NormalAttendanceReport> normalAttendanceReportList;
    private String jsonData = null;
    private String startDate;
    private String endDate;
    NormalAttendanceReportAdapter normalAttendanceReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_attendance_report);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Views must be looked up before setData, which installs the toolbar found here, and
        // before the extras are written into tvClassSection.
        initViews();
        setData();
        // Extras must be read before the request below, which sends classId, classSectionId and
        // the dates; without extras the ids stay 0 and the dates stay null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getInt("selectedClassId");
            classSectionId = bundle.getInt("classSectionId");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            tvClassSection.setText(String.format("%s %s", bundle.getString("selectedClassName"), bundle.getString("selectedSectionName")));
        }


        performOnClickEvents();

        // The request is sent only when the stored school id is nonzero; its result comes back
        // through onFetchNormalAttendanceListSuccess or onFetchNormalAttendanceListFailure.
        if (Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0)
            CallNormalAttendanceListApi.handleNormalAttendanceListRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), classId, classSectionId, startDate, endDate, this);

        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, "NormalAttendanceReportActivity", "ScreenView");
    }

    private void setData() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow drawable is tinted black before it is set as the Up indicator.
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            String color = "#000000";
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // The search view is only set up here; its query listener is attached once data arrives,
        // because filtering needs the adapter.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
    }

    private void performOnClickEvents() {
        btnSendReminder.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvSort.setOnClickListener(this);
    }

    private void initViews() {
        rvStudentList = findViewById(R.id.rvStudentList);
        btnSendReminder = findViewById(R.id.btnSendReminder);

        toolbar = findViewById(R.id.toolbar);
        cbSelecteAll = findViewById(R.id.cbSelecteAll);
        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        tvNoAttendance = findViewById(R.id.tvNoAttendance);
        tvSort = findViewById(R.id.tvSort);
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        tvClassSection = findViewById(R.id.tvClassSection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the action_search menu item so tapping that item opens it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendReminder:
                sendReminderToSelectedStudents();
                break;
            case R.id.cbSelecteAll:

                // The select-all control flips its own selected state first, and the loop below
                // copies that new state onto every row.
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    btnSendReminder.setVisibility(View.GONE);
                } else {
                    cbSelecteAll.setSelected(true);
                    btnSendReminder.setVisibility(View.VISIBLE);
                }

                // Each pass through the loop sets one row's flag and refreshes the adapter; with
                // an empty or missing list only the control and button change.
                if (normalAttendanceReportList != null && normalAttendanceReportList.size() > 0) {
                    for (int j = 0; j < normalAttendanceReportList.size(); j++) {
                        if (cbSelecteAll.isSelected()) {
                            normalAttendanceReportList.get(j).setSelected(true);
                            checkIfAnyRowIsSelected();
                            btnSendReminder.setVisibility(View.VISIBLE);
                        } else {
                            normalAttendanceReportList.get(j).setSelected(false);
                            btnSendReminder.setVisibility(View.INVISIBLE);
                        }

                        normalAttendanceReportAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.tvSort:
                sortStudentReportList();
                break;
        }
    }

    private void sendReminderToSelectedStudents() {
        if (normalAttendanceReportList == null) {
            return;
        }
        SendReminderRequest sendReminderRequest = new SendReminderRequest();
        List<SendReminderRequest.Student> studentList = new ArrayList<>();
        // Only rows whose selected flag is set become reminder entries; the day counts come as
        // strings and are parsed to ints.
        for (NormalAttendanceReport normalAttendanceReport : normalAttendanceReportList) {
            if (normalAttendanceReport.isSelected()) {
                double studentAttendancePercentage = 0;

                // The percentage uses integer math before it is stored as a double, so fractions
                // are dropped: present 2, late 0, absent 1 gives 200 / 3 = 66. When all three
                // counts are 0 the division is skipped and the value stays 0.
                if ((Integer.parseInt(normalAttendanceReport.getPresentDays()) + Integer.parseInt(normalAttendanceReport.getLateDays()) + Integer.parseInt(normalAttendanceReport.getAbsentDays())) > 0)
                    studentAttendancePercentage = ((Integer.parseInt(normalAttendanceReport.getPresentDays()) + Integer.parseInt(normalAttendanceReport.getLateDays())) * 100) / ((Integer.parseInt(normalAttendanceReport.getPresentDays()) + Integer.parseInt(normalAttendanceReport.getLateDays())) + Integer.parseInt(normalAttendanceReport.getAbsentDays()));
                // The period is sent as one string, the start and end dates joined by a hyphen.
                studentList.add(new SendReminderRequest.Student(normalAttendanceReport.getUserId(), studentAttendancePercentage, startDate + "-" + endDate));
            }

        }

        // The school id comes from the shared preferences as a string and is parsed to an int.
        int schoolId = Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", ""));

        sendReminderRequest.setSchoolId(schoolId);
        sendReminderRequest.setStudentDetails(studentList);

        PeltavioRestClient.getInstance().getApiService().sendReminder(sendReminderRequest).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Only a successful HTTP response whose body reports ok shows the server message
                // and clears every selection.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        Toast.makeText(NormalAttendanceReportActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        unSelectAllStudents();
                    }
                } else {
                    Toast.makeText(NormalAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                Toast.makeText(NormalAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets the button, the select-all control and every row flag, then redraws the whole list.
     */
    private void unSelectAllStudents() {
        btnSendReminder.setVisibility(View.GONE);
        cbSelecteAll.setSelected(false);
        for (NormalAttendanceReport normalAttendanceReport : normalAttendanceReportList) {
            normalAttendanceReport.setSelected(false);
        }

        normalAttendanceReportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchNormalAttendanceListSuccess(List<NormalAttendanceReport> normalAttendanceReportList) {
        // The list is stored even when it is null or empty, so later handlers check for that
        // before using it.
        this.normalAttendanceReportList = normalAttendanceReportList;
        if (this.normalAttendanceReportList != null && this.normalAttendanceReportList.size() != 0) {
            tvNoAttendance.setVisibility(View.GONE);
            rvStudentList.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvStudentList.setLayoutManager(mLayoutManager);
            rvStudentList.setItemAnimator(new DefaultItemAnimator());
            // The adapter is built on this.normalAttendanceReportList itself, so sorting or
            // flagging that list changes what the adapter shows.
            normalAttendanceReportAdapter = new NormalAttendanceReportAdapter(this, this.normalAttendanceReportList, this);
            rvStudentList.setAdapter(normalAttendanceReportAdapter);
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change in the query text is passed to the adapter's filter as it is
                    // typed; submitting does nothing more.
                    normalAttendanceReportAdapter.filter(newText);
                    return false;
                }
            });
        } else {
            // A null or empty result shows the no-attendance message, and no adapter or search
            // listener is set up.
            tvNoAttendance.setVisibility(View.VISIBLE);
            rvStudentList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchNormalAttendanceListFailure(String message) {
        tvNoAttendance.setVisibility(View.VISIBLE);
        rvStudentList.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onIconClick(int position) {

        // The position is used as an index into normalAttendanceReportList, and the row's selected
        // flag is flipped.
        NormalAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        if (normalAttendanceReport.isSelected()) {
            normalAttendanceReport.setSelected(false);
        } else {
            normalAttendanceReport.setSelected(true);
        }
        // The reminder button and select-all state are recomputed from all rows before the single
        // changed row is redrawn.
        showHideReminderButton();
        markUnmarkCheckAllButton();

        normalAttendanceReportAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRowClicked(int position) {
        // Opens the student's dashboard with the same class, section and date range; the user id
        // is cast to long for the studentId extra.
        NormalAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        Intent attendanceReportDashBoardIntent = new Intent(this, AttendanceReportDashBoardActivity.class);
        attendanceReportDashBoardIntent.putExtra("studentId", (long) normalAttendanceReport.getUserId());
        attendanceReportDashBoardIntent.putExtra("classId", classId);
        attendanceReportDashBoardIntent.putExtra("classSectionId", classSectionId);
        attendanceReportDashBoardIntent.putExtra("startDate", startDate);
        attendanceReportDashBoardIntent.putExtra("endDate", endDate);
        startActivity(attendanceReportDashBoardIntent);
    }

    @Override
    public void onRowLongClicked(int position) {
        // A long press toggles selection in the same way as tapping the row icon.
        NormalAttendanceReport normalAttendanceReport = normalAttendanceReportList.get(position);
        if (normalAttendanceReport.isSelected()) {
            normalAttendanceReport.setSelected(false);
        } else {
            normalAttendanceReport.setSelected(true);
        }
        showHideReminderButton();
        markUnmarkCheckAllButton();

        normalAttendanceReportAdapter.notifyItemChanged(position);
    }

    private void markUnmarkCheckAllButton() {
        // Select-all shows as selected only while every row is selected, so clearing any one row
        // clears it.
        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    private boolean checkIfAnyRowIsSelected() {
        // Stops at the first selected row; an empty list returns false.
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (normalAttendanceReportList.get(i).isSelected()) {
                return true;
            }
        }

        return false;
    }

    private boolean checkIfAllAreSelected() {
        // Stops at the first unselected row; an empty list returns true.
        for (int i = 0; i < normalAttendanceReportList.size(); i++) {
            if (!normalAttendanceReportList.get(i).isSelected()) {
                return false;
            }
        }

        return true;
    }

    private void showHideReminderButton() {
        if (checkIfAnyRowIsSelected()) {
            btnSendReminder.setVisibility(View.VISIBLE);
        } else {
            // With no rows selected the button becomes INVISIBLE, so it still takes its layout
            // space.
            btnSendReminder.setVisibility(View.INVISIBLE);
        }
    }

    private void sortStudentReportList() {
        // Each tap sorts by the current mode and then switches modes, so taps alternate between
        // name order and roll-number order.
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }

        // 1 - sortBy turns 0 into 1 and 1 into 0.
        sortBy = 1 - sortBy;
    }

    /**
     * Sorts the shared list in place by roll number, lowest first, then replays the layout
     * animation and redraws.
     */
    private void sortStudentsByRollNumber() {
        if (normalAttendanceReportList != null && normalAttendanceReportList.size() > 0) {

            Comparator<NormalAttendanceReport> reportComparator = new Comparator<NormalAttendanceReport>() {
                @Override
                public int compare(NormalAttendanceReport normalAttendanceReport, NormalAttendanceReport t1) {

                    String secondRollNo = t1.getClassRollNo();
                    String firstRollNo = normalAttendanceReport.getClassRollNo();

                    // Missing or empty roll numbers count as 0.
                    secondRollNo = AppUtils.stringNotEmpty(secondRollNo) ? secondRollNo : "0";
                    firstRollNo = AppUtils.stringNotEmpty(firstRollNo) ? firstRollNo : "0";

                    // A letters-only roll number counts as 0; otherwise every non-digit character
                    // is removed: "12A" becomes "12", and "-" becomes empty and then "0".
                    if (!secondRollNo.matches("[a-zA-Z]+")) {
                        secondRollNo = secondRollNo.replaceAll("[^0-9]", "");
                        if (secondRollNo.isEmpty()) {
                            secondRollNo = "0";
                        }
                    } else {
                        secondRollNo = "0";
                    }

                    if (!firstRollNo.matches("[a-zA-Z]+")) {
                        firstRollNo = firstRollNo.replaceAll("[^0-9]", "");
                        if (firstRollNo.isEmpty()) {
                            firstRollNo = "0";
                        }
                    } else {
                        firstRollNo = "0";
                    }


                    // Parsed as double so digit strings longer than int range still parse; values
                    // above Integer.MAX_VALUE are brought just under it before the cast to int.
                    double secondRollValue = Double.parseDouble(secondRollNo);
                    double firstRollValue = Double.parseDouble(firstRollNo);

                    if (secondRollValue > Integer.MAX_VALUE) {
                        secondRollValue = Integer.MAX_VALUE - Math.random();
                    }
                    int secondRoll = (int) secondRollValue;

                    if (firstRollValue > Integer.MAX_VALUE) {
                        firstRollValue = Integer.MAX_VALUE - Math.random();
                    }
                    int firstRoll = (int) firstRollValue;

                    // First argument minus second gives ascending order: roll 3 against roll 7
                    // returns -4 and 3 comes first.
                    return firstRoll - secondRoll;
                }
            };
            Collections.sort(normalAttendanceReportList, reportComparator);
            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }
    }

    private void sortStudentsByName() {
        // Checks the adapter rather than the list; the adapter exists only after a non-empty list
        // has arrived.
        if (normalAttendanceReportAdapter != null && normalAttendanceReportAdapter.getItemCount() > 0) {

            Comparator<NormalAttendanceReport> reportComparator = new Comparator<NormalAttendanceReport>() {
                @Override
                public int compare(NormalAttendanceReport normalAttendanceReport, NormalAttendanceReport t1) {
                    // Names are compared ignoring case, so "alice" and "Alice" count as equal and
                    // "bob" sorts after "Alice".
                    return normalAttendanceReport.getName().compareToIgnoreCase(t1.getName());
                }
            };
            Collections.sort(normalAttendanceReportList, reportComparator);
            rvStudentList.startLayoutAnimation();
            normalAttendanceReportAdapter.notifyDataSetChanged();
        }
    }
}
