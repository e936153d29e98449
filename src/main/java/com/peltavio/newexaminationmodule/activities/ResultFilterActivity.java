/*
 * Lets the user pick one or more groups (Diary records) and a date range, then fetches the
 * matching examinations and opens ResultListingActivity with them. Groups are read from the local
 * database on a background thread while a progress dialog blocks the screen. The group dialog
 * toggles each Diary's selection flag, and its OK button rebuilds diaryIds and the summary label.
 * Both date pickers refuse to open until at least one group is confirmed; they share one calendar
 * and listener, with isFromDateSelected routing the picked date. Submit requires both dates,
 * builds a FetchExamRequest, chooses the endpoint by user type and forwards a non-empty result
 * with the filter values as intent extras.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.ShowDiariesAdapter;
import com.peltavio.newexaminationmodule.models.request.FetchExamRequest;
import com.peltavio.newexaminationmodule.models.response.wrapper.FetchExamsResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultFilterActivity extends AppCompatActivity implements View.OnClickListener, ShowDiariesAdapter.ShareFeedListener {
    private TextView tvSelectGroups, tvSelectToDate, tvSelectFromDate, cbSelectAll;
    private AppCompatButton btnSubmit;
    /**
     * Filled by the worker thread in fetchGroups, and read later by the group dialog to build its
     * rows.
     */
    private List<Diary> diaryList;
    private ShowDiariesAdapter showDiariesAdapter;
    /**
     * String forms of the ids of confirmed groups; rebuilt from scratch each time the group
     * dialog's OK is pressed.
     */
    private List<String> diaryIds;
    /**
     * Shared by both pickers. It holds the last date applied and supplies the initial date for the
     * From picker.
     */
    private Calendar myCalendar;
    private long userId;
    /**
     * Single listener used by both pickers; isFromDateSelected tells it which field to fill.
     */
    private DatePickerDialog.OnDateSetListener date;
    private boolean isFromDateSelected;
    /**
     * Stored as dd-MM-yyyy strings; each stays null until its picker has accepted a date.
     */
    private String fromDate,toDate;
    private Dialog pdProgress;
    private int userTypeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_filter);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.result));
        }
        // Read once here, and used later to choose between the two filter endpoints.
        userTypeId = SP.USER_TYPE_ID();
        fetchGroups();
        initViews();
        initActions();
    }
    private void initActions() {
        tvSelectGroups.setOnClickListener(this);
        tvSelectToDate.setOnClickListener(this);
        tvSelectFromDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts empty, so both date pickers show the "select groups first" toast until the group
        // dialog's OK adds ids.
        diaryIds = new ArrayList<>();
        myCalendar = Calendar.getInstance();
        // Writes the picked day into myCalendar, then compares it with today at day precision.
        // Both dates are formatted as yyyy/MM/dd and parsed back, which drops the time of day.
        // Picking tomorrow is rejected with a toast, while today or any earlier day reaches
        // setDate.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String currentDate = sdf.format(Calendar.getInstance().getTime());
                String selectedDate = sdf.format(myCalendar.getTime());
                java.util.Date current = new java.util.Date();
                java.util.Date selected = new java.util.Date();
                try {
                    current = sdf.parse(currentDate);
                    selected = sdf.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (selected.compareTo(current) > 0) {
                    Toast.makeText(ResultFilterActivity.this, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }

        };
    }
    private void initViews() {
        tvSelectGroups = findViewById(R.id.tvSelectGroups);
        tvSelectToDate = findViewById(R.id.tvSelectToDate);
        tvSelectFromDate = findViewById(R.id.tvSelectFromDate);
        btnSubmit = findViewById(R.id.btnSubmit);
    }
    /**
     * Runs the database query off the main thread, then posts hideProgress to the main looper,
     * because dialogs may only be touched on the UI thread.
     */
    private void fetchGroups() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                // The user id is stored as a string preference and parsed to a long here.
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                showExaminations();
                break;
            case R.id.tvSelectFromDate:
                isFromDateSelected = true;
                // The From picker opens at myCalendar's current value, which is the last date
                // applied or the moment the activity was set up.
                if (diaryIds != null && diaryIds.size() > 0) {
                    new DatePickerDialog(ResultFilterActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_the_groups_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelectGroups:
                ShowGroupsDialog();
                break;
            case R.id.tvSelectToDate:
                isFromDateSelected = false;
                if (diaryIds != null && diaryIds.size() > 0) {
                    // The To picker first resets the calendar to now, so it always opens on
                    // today's date.
                    myCalendar = Calendar.getInstance();
                    new DatePickerDialog(ResultFilterActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_the_groups_first), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Both dates must be non-empty before any request is sent; this method does not check their
     * order.
     */
    private void showExaminations(){
        if(AppUtils.stringNotEmpty(fromDate) && AppUtils.stringNotEmpty(toDate)){
            fetchExaminations();
        }else{
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_the_dates), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The request combines stored session values with the confirmed group ids and both date
     * strings.
     */
    private void fetchExaminations() {
        showProgress();
        FetchExamRequest fetchExamRequest = new FetchExamRequest();
        fetchExamRequest.setUserId(SP.USER_ID());
        fetchExamRequest.setSchoolId(SP.SCHOOL_ID());
        fetchExamRequest.setGroupIds(diaryIds);
        fetchExamRequest.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        fetchExamRequest.setFromDate(fromDate);
        fetchExamRequest.setToDate(toDate);
        Call<FetchExamsResponse> call;
        // User types 5 and 6 use the student endpoint
        if(userTypeId == 5 ||  userTypeId == 6){
            call = ExaminationRestClient.getInstance().getApiService().fetchExaminationsByFilterForStudent(fetchExamRequest);
        }else{
            call = ExaminationRestClient.getInstance().getApiService().fetchExaminationsByFilter(fetchExamRequest);
        }
        call.enqueue(new Callback<FetchExamsResponse>() {
            @Override
            public void onResponse(Call<FetchExamsResponse> call, Response<FetchExamsResponse> response) {
                hideProgress();
                // There are three outcomes. A successful body opens the listing; a body carrying a
                // server message shows that message; anything else shows a generic toast.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    goToResultListing(response.body().getResponseObject());
                }else if(response.body() != null && response.body().getMessage() != null){
                    Toast.makeText(ResultFilterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ResultFilterActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FetchExamsResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ResultFilterActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null or empty exam list does nothing, so the user stays on the filter screen with no
     * feedback.
     */
    private void goToResultListing(List<FetchExamsResponse.Exam> examList) {
        if (examList != null && examList.size() > 0) {
            Intent intent = new Intent(this, ResultListingActivity.class);
            // Intent extras need Serializable, so this cast depends on the list's runtime type
            // implementing it. The group ids and both date strings travel along as well, so the
            // next screen can repeat the same filter.
            intent.putExtra("EXAMLIST", (Serializable) examList);
            intent.putExtra("DIARIES", (Serializable) diaryIds);
            intent.putExtra("FROM_DATE", fromDate);
            intent.putExtra("TO_DATE", toDate);
            startActivity(intent);
        }
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismissal is skipped while the activity is finishing, so a late callback does not dismiss a
     * dialog on a closing window.
     */
    public void hideProgress() {
        if(!isFinishing()){
            if ((pdProgress != null) && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }
    /**
     * Uses Locale.US so the digits and separators in dd-MM-yyyy stay fixed whatever the device
     * locale is. The same string is both shown in the field and sent in the request.
     */
    private void setDate() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (isFromDateSelected) {
            fromDate = sdf1.format(myCalendar.getTime());
            tvSelectFromDate.setText(fromDate);

        } else {
            toDate = sdf1.format(myCalendar.getTime());
            tvSelectToDate.setText(toDate);
        }
    }
    /**
     * Builds a fresh dialog on each tap. The select-all box starts checked when the counts match:
     * with 4 groups and 4 confirmed ids, it opens checked. cbSelectAll is reassigned here, so
     * treatSelectAllButton always updates the box in the dialog that is currently open.
     */
    private void ShowGroupsDialog() {
        View view = View.inflate(this, R.layout.dialog, null);
        ListView listView = view.findViewById(R.id.listviewDiaryList);
        cbSelectAll = view.findViewById(R.id.cbSelectAll);
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        showDiariesAdapter = new ShowDiariesAdapter(this, diaryList, this);
        listView.setAdapter(showDiariesAdapter);
        if (diaryList.size() == diaryIds.size()) {
            cbSelectAll.setSelected(true);
        }
        cbSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Toggles the select-all state and sets every Diary's flag to 0 or 1 to match;
                // notifyDataSetChanged then redraws each row's checkbox.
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
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))
                .setView(view)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Collects the ids of all flagged groups and labels the field with the
                        // first selected name plus a count of the rest. With three selected, the
                        // label reads "<first> and 2 other groups"; with two, it reads "<first>
                        // and 1 other group".
                        diaryIds = new ArrayList<>();
                        StringBuilder nameAccToDiaryIds = new StringBuilder();
                        for (Diary diary : diaryList) {
                            if (diary.getIsSelected() == 1) {
                                diaryIds.add("" + diary.getId());
                                if (nameAccToDiaryIds.length() == 0) {
                                    nameAccToDiaryIds.append(diary.getName());
                                }
                            }
                        }
                        // No group selected, so the placeholder text is restored; diaryIds is left
                        // empty, which keeps the date pickers locked.
                        if (nameAccToDiaryIds.toString().equals("")) {
                            tvSelectGroups.setText(App.getContext().getResources().getString(R.string.select_groups));
                        } else {
                            if (diaryIds.size() > 1) {
                                nameAccToDiaryIds.append(" and " + (diaryIds.size() - 1) + " other group" + (diaryIds.size() > 2 ? "s" : ""));
                            }
                            tvSelectGroups.setText(nameAccToDiaryIds);
                        }
                        dialog.dismiss();
                    }

                }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves diaryIds as they were and puts each group's flag back to
                        // match them. The label is reset only when the database returned no
                        // groups at all.
                        for (Diary diary : diaryList) {
                            diary.setIsSelected(diaryIds.contains("" + diary.getId()) ? 1 : 0);
                        }
                        if (diaryList.size() == 0) {
                            tvSelectGroups.setText(App.getContext().getResources().getString(R.string.select_groups));
                        }
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void treatSelectAllButton(boolean isAllSelected) {
        if (isAllSelected) {
            cbSelectAll.setSelected(true);
        } else {
            cbSelectAll.setSelected(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the filter screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
