/*
 * Loads saved attendance for the class-section-subject ids, date and periods passed in the
 * launching intent, and shows it as an expandable list with one group per student and one child
 * per period. Each student has a student-level attendanceStatus and a presentStatus list with one
 * entry per period, using "P", "A", "L" or "" for unmarked. Taps on the three header toggles, a
 * student row or a single period change entries of studentAttendanceDetailList, the list handed to
 * the adapter, and then refresh the adapter. Upload turns that list into a request, stores it in
 * the local database, shows a summary dialog and posts the JSON, closing the screen when the
 * server replies with message "1".
 */
package com.peltavio.attendanceModule.advanceAttendance.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendance.adapters.AdvanceAttendanceExapandableListAdapter;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceFetchRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceFetchResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload.AdvanceAttendanceRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload.UserAttendance;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the header buttons and, through the adapter's callback
 * interface, for taps on student rows and period cells, so every status change is handled in this
 * class.
 */
public class TakeAdvanceAttendance extends AppCompatActivity implements View.OnClickListener,
        AdvanceAttendanceExapandableListAdapter.AdvanceAttendanceClickInterface {

    private TextView tvSubjectName;
    private ExpandableListView elStudentAttendanceList;
    private Button btnAttendanceUpload;
    private Dialog pdProgress;
    private Toolbar toolbar;
    /**
     * tvPresent, tvAbsent and tvLate act as bulk toggles; their selected state is set when every
     * student holds that status, and at most one of them is selected after any header tap.
     */
    private TextView tvPresent, tvAbsent, tvLate, tvSort;


    /**
     * Class-section-subject ids from the intent, sent unchanged in the fetch request.
     */
    private List<String> selectedClassSectionIdsList;
    /**
     * Periods chosen on the previous screen; its size sets how many per-period entries are read
     * from each student on upload and is the divisor for the summary dialog counts.
     */
    private List<Period> periodList;
    private List<StudentModel> studentModelList;

    private String attendanceDate;
    private String subject;
    /**
     * presentCount, lateCount, absentCount and notAssignedCount count period entries, not
     * students, and are reset at the start of each upload.
     */
    private int presentCount = 0;
    private int lateCount = 0;
    private int absentCount = 0;
    private int notAssignedCount = 0;
    private String classSectionSubjectIds;
    /**
     * Being static, this value outlives the activity instance, so a later visit continues the
     * alternation from where the last sort tap left it.
     */
    private static int sortBy = TakeAdvanceAttendance.SORT_BY_NAME;
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;

    private MaterialSearchView searchView;


    private String jsonData = null;
    AdvanceAttendanceExapandableListAdapter listAdapter;
    List<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> studentAttendanceDetailList;

    /**
     * Read by the name comparator; while false, names sort A to Z.
     */
    private boolean sortByDescending = false;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there reads from it.
        setContentView(R.layout.activity_take_adnavece_attendance);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));

        // Initialize views
        initViews();

        // Start with empty lists so periodList is non-null when the intent has no extras.
        periodList = new ArrayList<>();
        studentModelList = new ArrayList<>();


        // Get data from intent
        bundle = getIntent().getExtras();
        if (bundle != null) {

            // The ids arrive under the key "classSectionSubjectIds".
            selectedClassSectionIdsList = bundle.getStringArrayList("classSectionSubjectIds");
            // Periods arrive as a JSON string; the TypeToken carries the generic List<Period> type
            // so Gson builds Period objects instead of generic maps.
            periodList = new Gson().fromJson(bundle.getString("selectedPeriodList"), new TypeToken<List<Period>>() {
            }.getType());

            attendanceDate = bundle.getString("attendanceDate");
            subject = bundle.getString("subject");
        }

        // Set data
        setData();

        // Attach onClick listeners
        performOnClickEvents();

        //Fetching student from server
        fetchStudentAttendanceFromServer();
    }

    /**
     * Shows the progress dialog, builds a fetch request from the intent data and loads each
     * student's saved statuses; the callback builds the adapter and preselects a header toggle
     * when the whole class already shares one status.
     */
    private void fetchStudentAttendanceFromServer() {
        showProgress();

        // Period ids are turned into strings by concatenation, e.g. id 7 becomes "7".
        List<String> periodIds = new ArrayList<>();
        for (int i = 0; i < periodList.size(); i++) {
            periodIds.add(periodList.get(i).getPeriod_id() + "");
        }


        // School id comes from shared preferences, falling back to an empty string when none is
        // stored.
        AdvanceAttendanceFetchRequest advanceAttendanceFetchRequest =
                new AdvanceAttendanceFetchRequest(selectedClassSectionIdsList
                        , attendanceDate, AppUtils.sharedpreferences.getString("schoolId", ""),
                        true,
                        periodIds);

        Gson gson = new Gson();
        // The request object is serialized to a JSON string and passed as the call's argument;
        // Retrofit runs the callback on the main thread, so views can be updated directly.
        PeltavioRestClient.getInstance().getApiService().fetchAttendanceStudentList(gson.toJson(advanceAttendanceFetchRequest)).enqueue(new Callback<AdvanceAttendanceFetchResponse>() {
            @Override
            public void onResponse(Call<AdvanceAttendanceFetchResponse> call, Response<AdvanceAttendanceFetchResponse> response) {
                hideProgress();
                // The progress dialog is dismissed for every response, successful or not.
                if (response.isSuccessful()) {
                    // isOk is the body's own success flag, checked separately from the HTTP
                    // status.
                    if (response.body().isOk()) {
                        studentAttendanceDetailList = response.body().getResponseObject();
                        // Only a non-empty list creates the adapter, so listAdapter stays null
                        // when the class has no students.
                        if (studentAttendanceDetailList.size() > 0) {
                            listAdapter = new AdvanceAttendanceExapandableListAdapter(TakeAdvanceAttendance.this, studentAttendanceDetailList);
                            elStudentAttendanceList.setAdapter(listAdapter);
                            // At most one header is preselected, checked in P, L, A order;
                            // students with no period entries pass every check, so such a list
                            // selects Present.
                            if (isAllinSameStatus("P"))
                                tvPresent.setSelected(true);
                            else if (isAllinSameStatus("L"))
                                tvLate.setSelected(true);
                            else if (isAllinSameStatus("A"))
                                tvAbsent.setSelected(true);

                            // A single student is expanded straight away to show its periods.
                            if (listAdapter.getGroupCount() == 1) {
                                elStudentAttendanceList.expandGroup(0);
                            }

                        } else {
                            // An empty result becomes a new empty list so header taps pass the
                            // null guard in onClick, and the upload button is hidden since there
                            // is nothing to send.
                            studentAttendanceDetailList = new ArrayList<>();
                            btnAttendanceUpload.setVisibility(View.GONE);
                        }
                    } else {
                        // On either error path studentAttendanceDetailList stays null, leaving the
                        // buttons inactive.
                        Toast.makeText(TakeAdvanceAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TakeAdvanceAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AdvanceAttendanceFetchResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(TakeAdvanceAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only if every period status of every student equals expectedStatus. An empty list, or
     * students with no periods, also return true.
     */
    private boolean isAllinSameStatus(String expectedStatus) {
        // Reads only the per-period presentStatus lists; the student-level attendanceStatus is not
        // consulted, unlike checkIfAllGroupsSelected.
        for (AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail : studentAttendanceDetailList) {
            // Get the presentStatus list for the current student
            List<String> presentStatusList = studentAttendanceDetail.getPresentStatus();
            for (String status : presentStatusList) {
                // Compare the status of the current element with the requested status
                if (!expectedStatus.equals(status)) {
                    // If any element is different, return false
                    return false;
                }
            }
        }
        // If all elements match, return true
        return true;
    }

    /**
     * Sets up the toolbar as the action bar with a black-tinted back arrow, shows the subject name
     * and wires the search view to the adapter's filter.
     */
    private void setData() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        if (tvSubjectName != null) {
            tvSubjectName.setText(subject);
        }

        // searchView is created here, so setData must run in onCreate before onCreateOptionsMenu
        // uses it.
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting a query does nothing extra; filtering already happens as the text
                // changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // listAdapter is created only after the fetch succeeds, so a query typed before
                // that is ignored.
                if (listAdapter != null)
                    listAdapter.filter(newText);
                return false;
            }
        });
    }

    /**
     * All five buttons share this activity's onClick, which tells them apart by view id.
     */
    private void performOnClickEvents() {
        btnAttendanceUpload.setOnClickListener(this);
        tvPresent.setOnClickListener(this);
        tvAbsent.setOnClickListener(this);
        tvLate.setOnClickListener(this);
        tvSort.setOnClickListener(this);
    }

    private void initViews() {
        tvSubjectName = findViewById(R.id.tvSubjectName);
        elStudentAttendanceList = findViewById(R.id.elStudentAttendanceList);
        btnAttendanceUpload = findViewById(R.id.btnAttendanceUpload);
        toolbar = findViewById(R.id.toolbar);
        tvPresent = findViewById(R.id.tvPresent);
        tvLate = findViewById(R.id.tvLate);
        tvAbsent = findViewById(R.id.tvAbsent);
        tvSort = findViewById(R.id.tvSort);
        // Puts the sort icon at the end side of the sort label.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action_search item is handed to searchView so tapping it opens the search bar.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow closes the screen without saving anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A failed fetch also leaves the list null, so every button handled here does nothing
        // after one.
        if (studentAttendanceDetailList == null) return;
        switch (id) {
            case R.id.btnAttendanceUpload:
                uploadAttendanceToServer();
                break;

            // A second tap on an already selected Present clears every student-level and
            // per-period status to ""; otherwise all are set to "P" and the other two toggles are
            // deselected. For example, 2 students with 3 periods each get 6 period entries set to
            // "P" plus 2 student statuses.
            case R.id.tvPresent:
                if (tvPresent.isSelected()) {
                    tvPresent.setSelected(false);
                    // studentAttendanceDetailList stays null until the fetch responds, so a tap
                    // before then is ignored at the start of onClick.
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "");
                        }
                    }
                } else {
                    tvPresent.setSelected(true);
                    tvAbsent.setSelected(false);
                    tvLate.setSelected(false);
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("P");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "P");
                        }
                    }
                }

                // The adapter is null when the fetch returned no students, and then there is
                // nothing to redraw.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;


            // Same toggle rule as Present, applied with "A".
            case R.id.tvAbsent:
                if (tvAbsent.isSelected()) {
                    tvAbsent.setSelected(false);
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "");
                        }
                    }
                } else {
                    tvAbsent.setSelected(true);
                    tvPresent.setSelected(false);
                    tvLate.setSelected(false);
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("A");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "A");
                        }
                    }
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                break;

            // Same toggle rule as Present, applied with "L".
            case R.id.tvLate:
                if (tvLate.isSelected()) {
                    tvLate.setSelected(false);
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "");
                        }
                    }
                } else {
                    tvLate.setSelected(true);
                    tvAbsent.setSelected(false);
                    tvPresent.setSelected(false);
                    for (int i = 0; i < studentAttendanceDetailList.size(); i++) {
                        studentAttendanceDetailList.get(i).setAttendanceStatus("L");
                        for (int j = 0; j < studentAttendanceDetailList.get(i).getPresentStatus().size(); j++) {
                            studentAttendanceDetailList.get(i).getPresentStatus().set(j, "L");
                        }
                    }
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                break;

            case R.id.tvSort:
                sortStudentList();
                break;

        }
    }


    /**
     * Applies the order stored in sortBy and then flips it, so taps alternate name, roll number,
     * name; sortBy flips even when the sort method finds no adapter and sorts nothing.
     */
    public void sortStudentList() {
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }
        // 1 - 0 gives 1 and 1 - 1 gives 0, which swaps the two sort constants.
        sortBy = 1 - sortBy;
    }

    /**
     * Sorts students by the digits in their roll number, ascending, and only once the adapter
     * exists and has at least one group.
     */
    private void sortStudentsByRollNumber() {

        if (listAdapter != null && listAdapter.getGroupCount() > 0) {
            Comparator<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> comparator = new Comparator<AdvanceAttendanceFetchResponse.StudentAttendanceDetail>() {
                @Override
                public int compare(AdvanceAttendanceFetchResponse.StudentAttendanceDetail lhs, AdvanceAttendanceFetchResponse.StudentAttendanceDetail rhs) {

                    String secondRollNo = rhs.getStudentRollNo();
                    String firstRollNo = lhs.getStudentRollNo();

                    try{
                        // Hyphens are removed first; any exception raised while stripping them is
                        // swallowed and the value goes on unchanged to the checks below.
                        if(!secondRollNo.isEmpty())
                            secondRollNo = secondRollNo.replaceAll("[-]", "");

                        if(!firstRollNo.isEmpty())
                            firstRollNo = firstRollNo.replaceAll("[-]", "");
                    }
                    catch (Exception ignored){}

                    // A roll number that is empty after stripping is treated as "0".
                    if (!AppUtils.stringNotEmpty(secondRollNo))
                        secondRollNo = "0";
                    if (!AppUtils.stringNotEmpty(firstRollNo))
                        firstRollNo = "0";

                    // Every non-digit is then removed, e.g. "R-07" becomes "R07" and then "07",
                    // which parses to 7.
                    secondRollNo = secondRollNo.replaceAll("[^0-9]", "");
                    firstRollNo = firstRollNo.replaceAll("[^0-9]", "");

                    // A roll number with no digits at all, such as "A", ends up empty here and is
                    // treated as 0.
                    if (secondRollNo.isEmpty())
                        secondRollNo = "0";
                    if (firstRollNo.isEmpty())
                        firstRollNo = "0";


                    // Parsed as a double so a long digit string does not fail to parse; a value
                    // above Integer.MAX_VALUE is replaced by one just below it so the int cast
                    // stays in range.
                    double secondRollValue = Double.parseDouble(secondRollNo);
                    if (secondRollValue > Integer.MAX_VALUE)
                        secondRollValue = (Integer.MAX_VALUE - Math.random());
                    double firstRollValue = Double.parseDouble(firstRollNo);
                    if (firstRollValue > Integer.MAX_VALUE)
                        firstRollValue = (Integer.MAX_VALUE - Math.random());
                    // Returns lhs minus rhs, which gives ascending roll order. For example, lhs
                    // "12-A" becomes 12 and rhs "3" becomes 3, so the result is 9 and lhs sorts
                    // after rhs.
                    return (int) firstRollValue - (int) secondRollValue;

                }
            };
            // Sorts studentAttendanceDetailList in place, the same list the adapter was built
            // with, and then redraws.
            Collections.sort(studentAttendanceDetailList, comparator);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive name sort, applied only once the adapter exists and has at least one group;
     * "bob" and "Bob" compare equal.
     */
    private void sortStudentsByName() {
        if (listAdapter != null && listAdapter.getGroupCount() > 0) {
            Comparator<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> comparator = new Comparator<AdvanceAttendanceFetchResponse.StudentAttendanceDetail>() {
                @Override
                public int compare(AdvanceAttendanceFetchResponse.StudentAttendanceDetail lhs, AdvanceAttendanceFetchResponse.StudentAttendanceDetail rhs) {
                    String student1 = lhs.getStudentName();
                    String student2 = rhs.getStudentName();
                    if (!sortByDescending)
                        return student1.compareToIgnoreCase(student2);
                    else if (sortByDescending)
                        return student2.compareToIgnoreCase(student1);
                    return 0;
                }
            };
            Collections.sort(studentAttendanceDetailList, comparator);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the upload request from the current statuses, counts period entries by status, saves
     * the request in the local database and then, depending on network and completeness, shows the
     * summary dialog, a warning or an offline message.
     */
    private void uploadAttendanceToServer() {

        // Counters are reset so tapping upload again does not add to the previous totals.
        presentCount = 0;
        lateCount = 0;
        absentCount = 0;
        notAssignedCount = 0;

        AdvanceAttendanceRequest advanceAttendanceRequest = new AdvanceAttendanceRequest();
        // Teacher and user type ids are stored as strings and default to "0"; a non-numeric stored
        // value would throw NumberFormatException here.
        advanceAttendanceRequest.setTeacher_id(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "0")));
        advanceAttendanceRequest.setUser_type_id(Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "0")));

        List<UserAttendance> userAttendanceList = new ArrayList<>();

        // Becomes false when any period entry is "", which routes the user through the
        // not-all-taken warning first.
        boolean flag = true;

        for (AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail : studentAttendanceDetailList) {
            UserAttendance userAttendance = new UserAttendance();
            // Student ids and class-section-subject ids arrive as strings and are parsed as longs.
            userAttendance.setUser_id(Long.parseLong(studentAttendanceDetail.getStudentId()));
            userAttendance.setClass_section_id
                    (AppUtils.databaseHandler.getClassSectionId(Long.parseLong(studentAttendanceDetail.getStudentClassSectionSubjectId())));
            // The class id is looked up from the class section id set just above, so these two
            // lookups must stay in this order.
            userAttendance.setClass_id(AppUtils.databaseHandler.getClassIdFromClassSectionId(userAttendance.getClass_section_id()));
            userAttendance.setClass_section_subject_id(Long.parseLong(studentAttendanceDetail.getStudentClassSectionSubjectId()));
            userAttendance.setAttendance_date(attendanceDate);
            // The student-level status is sent as it stands; it is "" when the periods hold mixed
            // or unmarked values.
            userAttendance.setAttendanceStatus(studentAttendanceDetail.getAttendanceStatus());

            //setting present checkInTime
            SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String strDate = mdformat.format(new Date());
            userAttendance.setCheckin(strDate);
            userAttendance.setReason("");
            userAttendance.setParent_id("0");

            List<String> periodsId = new ArrayList<>();
            List<String> presentStatusList = new ArrayList<>();

            // Reads each student's periods and presentStatus at indexes 0 to periodList.size() -
            // 1, so both lists must hold at least that many entries.
            for (int i = 0; i < periodList.size(); i++) {
                periodsId.add(studentAttendanceDetail.getPeriods().get(i).getId());
                presentStatusList.add(studentAttendanceDetail.getPresentStatus().get(i));
                if (studentAttendanceDetail.getPresentStatus().get(i).equals("")) {
                    flag = false;
                }
                // Anything other than "P", "A" or "L", including "", counts as not assigned. For
                // example, 2 students over 3 periods with [P,P,P] and [P,"",A] give present 4,
                // absent 1, not assigned 1.
                switch (studentAttendanceDetail.getPresentStatus().get(i)) {
                    case "P":
                        presentCount = presentCount + 1;
                        break;
                    case "A":
                        absentCount = absentCount + 1;
                        break;
                    case "L":
                        lateCount = lateCount + 1;
                        break;
                    default:
                        notAssignedCount = notAssignedCount + 1;
                }


            }


            userAttendance.setPeriods(periodsId);
            userAttendance.setPresent_status(presentStatusList);

            userAttendanceList.add(userAttendance);
        }

        advanceAttendanceRequest.setUserAttendance(userAttendanceList);

        Gson gson = new Gson();
        // The JSON is built once here and handed to whichever dialog runs next.
        String jsonData = gson.toJson(advanceAttendanceRequest);
        // Attendance is written to the local database before the network check, so it is kept even
        // when the device is offline.
        AppUtils.databaseHandler.addAdvanceAttendance(userAttendanceList, attendanceDate);
        if (AppUtils.isNetworkAvailable(this)) {

            // With every period marked, the summary dialog opens directly; otherwise a warning
            // lets the user go on with OK or return to editing with Cancel.
            if (flag) {
                showAttendanceStatusDialog(jsonData);
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(TakeAdvanceAttendance.this);
                adb.setIcon(R.drawable.ic_app_launcher);
                adb.setTitle(App.getContext().getResources().getString(R.string.attention));
                adb.setMessage(App.getContext().getResources().getString(R.string.not_all_attendance_taken));
                adb.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        showAttendanceStatusDialog(jsonData);
                    }
                });
                adb.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                AlertDialog ad = adb.create();
                ad.show();
            }


        } else {
            // Without a network the screen shows a toast and closes; only the local save above has
            // happened.
            Toast.makeText(this, App.getContext().getResources().getString(R.string.attendance_is_taken_will_be_uploaded_under_active_internet_connection), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Posts the JSON and closes the screen only when the reply is HTTP success and its "message"
     * field equals "1", after marking the local record as uploaded; any other reply leaves the
     * user here.
     */
    private void uploadJsonToServer(String jsonObject) {
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.uploading_attendance), this, false);
        PeltavioRestClient.getInstance().getApiService().uploadAdvanceAttendance(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject1;
                    try {
                        // The Gson body is turned into a string and reparsed with org.json to read
                        // the "message" field; a parse error is only printed.
                        jsonObject1 = new JSONObject(response.body().toString());
                        String responseResult = "";
                        if (jsonObject1.has("message")) {
                            responseResult = jsonObject1.getString("message");
                            if (responseResult.equals("1")) {
                                AppUtils.databaseHandler.updateAttendanceUploadStatus();
                                Toast.makeText(TakeAdvanceAttendance.this, App.getContext().getResources().getString(R.string.attendance_uploaded_success), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The loading indicator is hidden for every response, including replies whose
                // message is not "1".
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.attendance_uploaded_success), TakeAdvanceAttendance.this, true);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call hides the loading indicator, tells the user and writes a log line.
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), TakeAdvanceAttendance.this, true);
                Log.d(App.getContext().getResources().getString(R.string.attendence_uploaded_successfully), t.getMessage());

            }
        });
    }

    /**
     * Shows the counts from the last upload pass and starts the upload on OK; these local
     * TextViews belong to the dialog layout and hide the header fields of the same names.
     */
    private void showAttendanceStatusDialog(final String jsonData) {

        AlertDialog.Builder adb = new AlertDialog.Builder(TakeAdvanceAttendance.this);
        View view = LayoutInflater.from(TakeAdvanceAttendance.this).inflate(R.layout.attendance_status_dialog, null);
        adb.setView(view);
        TextView tvPresent = view.findViewById(R.id.tvPresent);
        TextView tvLate = view.findViewById(R.id.tvLate);
        TextView tvAbsent = view.findViewById(R.id.tvAbsent);
        TextView tvUnAssigned = view.findViewById(R.id.tvUnAssigned);
        // Counts are per-period totals divided with integer division by the number of periods,
        // e.g. 4 present entries over 3 periods shows 1.
        tvPresent.setText(String.valueOf(presentCount / periodList.size()));
        tvLate.setText(String.valueOf(lateCount / periodList.size()));
        tvAbsent.setText(String.valueOf(absentCount / periodList.size()));
        tvUnAssigned.setText(String.valueOf(notAssignedCount / periodList.size()));
        adb.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                uploadJsonToServer(jsonData);
            }
        });
        adb.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = adb.create();
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose OK or
        // Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Tapping a student's Present clears that student when it already holds "P"; otherwise,
     * including a null status, it sets the student and all of its periods to "P". The header
     * toggles are then recomputed from student-level statuses.
     */
    @Override
    public void onParentPresentClick(int groupPosition) {
        AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetailList.get(groupPosition);
        if (studentAttendanceDetail.getAttendanceStatus() != null) {
            if (studentAttendanceDetail.getAttendanceStatus().equalsIgnoreCase("P")) {
                studentAttendanceDetail.setAttendanceStatus("");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "");
                }
            } else {
                studentAttendanceDetail.setAttendanceStatus("P");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "P");
                }
            }
        } else {
            studentAttendanceDetail.setAttendanceStatus("P");
            for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                studentAttendanceDetail.getPresentStatus().set(i, "P");
            }
        }
        // Each header is selected only when every student holds that status, so at most one can be
        // true unless the list is empty.
        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as onParentPresentClick, applied with "A".
     */
    @Override
    public void onParentAbsentClick(int groupPosition) {
        AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetailList.get(groupPosition);
        if (studentAttendanceDetail.getAttendanceStatus() != null) {
            if (studentAttendanceDetail.getAttendanceStatus().equalsIgnoreCase("A")) {
                studentAttendanceDetail.setAttendanceStatus("");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "");
                }
            } else {
                studentAttendanceDetail.setAttendanceStatus("A");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "A");
                }
            }
        } else {
            studentAttendanceDetail.setAttendanceStatus("A");
            for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                studentAttendanceDetail.getPresentStatus().set(i, "A");
            }
        }
        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as onParentPresentClick, applied with "L".
     */
    @Override
    public void onParentLateClick(int groupPosition) {
        AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetailList.get(groupPosition);
        if (studentAttendanceDetail.getAttendanceStatus() != null) {
            if (studentAttendanceDetail.getAttendanceStatus().equalsIgnoreCase("L")) {
                studentAttendanceDetail.setAttendanceStatus("");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "");
                }
            } else {
                studentAttendanceDetail.setAttendanceStatus("L");
                for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                    studentAttendanceDetail.getPresentStatus().set(i, "L");
                }
            }
        } else {
            studentAttendanceDetail.setAttendanceStatus("L");
            for (int i = 0; i < studentAttendanceDetail.getPresentStatus().size(); i++) {
                studentAttendanceDetail.getPresentStatus().set(i, "L");
            }
        }

        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one period's Present. Clearing a period also clears the student-level status;
     * setting it makes the student "P" only when every period is now "P". For example, [P,"",P]
     * with the middle tapped becomes [P,P,P] and the student becomes "P".
     */
    @Override
    public void onChildPresentClick(int groupPosition, int childPosition) {
        if (studentAttendanceDetailList.get(groupPosition).getPresentStatus().get(childPosition).equalsIgnoreCase("P")) {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "");
            studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
        } else {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "P");
            if (checkIfAllAreSelected(groupPosition, "P")) {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("P");
            } else {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
            }
        }
        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as onChildPresentClick, applied with "A".
     */
    @Override
    public void onChildAbsentClick(int groupPosition, int childPosition) {
        if (studentAttendanceDetailList.get(groupPosition).getPresentStatus().get(childPosition).equalsIgnoreCase("A")) {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "");
            studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
        } else {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "A");
            if (checkIfAllAreSelected(groupPosition, "A")) {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("A");
            } else {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
            }
        }
        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as onChildPresentClick, applied with "L".
     */
    @Override
    public void onChildLateClick(int groupPosition, int childPosition) {
        if (studentAttendanceDetailList.get(groupPosition).getPresentStatus().get(childPosition).equalsIgnoreCase("L")) {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "");
            studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
        } else {
            studentAttendanceDetailList.get(groupPosition).getPresentStatus().set(childPosition, "L");
            if (checkIfAllAreSelected(groupPosition, "L")) {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("L");
            } else {
                studentAttendanceDetailList.get(groupPosition).setAttendanceStatus("");
            }
        }
        tvPresent.setSelected(checkIfAllGroupsSelected("P"));
        tvAbsent.setSelected(checkIfAllGroupsSelected("A"));
        tvLate.setSelected(checkIfAllGroupsSelected("L"));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * True when every period entry of the student equals status, ignoring case; a null entry
     * fails, and a student with no periods passes.
     */
    private boolean checkIfAllAreSelected(int groupPosition, String status) {
        for (String presentStatus : studentAttendanceDetailList.get(groupPosition).getPresentStatus()) {
            if (!(presentStatus != null && presentStatus.equalsIgnoreCase(status))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the student-level status of every student, ignoring case; a null status fails, and an
     * empty list returns true.
     */
    private boolean checkIfAllGroupsSelected(String status) {
        for (AdvanceAttendanceFetchResponse.StudentAttendanceDetail studentAttendanceDetail : studentAttendanceDetailList) {
            if (!(studentAttendanceDetail.getAttendanceStatus() != null && studentAttendanceDetail.getAttendanceStatus().equalsIgnoreCase(status))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The progress dialog is created once on first use and reused for later shows.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling this twice or before
     * showProgress does nothing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}
