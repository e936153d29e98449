/*
 * Lets a user choose one or more groups, one or more periods and a date no later than today, then
 * posts the choice to the server and opens TakeGroupAttendance with the student list it returns.
 * onCreate starts a background load of groups from the local database, which then fetches periods
 * and hides the shared progress dialog when that fetch ends. The two selection dialogs keep their
 * choices in the Diary objects and in periodNames, and their confirm buttons copy those choices
 * into diaryIds and selectedPeriodIds, which the submit step checks. The date picker opens only
 * once periods are chosen, and attendanceDate always holds the yyyy-MM-dd text sent to the server.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.CustomDialogMultipleItemSelect;
import com.peltavio.customDialog.CustomObject;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.feedHome.ShowDiariesAdapter;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.MaterialBadgeTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its four tappable views, and as the ShareFeedListener that
 * ShowDiariesAdapter calls so the select-all toggle follows changes to single rows.
 */
public class GroupAttendanceActivity extends AppCompatActivity implements View.OnClickListener, ShowDiariesAdapter.ShareFeedListener {
    private TextView tvSelectGroups, tvSelectDate,tvSelectPeriods;
    private MaterialBadgeTextView btnSubmit;
    private ShowDiariesAdapter showDiariesAdapter;
    /**
     * Groups read from the local database; each Diary's isSelected flag (0 or 1) holds that
     * group's selection state between openings of the groups dialog.
     */
    private List<Diary> diaryList;
    private List<String> selectedPeriodNamesList = new ArrayList<>();
    private Calendar myCalendar;
    /**
     * Ids of the groups confirmed with the dialog's OK button, kept as strings; it stays null
     * until OK is pressed once, and submitting treats null the same as empty.
     */
    private List<String> diaryIds;
    private List<Period> periodList;
    /**
     * Dialog rows for the periods, built once from periodList; their selected flags are what
     * setTextForPeriods reads back.
     */
    private List<CustomObject> periodNames;
    /**
     * Period ids confirmed with the Done button; the date picker and the submit step both require
     * this to be non-empty.
     */
    private List<Integer> selectedPeriodIds;
    private CustomDialogMultipleItemSelect periodAdapter;
    private TextView cbSelectAll;
    /**
     * Chosen date in yyyy-MM-dd form with US digits, as put into the request and passed on to the
     * next screen; initData sets it to today before any user action.
     */
    private String attendanceDate = null;
    private DatePickerDialog.OnDateSetListener date;
    private ImageView imgIcon;
    /**
     * One progress dialog, created lazily and reused by every showProgress and hideProgress call.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_attendance);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.group_attendance));
        }
        // The order matters: initActions creates myCalendar, which initData reads, and initViews
        // must find the views before initActions attaches listeners to them.
        fetchGroups();
        initViews();
        initActions();
        initData();
    }

    private void initData() {
        // The label shows a two-digit year here, while setDate later shows four digits for a
        // picked date.
        String date = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        tvSelectDate.setText(date);
        // Locale.US keeps the digits ASCII whatever the device locale is, so the server always
        // gets the same format.
        attendanceDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
    }

    // Loads the groups from the local database off the main thread, then fetches periods on the UI thread.
    private void fetchGroups() {
        // The progress dialog stays up through both loads; only the period fetch callbacks hide
        // it.
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                periodList = new ArrayList<>();
                // The database read runs off the main thread and needs a stored numeric userId,
                // since Long.parseLong rejects the empty default.
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                // The period fetch is posted back to the main looper so its callbacks and the
                // hideProgress call run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fetchPeriodListFromServer();
                    }
                });
            }
        }).start();
    }
    
    private void fetchPeriodListFromServer() {
        // Either outcome leaves periodList non-null, so a failed fetch shows an empty period
        // dialog instead of crashing it.
        ApiOptimizationManager.getInstance(this).fetchPeriods(new ApiOptimizationManager.PeriodsCallback() {
            @Override
            public void onSuccess(List<Period> periods) {
                periodList = periods;
                hideProgress();
            }

            @Override
            public void onError(String error, Throwable throwable) {
                periodList = new ArrayList<>();
                hideProgress();
                Toast.makeText(GroupAttendanceActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        tvSelectGroups.setOnClickListener(this);
        tvSelectPeriods.setOnClickListener(this);
        tvSelectDate.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
        // Each pick is written into myCalendar first, so the picker reopens on the last chosen day
        // even if that day is rejected.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Formatting to yyyy/MM/dd and parsing back drops the time of day, so only
                // calendar days are compared; picking today gives two equal midnight values,
                // compareTo returns 0 and the date is accepted.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String todayDate = dateFormat.format(Calendar.getInstance().getTime());
                String selectedDate = dateFormat.format(myCalendar.getTime());
                Date currentDateCalendar = new Date(System.currentTimeMillis());
                // These defaults only matter if parsing throws, and then both hold the current
                // instant.
                Date selectedDateCalendar = new Date(System.currentTimeMillis());
                try {
                    currentDateCalendar = dateFormat.parse(todayDate);
                    selectedDateCalendar = dateFormat.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Dates after today are rejected
                if (selectedDateCalendar.compareTo(currentDateCalendar) > 0) {
                    Toast.makeText(GroupAttendanceActivity.this, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }

        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes every view inflated by this activity go through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initViews() {
        tvSelectGroups = (TextView) findViewById(R.id.tvSelectGroups);
        tvSelectPeriods = findViewById(R.id.tvSelectPeriods);
        tvSelectDate = findViewById(R.id.tvSelectDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_attendance);
    }

    private void setDate() {
        // The screen shows dd/MM/yyyy while the request uses yyyy-MM-dd, both taken from the same
        // myCalendar instant.
        SimpleDateFormat uiDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tvSelectDate.setText(uiDateFormat.format(myCalendar.getTime()));
        attendanceDate = apiDateFormat.format(myCalendar.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                CallGroupAttendanceAPI();
                break;
            case R.id.tvSelectGroups:
                ShowGroupsDialog();
                break;
            case R.id.tvSelectPeriods:
                showPeriodDialog();
                break;
            case R.id.tvSelectDate:
                // Choosing periods is a precondition for picking a date; without any, only a toast
                // appears.
                if(selectedPeriodIds != null && selectedPeriodIds.size()>0){
                    new DatePickerDialog(GroupAttendanceActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }else{
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void CallGroupAttendanceAPI() {

        // Checks run in order (groups, then periods, then date), and only the first failing check
        // shows its toast.
        if (diaryIds == null || diaryIds.size() == 0) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
        } else if (selectedPeriodIds == null || selectedPeriodIds.size() == 0) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_atleast_one_period), Toast.LENGTH_SHORT).show();
        } else if (attendanceDate.equals("")) {
            Toast.makeText(this,  App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            GroupAttendanceRequest request = new GroupAttendanceRequest();
            // Missing preference values are sent as empty strings instead of stopping the request.
            request.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
            request.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
            request.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
            request.setDate(attendanceDate);
            request.setGroups(diaryIds);
            request.setPeriods(selectedPeriodIds);
            request.setHashString(AppUtils.sharedpreferences.getString("GroupAttendanceHashString", ""));
            PeltavioRestClient.getInstance().getApiService().fetchAttendanceForGroups(request).enqueue(new Callback<GroupAttendanceResponse>() {
                @Override
                public void onResponse(Call<GroupAttendanceResponse> call, Response<GroupAttendanceResponse> response) {
                    if (response.isSuccessful()) {
                        hideProgress();
                        // An HTTP success still needs the body's own ok flag before the student
                        // list is used.
                        if (response.body().isOk()) {
                            takeStudentGroupAttendance(response.body().getResponseObject());
                        } else {
                            Toast.makeText(GroupAttendanceActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideProgress();
                        Toast.makeText(GroupAttendanceActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GroupAttendanceResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(GroupAttendanceActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void takeStudentGroupAttendance(List<GroupAttendanceResponse.ResponseObject> responseObject) {
        Intent intent = new Intent(this, TakeGroupAttendance.class);
        // The cast works only if the runtime list implements Serializable; the next screen reads
        // it back under this key, with the date under ATTENDANCE_DATE.
        intent.putExtra("GROUP_ATTENDANCE_STUDENT_LIST", (Serializable) responseObject);
        intent.putExtra("ATTENDANCE_DATE", attendanceDate);
        startActivity(intent);
    }


    /**
     * Builds a new dialog on each tap but reuses periodAdapter and periodNames, so ticks made
     * earlier stay in place when it reopens.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        TextView header = (TextView) dialog.findViewById(R.id.tvHeader);
        header.setText(App.getContext().getResources().getString(R.string.select_periods));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so the dialog closes only through Done, which always writes the
        // selection back through setTextForPeriods.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        View btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextForPeriods();
                dialog.dismiss();
            }
        });
        if (periodList == null) {
            periodList = new ArrayList<>();
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ImageView cbClassSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        cbClassSelectionAll.setImageResource(R.drawable.custom_check_box);
        // periodNames is built only on the first opening, from whatever periodList holds at that
        // moment; later changes to periodList are not picked up.
        if (periodAdapter == null) {
            periodNames = fetchPeriodNames(periodList);
            periodAdapter =
                    new CustomDialogMultipleItemSelect(this, periodNames);
        }
        listView.setAdapter(periodAdapter);
        // An empty period list counts as all selected, because the loop never clears the flag.
        boolean isAllSelected = true;
        for (CustomObject period : periodNames) {
            if (!period.isSelected()) {
                isAllSelected = false;
            }
        }
        if (isAllSelected) {
            cbClassSelectionAll.setSelected(true);
        } else {
            cbClassSelectionAll.setSelected(false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap flips only that row, then the header box is worked out again so it is
                // ticked only when every row is ticked.
                if (periodNames.get(position).isSelected()) {
                    periodNames.get(position).setSelected(false);
                } else {
                    periodNames.get(position).setSelected(true);
                }
                periodAdapter.refreshAdapter(periodNames);
                boolean isAllSelected = true;
                for (CustomObject period : periodNames) {
                    if (!period.isSelected()) {
                        isAllSelected = false;
                    }
                }
                if (isAllSelected) {
                    cbClassSelectionAll.setSelected(true);
                } else {
                    cbClassSelectionAll.setSelected(false);
                }
            }
        });

        cbClassSelectionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header box's own selected state decides the direction: ticked clears every
                // row, unticked ticks every row.
                if (cbClassSelectionAll.isSelected()) {
                    cbClassSelectionAll.setSelected(false);
                    checkAllPeriods(false);
                } else {
                    cbClassSelectionAll.setSelected(true);
                    checkAllPeriods(true);
                }
                periodAdapter.refreshAdapter(periodNames);
            }
        });
    }

    private void setTextForPeriods() {
        if (periodNames != null) {
            // The string id list is used only to count selections; selectedPeriodIds is rebuilt
            // from scratch, so periods unticked since the last Done are dropped.
            List<String> selectedPeriodIdsList = new ArrayList<>();
            selectedPeriodIds = new ArrayList<>();
            selectedPeriodNamesList = new ArrayList<>();
            for (CustomObject periodName : periodNames) {
                if (periodName.isSelected()) {
                    selectedPeriodIdsList.add(periodName.getId() + "");
                    selectedPeriodNamesList.add(periodName.getName());
                    selectedPeriodIds.add(periodName.getId());
                }
            }
            if (selectedPeriodIdsList.size() > 0) {
                if (selectedPeriodNamesList.size() == 1) {
                    tvSelectPeriods.setText(selectedPeriodNamesList.get(0));
                } else {
                    // With several picks, the first name is shown followed by the count of the
                    // rest in blue; for example, three periods chosen with the first named P1
                    // gives "P1 (+2)".
                    tvSelectPeriods.setText(Html.fromHtml(selectedPeriodNamesList.get(0) + "<font color='#0000ff'> (+" + (selectedPeriodNamesList.size() - 1) + ")</font>"));
                }
            } else {
                tvSelectPeriods.setText(App.getContext().getResources().getString(R.string.select_periods));
            }
        }
    }


    private void checkAllPeriods(boolean isSelected) {
        for (CustomObject periodNam : periodNames) {
            periodNam.setSelected(isSelected);
        }
    }

    /**
     * Maps each Period to a row with the same id and name, in the same order; every row starts
     * with its default selected state.
     */
    private List<CustomObject> fetchPeriodNames(List<Period> periodList) {
        List<CustomObject> periodRows = new ArrayList<>();
        for (Period period : periodList) {
            CustomObject customObject = new CustomObject();
            customObject.setId(period.getPeriod_id());
            customObject.setName(period.getPeriod_name());
            periodRows.add(customObject);
        }
        return periodRows;
    }

    /**
     * The adapter is rebuilt on each opening, but selection lives in the shared Diary objects, so
     * earlier ticks come back as they were.
     */
    private void ShowGroupsDialog() {
        View dialogLayout = View.inflate(GroupAttendanceActivity.this, R.layout.dialog, null);
        ListView listView = (ListView) dialogLayout.findViewById(R.id.listviewDiaryList);
        // Stored in the field because treatSelectAllButton updates this same view when the adapter
        // reports a row change.
        cbSelectAll = (TextView) dialogLayout.findViewById(R.id.cbSelectAll);
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        showDiariesAdapter = new ShowDiariesAdapter(GroupAttendanceActivity.this, diaryList, this);
        listView.setAdapter(showDiariesAdapter);
        // Before the first OK, diaryIds is null and the header box keeps its default state;
        // afterwards it is ticked when the confirmed count equals the number of groups.
        if (diaryIds != null) {
            if (diaryIds.size() == diaryList.size()) {
                cbSelectAll.setSelected(true);
            } else {
                cbSelectAll.setSelected(false);
            }
        }
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all writes the 0 or 1 flag straight into every Diary and then redraws the
                // list; nothing is confirmed until OK.
                if (cbSelectAll.isSelected()) {
                    cbSelectAll.setSelected(false);
                    for (Diary diary : diaryList) {
                        diary.setIsSelected(0);
                    }
                } else {
                    cbSelectAll.setSelected(true);
                    for (Diary diary : diaryList) {
                        diary.setIsSelected(1);
                    }
                }
                showDiariesAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(GroupAttendanceActivity.this);
        builderSingle.setTitle(App.getContext().getResources().getString(R.string.select_diaries));
        builderSingle.setView(dialogLayout);
        builderSingle
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK rebuilds diaryIds from the Diary flags and keeps only the first
                        // selected name for the label; for example, three selected groups starting
                        // with one named Science give "Science and 2 other groups".
                        diaryIds = new ArrayList<>();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Diary diary : diaryList) {
                            if (diary.getIsSelected() == 1) {
                                diaryIds.add(diary.getId() + "");
                                if (stringBuilder.length() == 0) {
                                    stringBuilder.append(diary.getName());
                                }
                            }
                        }
                        if (stringBuilder.length() > 0) {
                            if (diaryIds.size() > 1) {
                                stringBuilder.append(" and " + (diaryIds.size() - 1) + " other groups");
                            }
                        } else {
                            stringBuilder.append(App.getContext().getResources().getString(R.string.select_groups));
                        }
                        tvSelectGroups.setText(stringBuilder);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.create().show();
    }

    @Override
    public void treatSelectAllButton(boolean treatSelect) {
        if (treatSelect) {
            cbSelectAll.setSelected(true);
        } else {
            cbSelectAll.setSelected(false);
        }
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Skipped while the activity is finishing, and when the dialog was never created or is
        // already hidden, so the network callbacks can call this at any time.
        if (pdProgress != null && pdProgress.isShowing()&& !isFinishing()) {
            pdProgress.dismiss();
        }
    }
}
