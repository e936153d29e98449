/*
 * Lets a user choose groups, one or more periods and a day, then opens the group attendance screen
 * with a request built from those choices. On creation it loads the user's groups from the local
 * database on a background thread. Back on the main thread it fetches the period list through
 * ApiOptimizationManager while a progress dialog is shown. Ticks are stored on the Diary and
 * CustomObject items, and confirming a dialog copies them into diaryIds or selectedPeriodIds. The
 * date can be picked only after periods are confirmed, and submit checks groups, periods and date
 * before building the request from stored preferences.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.CustomDialogMultipleItemSelect;
import com.peltavio.customDialog.CustomObject;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.feedHome.ShowDiariesAdapter;
import com.peltavio.groupAttendance.takeGroupAttendance.a.activities.TakeGroupAttendance;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.MaterialBadgeTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TakeGroupAttendanceFragment extends Fragment implements View.OnClickListener, ShowDiariesAdapter.ShareFeedListener {
    private View rootView;
    private TextView tvSelectDate, tvSelectGroups, cbSelectAll, tvSelectPeriods;
    private ImageView imgIcon;
    private MaterialBadgeTextView btnSubmit;
    private Activity activity;
    /**
     * Holds the chosen day and is the picker's starting point; created in initActions, so nothing
     * may read it before that runs.
     */
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Ids of the groups confirmed with OK, as strings; null until the first confirmation, which
     * submit treats the same as an empty selection.
     */
    private List<String> diaryIds;
    private List<Diary> diaryList;
    private ShowDiariesAdapter showDiariesAdapter;
    private List<Period> periodList;
    /**
     * Period ids confirmed with Done in the period dialog; null until then, and both the date
     * picker and submit refuse to proceed while it is null or empty.
     */
    private List<Integer> selectedPeriodIds;
    private List<String> selectedPeriodNamesList = new ArrayList<>();
    private CustomDialogMultipleItemSelect periodAdapter;
    /**
     * One CustomObject per period, built the first time the period dialog opens; its selected
     * flags are the period ticks and they survive between openings.
     */
    private List<CustomObject> periodNames;
    private Dialog pdProgress;
    /**
     * Day sent with the request, always formatted yyyy-MM-dd with the US locale; set to today in
     * initData and replaced only by an accepted picker date.
     */
    private String attendanceDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_group_attendance, container, false);
        // Must be assigned before fetchGroups, whose background thread reads userId from these
        // preferences.
        AppUtils.sharedpreferences = App.getContext().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        fetchGroups();
        initViews(rootView);
        initActions();
        // initData reads myCalendar, which initActions creates, so this call must stay after
        // initActions.
        initData();
        return rootView;
    }

    private void initData() {
        // The label shows today with a two-digit year, while attendanceDate comes from myCalendar;
        // both name the same day because myCalendar was created moments earlier.
        String formattedDate = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        tvSelectDate.setText(formattedDate);
        attendanceDate =
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
    }

    /**
     * Runs the database query off the main thread, then posts fetchPeriodListFromServer to the
     * main looper so the period fetch and the progress dialog are handled on the UI thread; the
     * progress dialog opened here is closed only by that fetch path.
     */
    private void fetchGroups() {
        showProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                periodList = new ArrayList<>();
                // userId must be stored as a numeric string for Long.parseLong to accept it.
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchPeriodListFromServer();
                    }
                });
            }
        });
        thread.start();
    }

    private void fetchPeriodListFromServer() {
        // Without an attached activity there is nothing to make the request with, so only the
        // progress dialog is released.
        if (activity == null) {
            hideProgress();
            return;
        }

        // Fetch periods from server to get latest data
        ApiOptimizationManager.getInstance(activity).fetchPeriods(new ApiOptimizationManager.PeriodsCallback() {
            @Override
            public void onSuccess(List<Period> periods) {
                // Replaces the list; if the period dialog was already opened, periodNames was
                // built from the earlier list and is kept as is.
                periodList = periods;
                hideProgress();
            }

            @Override
            public void onError(String error, Throwable throwable) {
                // Fallback to empty list if server fetch fails, and say why
                periodList = new ArrayList<>();
                hideProgress();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        tvSelectGroups.setOnClickListener(this);
        tvSelectPeriods.setOnClickListener(this);
        tvSelectDate.setOnClickListener(this);

        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // myCalendar changes before the future check, so a rejected day still becomes the
                // picker's start next time, while attendanceDate keeps the last accepted day.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Today and the chosen day are both formatted to yyyy/MM/dd and parsed back, which
                // drops the time of day so only whole days are compared; choosing today gives
                // compareTo of 0 and is accepted, tomorrow gives a positive result and is
                // rejected.
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String currentDate = format.format(Calendar.getInstance().getTime());
                String selectedDate = format.format(myCalendar.getTime());
                Date current = new Date();
                Date selected = new Date();
                try {
                    current = format.parse(currentDate);
                    selected = format.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (selected.compareTo(current) > 0) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }
        };
    }

    private void initViews(View rootView) {
        tvSelectGroups = (TextView) rootView.findViewById(R.id.tvSelectGroups);
        tvSelectPeriods = (TextView) rootView.findViewById(R.id.tvSelectPeriods);
        tvSelectDate = (TextView) rootView.findViewById(R.id.tvSelectDate);
        btnSubmit = (MaterialBadgeTextView) rootView.findViewById(R.id.btnSubmit);
        imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_attendance);
    }

    /**
     * Label and attendanceDate come from the same calendar; the US locale keeps the digits and
     * separators the same whatever the device language.
     */
    private void setDate() {
        SimpleDateFormat defaultDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat appDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateStr = defaultDateFormat.format(myCalendar.getTime());
        tvSelectDate.setText(dateStr);
        attendanceDate =
                appDateFormat.format(myCalendar.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectGroups:
                ShowGroupsDialog();
                break;
            case R.id.tvSelectDate:
                // Opening the picker requires at least one period confirmed with Done, not merely
                // ticked.
                if (selectedPeriodIds != null && selectedPeriodIds.size() > 0) {
                    new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_any_period),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelectPeriods:
                showPeriodDialog();
                break;
            case R.id.btnSubmit:
                CallGroupAttendanceAPI();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the host activity instead of popping this fragment.
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in the order groups, periods, date; the first one that fails shows its toast and
     * nothing is launched.
     */
    private void CallGroupAttendanceAPI() {
        if (diaryIds == null || diaryIds.size() == 0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPeriodIds == null || selectedPeriodIds.size() == 0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_atleast_one_period), Toast.LENGTH_SHORT).show();
            return;
        }
        if (attendanceDate.equals("")) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
        } else {
            // User, school and academic year ids and the hash string come from preferences, with
            // missing keys becoming empty strings; the date also travels separately as the
            // ATTENDANCE_DATE extra.
            GroupAttendanceRequest groupAttendanceRequest = new GroupAttendanceRequest();
            groupAttendanceRequest.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
            groupAttendanceRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
            groupAttendanceRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
            groupAttendanceRequest.setDate(attendanceDate);
            groupAttendanceRequest.setGroups(diaryIds);
            groupAttendanceRequest.setPeriods(selectedPeriodIds);
            groupAttendanceRequest.setHashString(AppUtils.sharedpreferences.getString("GroupAttendanceHashString", ""));

            Intent intent = new Intent(activity, TakeGroupAttendance.class);
            intent.putExtra("GROUP_ATTENDANCE_REQUEST", groupAttendanceRequest);
            intent.putExtra("ATTENDANCE_DATE", attendanceDate);
            startActivity(intent);
        }
    }

    /**
     * Builds a fresh dialog on each opening but reuses periodAdapter and periodNames, so ticks
     * persist; Done commits them through setTextForPeriods.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        ((TextView) dialog.findViewById(R.id.tvHeader)).setText(App.getContext().getResources().getString(R.string.select_periods));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Not cancelable, so Done is the only way to close it, and closing always commits the
        // current ticks.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextForPeriods();
                dialog.dismiss();
            }
        });
        // Guards fetchPeriodNames when the dialog opens before the background thread has created
        // the list.
        if (periodList == null) {
            periodList = new ArrayList<>();
        }
        ListView lvGroupList = (ListView) dialog.findViewById(R.id.listView);
        final ImageView cbClassSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        cbClassSelectionAll.setImageResource(R.drawable.custom_check_box);
        // Built only on the first opening; periods that arrive from the server afterwards do not
        // reach this dialog.
        if (periodAdapter == null) {
            periodNames = fetchPeriodNames(periodList);
            periodAdapter = new CustomDialogMultipleItemSelect(activity, periodNames);
        }
        lvGroupList.setAdapter(periodAdapter);
        // The all box shows ticked only when every period is ticked; with no periods the loop
        // finds nothing unticked, so it shows ticked.
        boolean isAllSelected = true;
        for (CustomObject c : periodNames) {
            if (!c.isSelected()) {
                isAllSelected = false;
            }
        }
        if (isAllSelected) {
            cbClassSelectionAll.setSelected(true);
        } else {
            cbClassSelectionAll.setSelected(false);
        }
        lvGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its tick, then the all box is recomputed so unticking one
                // period clears it and ticking the last one sets it.
                if (periodNames.get(position).isSelected()) {
                    periodNames.get(position).setSelected(false);
                } else {
                    periodNames.get(position).setSelected(true);
                }
                periodAdapter.refreshAdapter(periodNames);
                boolean isAllSelected = true;
                for (CustomObject c : periodNames) {
                    if (!c.isSelected()) {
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
                // The all box flips itself and pushes the new state to every period, then the
                // adapter is refreshed to redraw the rows.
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

    /**
     * Rebuilds ids and names from the ticks on every call, so unticked periods drop out. Example:
     * ticked names A, B and C give the label A (+2) with the count in blue; one tick shows just
     * its name; no ticks restore the prompt and leave selectedPeriodIds empty.
     */
    private void setTextForPeriods() {
        if (periodNames != null) {
            List<String> selectedIds = new ArrayList<>();
            selectedPeriodIds = new ArrayList<>();
            selectedPeriodNamesList = new ArrayList<>();
            for (CustomObject obj : periodNames) {
                if (obj.isSelected()) {
                    // selectedIds is used only to count the ticks for choosing the label.
                    selectedIds.add(String.valueOf(obj.getId()));
                    selectedPeriodNamesList.add(obj.getName());
                    selectedPeriodIds.add(obj.getId());
                }
            }
            if (selectedIds.size() > 0) {
                if (selectedPeriodNamesList.size() == 1) {
                    tvSelectPeriods.setText(selectedPeriodNamesList.get(0));
                } else {
                    tvSelectPeriods.setText(Html.fromHtml(selectedPeriodNamesList.get(0) + "<font color='#0000ff'> (+" + (selectedPeriodNamesList.size() - 1) + ")</font>"));
                }
            } else {
                tvSelectPeriods.setText(App.getContext().getResources().getString(R.string.select_periods));
            }
        }
    }

    /**
     * Sets every period's tick to the given value; the caller refreshes the adapter afterwards.
     */
    private void checkAllPeriods(boolean check) {
        for (CustomObject c : periodNames) {
            c.setSelected(check);
        }
    }

    /**
     * Copies each Period's id and name into a new CustomObject, keeping the order of periodList.
     */
    private List<CustomObject> fetchPeriodNames(List<Period> periodList) {
        List<CustomObject> periodRows = new ArrayList<>();
        CustomObject object;
        for (Period period : periodList) {
            object = new CustomObject();
            object.setId(period.getPeriod_id());
            object.setName(period.getPeriod_name());
            periodRows.add(object);
        }
        return periodRows;
    }

    /**
     * A new adapter is made on each opening over the same diaryList, so ticks stored on the Diary
     * items persist, including ticks changed before Cancel, while diaryIds changes only on OK.
     */
    private void ShowGroupsDialog() {
        View viewAlert = View.inflate(activity, R.layout.dialog, null);
        ListView lvDiaries = (ListView) viewAlert.findViewById(R.id.listviewDiaryList);
        cbSelectAll = (TextView) viewAlert.findViewById(R.id.cbSelectAll);
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        showDiariesAdapter = new ShowDiariesAdapter(activity, diaryList, this);
        lvDiaries.setAdapter(showDiariesAdapter);
        // The all box starts ticked when every group was confirmed last time; before any
        // confirmation its state is left untouched.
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
                if (cbSelectAll.isSelected()) {
                    cbSelectAll.setSelected(false);
                    // Diary selection is an integer flag where 1 means ticked and 0 unticked; the
                    // adapter is told to redraw after the loop.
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
        new AlertDialog.Builder(activity)
                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))
                .setView(viewAlert)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds diaryIds from the flags and keeps only the first ticked group's
                        // name; for example three ticked groups give that name followed by and 2
                        // other groups.
                        diaryIds = new ArrayList<>();
                        StringBuilder groupName = new StringBuilder();
                        for (Diary diary : diaryList) {
                            if (diary.getIsSelected() == 1) {
                                diaryIds.add(diary.getId() + "");
                                if (groupName.length() == 0) {
                                    groupName.append(diary.getName());
                                }
                            }
                        }
                        if (groupName.length() > 0) {
                            if (diaryIds.size() > 1) {
                                groupName.append(" and " + (diaryIds.size() - 1) + " " + "other groups");
                            }
                        } else {
                            groupName.append(App.getContext().getResources().getString(R.string.select_groups));
                        }
                        // The label is replaced on every OK, even when no group is ticked.
                        tvSelectGroups.setText(groupName);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void treatSelectAllButton(boolean status) {
        if (status) {
            cbSelectAll.setSelected(true);
        } else {
            cbSelectAll.setSelected(false);
        }
    }

    /**
     * One progress dialog is created on first use and reused, so repeated calls never stack
     * dialogs.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismisses only a dialog that exists and is showing, and skips it once the host activity
        // is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !activity.isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
