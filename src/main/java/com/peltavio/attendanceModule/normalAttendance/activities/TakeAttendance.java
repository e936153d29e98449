/*
 * Runs the screen where a teacher marks each student of one class section present, late or absent
 * for one date, then uploads the result. onCreate reads the class and date from the intent extras.
 * On a worker thread it loads a saved draft for the key classSectionId + attendanceDate from the
 * local database, or the plain roster when there is none. Back on the main thread it builds the
 * list, may request the server roster, and wires the click listeners. Upload saves the draft,
 * builds the JSON payload into jsonData, shows a warning and a summary dialog, and
 * uploadAttendanceToServer posts that payload on another thread.
 */
package com.peltavio.attendanceModule.normalAttendance.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.adapters.TakeAttendanceAdapter1;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;
import com.peltavio.attendanceModule.normalAttendance.server.CallGetNormalAttendanceStudentListApi;
import com.peltavio.attendanceModule.normalAttendance.serverss.ApiCall;
import com.peltavio.attendanceModule.normalAttendance.serverss.JSONParser;
import com.peltavio.attendanceModule.normalAttendance.viewInterfaces.GetNormalAttendanceStudentListView;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;
import com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces.NormalAttendanceListView;
import com.peltavio.databaseHelper.models.NormalAttendance;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.NetworkChangeReceiver;
import com.peltavio.utils.SP;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, adapter listener and callback target for two server requests.
 * Every handler here reads or replaces studentList, the list the adapter is built from.
 */
public class TakeAttendance extends AppCompatActivity implements View.OnClickListener, TakeAttendanceAdapter1.TakeAttendanceAdapterListener, NormalAttendanceListView, GetNormalAttendanceStudentListView {
private Button btnAttendanceUpload;
private RecyclerView rvStudentList;
private Dialog pdProgress;
private Toolbar toolbar;
private TextView tvSort;
private TextView tvClassSection;
private TextView tvStudentCount;
/**
 * These views are static so the static updateAttendanceAllStatusButtons can reach them. Each
 * onCreate reassigns them, so they refer to the views of the most recently created instance.
 */
private static TextView tvPresent;
private static TextView tvLate;
private static TextView tvAbsent;
private MaterialSearchView searchView;
private String classSectionName, attendanceDate, sectionName;
private int classId, classSectionId;
TakeAttendanceAdapter1 attendanceAdapter;
List<StudentModel> studentList;
private boolean sortByDescending = false;
Bundle bundle;
private String jsonData = null;
List<NormalAttendanceReport> attendanceReport;
private static final int SORT_BY_ROLL_NUMBER = 1;
private static final int SORT_BY_NAME = 0;
/**
 * sortBy is static, so the next sort order carries over to later instances of this screen in the
 * same process. It starts at SORT_BY_NAME, so the first tap on sort orders by name.
 */
private static int sortBy;
/**
 * These counters are filled by uploadAttendanceInfo, which resets them on each call, and are read
 * when the summary dialog is shown.
 */
private int presentCount = 0;
private int lateCount = 0;
private int absentCount = 0;
private int notAssignedCount = 0;


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_take_attendance);
    AppUtils.showSystemBar(this, findViewById(R.id.llMain));
    initViews();
    setData();
    bundle = getIntent().getExtras();
    if (bundle != null) {
        classSectionName = bundle.getString("classSectionName");
        classId = bundle.getInt("classId");
        classSectionId = bundle.getInt("classSectionId");
        attendanceDate = bundle.getString("attendanceDate");
        sectionName = bundle.getString("sectionName");
    }
    // With classSectionId 0, from missing extras or a missing key, no list is loaded and
    // performOnClickEvents never runs, so the buttons stay without listeners.
    if (classSectionId != 0) {
        showProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The draft key joins the id and the date as text, so id 12 and date "d" give
                // "12d". uploadAttendanceInfo and uploadAttendanceToServer save under the same
                // key, so a saved draft wins over the plain roster on the next visit.
                String normalAttendanceList = AppUtils.databaseHandler.getNormalAttendanceList(classSectionId + attendanceDate);
                if (AppUtils.stringNotEmpty(normalAttendanceList)) {
                    Gson gson = new Gson();
                    // Gson needs the TypeToken to keep StudentModel as the element type; a plain
                    // List class would lose it.
                    Type type = new TypeToken<List<StudentModel>>() {
                    }.getType();
                    studentList = gson.fromJson(normalAttendanceList, type);

                } else {
                    studentList = AppUtils.databaseHandler.getStudentList(classSectionId);
                }
                // Views may only be touched on the main thread, so the rest of the setup is posted
                // to the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        updateAttendanceAllStatusButtons(studentList);
                        // The server roster is requested only when a non-zero schoolId is stored.
                        // Its callback replaces studentList and the adapter, keeping the statuses
                        // of the locally loaded list.
                        if (!AppUtils.sharedpreferences.getString("schoolId", "").equals("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {

                            // Both ids are parsed from stored strings. The results come back
                            // through onFetchNormalAttendanceStudentListSuccess or the failure
                            // method, which does nothing.
                            CallGetNormalAttendanceStudentListApi.handleGetNormalAttendanceStudentListRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", ""))
                                    , Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", ""))
                                    , classSectionId,attendanceDate
                                    , TakeAttendance.this);
                        }
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TakeAttendance.this);
                        rvStudentList.setLayoutManager(mLayoutManager);
                        rvStudentList.setItemAnimator(new DefaultItemAnimator());
                        if (studentList != null) {
                            tvClassSection.setText(String.format("%s %s", classSectionName, sectionName));
                            attendanceAdapter = new TakeAttendanceAdapter1(TakeAttendance.this, studentList, TakeAttendance.this);
                            rvStudentList.setAdapter(attendanceAdapter);
                            // The first order shown is by roll number; sortBy is left unchanged
                            // here.
                            sortStudentsByRollNumber();
                        }
                        // Listeners are attached only now, so no tap reaches onClick before the
                        // load has finished.
                        performOnClickEvents();
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
}

/**
 * Sets up the toolbar with a black back arrow and configures the search view. While search is open
 * the upload button is hidden, and each text change filters the adapter.
 */
private void setData() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
        upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    searchView = findViewById(R.id.search_view);
    searchView.setVoiceSearch(false);
    searchView.setCursorDrawable(R.drawable.custom_cursor);
    searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
        @Override
        public void onSearchViewShown() {
            btnAttendanceUpload.setVisibility(View.GONE);
        }

        @Override
        public void onSearchViewClosed() {
            btnAttendanceUpload.setVisibility(View.VISIBLE);
        }
    });
    searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // attendanceAdapter is null until the first list arrives, so typing before then is
            // ignored.
            if (attendanceAdapter != null)
                attendanceAdapter.filter(newText);
            return false;
        }
    });
}

/**
 * All five views share onClick, which tells them apart by view id.
 */
private void performOnClickEvents() {
    btnAttendanceUpload.setOnClickListener(this);
    tvPresent.setOnClickListener(this);
    tvAbsent.setOnClickListener(this);
    tvLate.setOnClickListener(this);
    tvSort.setOnClickListener(this);
}

private void initViews() {
    rvStudentList = findViewById(R.id.rvStudentList);
    btnAttendanceUpload = findViewById(R.id.btnAttendanceUpload);
    toolbar = findViewById(R.id.toolbar);
    tvSort = findViewById(R.id.tvSort);
    tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
    tvClassSection = findViewById(R.id.tvClassSection);
    tvStudentCount = findViewById(R.id.tvStudentCount);
    tvPresent = findViewById(R.id.tvPresent);
    tvLate = findViewById(R.id.tvLate);
    tvAbsent = findViewById(R.id.tvAbsent);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.select_diary_menu, menu);
    // Handing the search item to the search view lets that menu item open it.
    MenuItem item = menu.findItem(R.id.action_search);
    searchView.setMenuItem(item);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar back arrow closes the screen directly, without the search check done in
    // onBackPressed.
    if (item.getItemId() == android.R.id.home) {
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.btnAttendanceUpload:
            uploadAttendanceInfo();
            break;
        case R.id.tvPresent:
            // Each of the three status buttons toggles over the whole list. Tapping a selected
            // button clears it and empties every status. Tapping an unselected one selects only
            // that button and gives every student in studentList its status. For example, with
            // Present selected, a tap on Late sets all students to late and clears Present.
            if (tvPresent.isSelected()) {
                tvPresent.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("");
                }
            } else {
                tvPresent.setSelected(true);
                tvAbsent.setSelected(false);
                tvLate.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("present");
                }
            }
            attendanceAdapter.notifyDataSetChanged();
            break;
        case R.id.tvAbsent:
            if (tvAbsent.isSelected()) {
                tvAbsent.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("");
                }
            } else {
                tvAbsent.setSelected(true);
                tvPresent.setSelected(false);
                tvLate.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("absent");
                }
            }
            attendanceAdapter.notifyDataSetChanged();
            break;
        case R.id.tvLate:
            if (tvLate.isSelected()) {
                tvLate.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("");
                }
            } else {
                tvLate.setSelected(true);
                tvAbsent.setSelected(false);
                tvPresent.setSelected(false);
                for (int i=0; i<studentList.size(); i++) {
                    studentList.get(i).setAttendanceStatus("late");
                }
            }
            attendanceAdapter.notifyDataSetChanged();
            break;
        case R.id.tvSort:
            sortStudentList();
            break;
    }
}

/**
 * Saves the draft, builds the upload payload and counts the statuses, then warns when some student
 * has no status. The counters are fields, and the warning's OK listener reads them when it is
 * tapped.
 */
private void uploadAttendanceInfo() {
    notAssignedCount = 0;
    absentCount = 0;
    lateCount = 0;
    presentCount = 0;
    boolean allTaken = true;
    try {
        Gson gson = new Gson();
        // The draft is stored before any dialog, so it persists even if the user cancels later.
        // The key matches the one onCreate reads.
        AppUtils.databaseHandler.addAttendance(new NormalAttendance(classSectionId + attendanceDate, classSectionId, attendanceDate, gson.toJson(studentList), 0));
        JSONObject attendanceJson = new JSONObject();
        // The + "" concatenation sends these ids as strings.
        attendanceJson.put("teacher_id", SP.USER_ID()+"");
        attendanceJson.put("user_type_id", SP.USER_TYPE_ID()+"");
        JSONArray jsonArray = new JSONArray();
        for (StudentModel studentModel : studentList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", studentModel.getUserId());
            jsonObject.put("parent_id", "0");
            jsonObject.put("class_id", classId+"");
            jsonObject.put("class_section_id", classSectionId+"");
            jsonObject.put("attendance_date", attendanceDate);
            jsonObject.put("credits", "1");
            jsonObject.put("present_status", studentModel.getAttendanceStatus());
            // A single empty status marks the list as incomplete, which leads to the warning
            // dialog below.
            if (studentModel.getAttendanceStatus().equals(""))
                allTaken = false;
            // Present rows carry no reason or checkin key. Absent rows send the absent reason with
            // an empty checkin. Any status other than the three named ones counts as not assigned.
            switch (studentModel.getAttendanceStatus()) {
                case "present":
                    presentCount++;
                    break;
                case "absent":
                    absentCount++;
                    jsonObject.put("reason", studentModel.getAbsentReason());
                    jsonObject.put("checkin", "");
                    break;
                case "late":
                    lateCount++;
                    // A late student with no entry time (or only the "Select time" placeholder) gets
                    // the device's current time in HH:mm:ss format as the check-in time.
                    if (studentModel.getEntryTime() == null || studentModel.getEntryTime().equals("") || studentModel.getEntryTime().equals(getString(R.string.select_time)))
                        jsonObject.put("checkin", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
                    else
                        jsonObject.put("checkin", studentModel.getEntryTime());
                    jsonObject.put("reason", "");
                    break;
                default: {
                    notAssignedCount++;
                    jsonObject.put("reason", "");
                    jsonObject.put("checkin", "");
                    break;
                }
            }
            jsonArray.put(jsonObject);
        }
        attendanceJson.put("UserAttendance", jsonArray);
        // jsonData holds the payload built here, and uploadAttendanceToServer sends this string
        // later. If building it throws, the user is told and nothing is shown or sent.
        jsonData = attendanceJson.toString();
    } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(TakeAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        return;
    }
    // With every status set, the summary opens at once. Otherwise OK on the warning leads to the
    // same summary, and Cancel stops without uploading.
    if (allTaken) {
        showAttendanceStatusDialog(presentCount, lateCount, absentCount, notAssignedCount);
    } else {
        AlertDialog alert;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.drawable.ic_app_launcher);
        alertDialogBuilder.setTitle(App.getContext().getResources().getString(R.string.attention));
        alertDialogBuilder.setMessage(App.getContext().getResources().getString(R.string.not_all_attendance_taken));
        alertDialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                showAttendanceStatusDialog(presentCount, lateCount, absentCount, notAssignedCount);
            }
        }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert = alertDialogBuilder.create();
        alert.show();
    }
}

/**
 * Shows the four counts and starts the upload only from its Upload button. Back presses and
 * outside taps cannot dismiss it, so the user must choose one of the two buttons.
 */
private void showAttendanceStatusDialog(int presentCount, int lateCount, int absentCount, int notAssignedCount) {
    final AlertDialog alert;
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    LayoutInflater inflater = LayoutInflater.from(this);
    View dialogView = inflater.inflate(R.layout.attendance_status_dialog, null);
    alertDialogBuilder.setView(dialogView);
    final TextView tvPresentCount = dialogView.findViewById(R.id.tvPresent);
    final TextView tvLateCount = dialogView.findViewById(R.id.tvLate);
    final TextView tvAbsentCount = dialogView.findViewById(R.id.tvAbsent);
    final TextView tvUnAssignedCount = dialogView.findViewById(R.id.tvUnAssigned);
    tvPresentCount.setText(String.valueOf(presentCount));
    tvLateCount.setText(String.valueOf(lateCount));
    tvAbsentCount.setText(String.valueOf(absentCount));
    tvUnAssignedCount.setText(String.valueOf(notAssignedCount));
    alertDialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.upload),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    uploadAttendanceToServer();
                }
            });
    alertDialogBuilder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
    alert = alertDialogBuilder.create();
    alert.setCancelable(false);
    alert.setCanceledOnTouchOutside(false);
    alert.show();
}

/**
 * Sends jsonData from a worker thread and handles the parsed reply on the main thread.
 * Connectivity is checked only after the call returns. A connected device with a reply of "1"
 * saves the draft again, shows success and closes the screen. Another reply shows an error. When
 * offline, it saves the draft and hides the progress without a message.
 */
public void uploadAttendanceToServer() {
    showProgress();
    Thread attendanceThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Gson gson = new Gson();
                // Network I/O and parsing run off the main thread; an exception from either goes
                // to the catch below.
                String message = JSONParser.parseAttendanceUploadResponse(ApiCall.uploadAttendanceData(jsonData));
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkChangeReceiver.isConnected()) {
                            if (message.equals("1")) {
                                AppUtils.databaseHandler.addAttendance(new NormalAttendance(classSectionId + attendanceDate, classSectionId, attendanceDate, gson.toJson(studentList), 0));
                                Toast.makeText(TakeAttendance.this, App.getContext().getResources().getString(R.string.attendance_taken_success), Toast.LENGTH_SHORT).show();
                                // hideProgress does nothing once isFinishing is true, so the
                                // progress must be dismissed before finish() is called.
                                hideProgress();
                                finish();
                            } else {
                                hideProgress();
                                Toast.makeText(TakeAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hideProgress();
                            AppUtils.databaseHandler.addAttendance(new NormalAttendance(classSectionId + attendanceDate, classSectionId, attendanceDate, gson.toJson(studentList), 0));
                        }
                    }
                });
            } catch (Exception e) {
                // The progress is hidden and the message shown on the main thread.
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Toast.makeText(TakeAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    });
    attendanceThread.start();
}

/**
 * Alternates between the two orders. With sortBy 0 it sorts by name and sets sortBy to 1; the next
 * tap sorts by roll number and sets it back to 0.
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
    sortBy = 1 - sortBy;
}

/**
 * Orders students by the digits of each roll number after hyphens are removed. For example "10-B"
 * becomes "10B", keeps the digits "10" and sorts as 10, while a roll number with no digits sorts
 * as 0. Does nothing until an adapter with at least one item exists.
 */
private void sortStudentsByRollNumber() {
    if (attendanceAdapter != null && attendanceAdapter.getItemCount() > 0) {
        Comparator<StudentModel> comparator = new Comparator<StudentModel>() {
            @Override
            public int compare(StudentModel o1, StudentModel o2) {
                String secondRollNo = o2.getRollNo();
                String firstRollNo = o1.getRollNo();
                // A null roll number makes isEmpty throw. The empty catch lets it pass on to the
                // emptiness check below.
                try {
                    if(!secondRollNo.isEmpty()){
                        secondRollNo = secondRollNo.replaceAll("[-]","");
                    }
                    if(!firstRollNo.isEmpty()){
                        firstRollNo = firstRollNo.replaceAll("[-]","");
                    }
                }catch (Exception ignored){
                }
                if(!AppUtils.stringNotEmpty(secondRollNo))
                    secondRollNo = "0";
                if(!AppUtils.stringNotEmpty(firstRollNo))
                    firstRollNo = "0";
                String secondRollDigits = secondRollNo.replaceAll("[^0-9]", "");
                String firstRollDigits = firstRollNo.replaceAll("[^0-9]", "");
                if (secondRollDigits.isEmpty()) {
                    secondRollDigits = "0";
                }
                if (firstRollDigits.isEmpty()) {
                    firstRollDigits = "0";
                }
                double secondRollValue = Double.parseDouble(secondRollDigits);
                double firstRollValue = Double.parseDouble(firstRollDigits);
                // Values above Integer.MAX_VALUE are capped just below it so the int cast stays in
                // range. Both values then lie between 0 and Integer.MAX_VALUE, so their difference
                // cannot overflow.
                if (secondRollValue > Integer.MAX_VALUE) {
                    secondRollValue = Integer.MAX_VALUE - Math.random();
                }
                if (firstRollValue > Integer.MAX_VALUE) {
                    firstRollValue = Integer.MAX_VALUE - Math.random();
                }
                // Returns o1's roll number minus o2's, so roll numbers sort ascending. For example,
                // when o1 is "12" and o2 is "3" the result is 12 - 3 = 9, so "3" comes first.
                return (int) firstRollValue - (int) secondRollValue;
            }
        };
        // Sorts studentList in place, then notifyDataSetChanged redraws every row in the new
        // order.
        Collections.sort(studentList, comparator);
        attendanceAdapter.notifyDataSetChanged();
    }
}

/**
 * Orders students alphabetically, ignoring case, behind the same adapter guard as the roll-number
 * sort.
 */
private void sortStudentsByName() {
    if (attendanceAdapter != null && attendanceAdapter.getItemCount() > 0) {
        Comparator<StudentModel> comparator = new Comparator<StudentModel>() {
            @Override
            public int compare(StudentModel o1, StudentModel o2) {
                return o1.getStudentName().compareToIgnoreCase(o2.getStudentName());
            }
        };
        Collections.sort(studentList, comparator);
        attendanceAdapter.notifyDataSetChanged();
    }
}

/**
 * Row and icon taps need no handling on this screen.
 */
@Override
public void onRowClicked(int position) {

}

@Override
public void onIconClick(int position) {

}

/**
 * Copies the status of each matching report entry onto studentList, so studentList must already be
 * loaded when this runs.
 */
@Override
public void onFetchNormalAttendanceListSuccess(List<NormalAttendanceReport> attendanceReport) {
    this.attendanceReport = attendanceReport;
    for(int i = 0; i < studentList.size(); i++){
        int userId = studentList.get(i).getUserId();
        int size = this.attendanceReport.size();
        // The report is searched starting at index i (or 0 when i is past its end), expecting that it lists students in
        // the same order as studentList. If userId does not match, the search continues to the end
        // of the report, then wraps around to index 0 and stops before i. A student with no entry
        // in the report keeps the status they already had.
        int j = i < size ? i : 0;
        while (j < size) {
            if(userId != this.attendanceReport.get(j).getUserId()) {
                // search from position i to the end, then wrap around to the entries before i
                if(j == this.attendanceReport.size() - 1 && i < this.attendanceReport.size()) {
                    // With a report of 3 entries and i = 1, the search checks entries 1 and 2,
                    // then resets here and checks only entry 0, since size becomes 1. When i is at
                    // least the report size, j starts at 0, this branch never fires, and the whole
                    // report is scanned once.
                    j = -1;
                    size = i;
                }
                j++;
                continue;
            }
            String presentStatus = this.attendanceReport.get(j).getPresentDays();
            String lateStatus = this.attendanceReport.get(j).getLateDays();
            String absentStatus = this.attendanceReport.get(j).getAbsentDays();
            // Present takes precedence over late, and late over absent. If none of the three day
            // fields is "1", the student's status stays as it was.
            if(presentStatus.equals("1")) {
                studentList.get(i).setAttendanceStatus("present");
            } else if(lateStatus.equals("1")) {
                studentList.get(i).setAttendanceStatus("late");
            }
            else if(absentStatus.equals("1")) {
                studentList.get(i).setAttendanceStatus("absent");
            }
            break;
        }

    }
    // An adapter is created here if the report arrived before one existed.
    if (attendanceAdapter != null) {
        attendanceAdapter.notifyDataSetChanged();
    } else {
        attendanceAdapter = new TakeAttendanceAdapter1(this, studentList, this);
        rvStudentList.setAdapter(attendanceAdapter);
    }
    updateAttendanceAllStatusButtons(studentList);
    attendanceAdapter.notifyDataSetChanged();
}

/**
 * Sets the three header buttons to match the list. A button is selected only by the first student
 * (k == 0) or by a view whose hasSelection() is true. Every other student clears the buttons that
 * differ from its status, an empty status clears all three, and any other value changes nothing.
 * Example: present, present, absent leaves no button selected; present, present leaves Present
 * selected.
 */
public static void updateAttendanceAllStatusButtons(List<StudentModel> studentList) {
    for (int k = 0, studentListSize = studentList.size(); k < studentListSize; k++) {
        StudentModel studentModel = studentList.get(k);
        if (studentModel.getAttendanceStatus().equals("present")) {
            if (k == 0 || tvPresent.hasSelection()) {
                tvPresent.setSelected(true);
                tvAbsent.setSelected(false);
                tvLate.setSelected(false);
            } else {
                tvAbsent.setSelected(false);
                tvLate.setSelected(false);
            }
        } else if (studentModel.getAttendanceStatus().equals("absent")) {
            if (k == 0 || tvAbsent.hasSelection()) {
                tvPresent.setSelected(false);
                tvAbsent.setSelected(true);
                tvLate.setSelected(false);
            } else {
                tvPresent.setSelected(false);
                tvLate.setSelected(false);
            }
        } else if (studentModel.getAttendanceStatus().equals("late")) {
            if (k == 0 || tvLate.hasSelection()) {
                tvPresent.setSelected(false);
                tvAbsent.setSelected(false);
                tvLate.setSelected(true);
            } else {
                tvPresent.setSelected(false);
                tvAbsent.setSelected(false);
            }
        } else if (studentModel.getAttendanceStatus().equals("")) {
            tvPresent.setSelected(false);
            tvAbsent.setSelected(false);
            tvLate.setSelected(false);
        }
    }
}

/**
 * A failed report fetch leaves the current statuses and buttons unchanged.
 */
@Override
public void onFetchNormalAttendanceListFailure(String message) {}


/**
 * Creates the dialog once per activity and reuses it on later calls.
 */
public void showProgress() {
    if (pdProgress == null) {
        pdProgress = DialogHandler.getInstance().createProgress(this, this);
    }
    pdProgress.show();
}

/**
 * Skips the dismissal when the activity is finishing or the dialog is not showing, and ignores any
 * exception from dismiss.
 */
public void hideProgress() {
    try {
        if (!isFinishing() && pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    } catch (Exception ignored) {
    }
}

@Override
public void onFetchNormalAttendanceStudentListSuccess(List<StudentModel> studentListNew) {
    // The server list replaces the local one. A status already on this screen, from a restored
    // draft or marked while the list was loading, is kept on the same student. The list is then
    // shown in roll-number order.
    if (studentList != null) {
        for (StudentModel marked : studentList) {
            for (StudentModel student : studentListNew) {
                // Every old student is compared with every new one by userId. A status set to the
                // empty string is not carried over, so the server's value stays in that case.
                if (student.getUserId() == marked.getUserId() && !marked.getAttendanceStatus().equals("")) {
                    student.setAttendanceStatus(marked.getAttendanceStatus());
                    student.setAbsentReason(marked.getAbsentReason());
                    student.setEntryTime(marked.getEntryTime());
                }
            }
        }
    }
    this.studentList = studentListNew;
    // The student count label is filled only here, when the server list arrives.
    tvStudentCount.setText(String.valueOf(studentListNew.size()));
    attendanceAdapter = new TakeAttendanceAdapter1(this, this.studentList, this);
    rvStudentList.setAdapter(attendanceAdapter);
    // Re-sorting shows the server list in roll-number order whatever order it arrived in.
    sortStudentsByRollNumber();
}

/**
 * On failure the locally loaded list stays on screen.
 */
@Override
public void onFetchNormalAttendanceStudentListFailure(String message) {}

@Override
public void onBackPressed() {
    // The first back press closes an open search; only a press with search closed leaves the
    // screen.
    if (searchView.isSearchOpen()) {
        searchView.clearFocus();
        searchView.closeSearch();
    } else {
        finish();
    }
}
}
