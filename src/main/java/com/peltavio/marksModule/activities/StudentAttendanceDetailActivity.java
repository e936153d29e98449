/*
 * Lets a user enter and upload per-student attendance, as present days and working days, for one
 * class section and test head. onCreate reads ids from SP and the launching intent, wires the
 * views, and fetches the students. The response list becomes the single list shared by the
 * RecyclerView adapter, the search filter, the sort toggle, validation and upload, while a second
 * list keeps every fetched row so a search can be undone. Tapping upload checks present against
 * working days, shows a summary of counts, posts the rows, and then refetches the same selection
 * into a full-screen dialog whose button closes the screen. One lazily built progress dialog
 * covers both fetches.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.StudentAttendanceAdapter;
import com.peltavio.marksModule.adapters.StudentAttendanceViewAdapter;
import com.peltavio.marksModule.models.request.FetchAttendancesByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentAttendanceInput;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchAttendancesByUserOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the sort label and upload button, and as the attendance
 * adapter's listener, whose image callback only shows a toast.
 */
public class StudentAttendanceDetailActivity extends AppCompatActivity implements View.OnClickListener, StudentAttendanceAdapter.RecyclerViewStudentAttendanceAdapterListener {

    RecyclerView rvStudentMarksheetAttendance;
    TextView txtNoStudentsFound;
    StudentAttendanceAdapter studentAttendanceAdapter;
    private TextView tvSort;
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;
    /**
     * Static, so the next sort choice carries over to later instances of this screen in the same
     * process; 0 and 1 are its only values, toggled by sortStudentList.
     */
    private static int sortBy = SORT_BY_NAME;
    Button btnUploadAttendance;
    private MaterialSearchView searchView;
    private Toolbar toolbar;
    /**
     * Filled once in initValues; the class section and test head come from intent extras and
     * default to 0 when missing.
     */
    long schoolId, userId, selectedClassSectionId, selectedTestHeadId;
    int userTypeId, academicYearId;
    private Dialog pdProgress;
    /**
     * The same list object the fetch returned and the adapter holds, so clearing, refilling or
     * sorting it changes what the RecyclerView shows after notifyDataSetChanged; null until the
     * first successful fetch.
     */
    List<StudentAttendanceDetail> studentAttendanceDetails;
    /**
     * Holds every fetched row in fetch order and is never cleared here; the search filter rebuilds
     * studentAttendanceDetails from it.
     */
    private List<StudentAttendanceDetail> allStudentAttendanceDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_attendances);
        final View root = findViewById(R.id.llSecond);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Pads the bottom by the larger of the keyboard and system-bar insets, so the list and
        // upload button stay above whichever is taller; a 900px keyboard over a 48px navigation
        // bar gives 900px, and with the keyboard closed the 48px bar wins.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            int imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), Math.max(imeInsets, systemInsets));
            return insets;
        });
        // Stores this activity's private preferences in a static field of AppUtils before the rest
        // of setup runs.
        AppUtils.sharedpreferences = this.getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // Order matters: initViews must run before setupActionBar and setupSearchView, which use
        // the toolbar and searchView fields it assigns, and fetchStudents comes last because its
        // callback writes to those views.
        initValues();
        initViews();
        setupActionBar();
        setupSearchView();
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "Upload Attendance");
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable icon = getResources().getDrawable(R.drawable.back_arrow);
            // Tints the back arrow black before it is installed as the up indicator.
            icon.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(icon);
        }
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
    }

    private void initViews() {
        rvStudentMarksheetAttendance = findViewById(R.id.rvStudentMarksheetAttendance);
        txtNoStudentsFound = findViewById(R.id.txtNoStudentsFound);
        tvSort = findViewById(R.id.tvSort);
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        tvSort.setOnClickListener(this);
        btnUploadAttendance = findViewById(R.id.btnUploadAttendance);
        btnUploadAttendance.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
    }

    private void setupSearchView() {
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering works only once a fetch has built the adapter; before that, typed text
                // is ignored. The displayed list is cleared and refilled in place rather than
                // replaced, because the adapter holds a reference to that same list object.
                if (studentAttendanceAdapter != null) {
                    newText = newText.toLowerCase(Locale.getDefault());
                    studentAttendanceDetails.clear();

                    // An empty query restores every fetched row in fetch order, which also drops
                    // any sort applied earlier.
                    if (newText.length() == 0) {
                        studentAttendanceDetails.addAll(allStudentAttendanceDetails);
                    } else {
                        // Keeps rows whose name contains the lower-cased query anywhere,
                        // lower-casing both sides in the default locale; "an" keeps "Anita" and
                        // "Joan". Rows with a null name never match.
                        for (StudentAttendanceDetail studentMarks : allStudentAttendanceDetails) {
                            if (studentMarks.getStudentName() != null) {
                                if (studentMarks.getStudentName().toLowerCase(Locale.getDefault()).contains(newText)) {
                                    studentAttendanceDetails.add(studentMarks);
                                }
                            }
                        }
                    }

                    // With no match the list is hidden and the empty message shown;
                    // notifyDataSetChanged runs only in the other branch, which also makes the
                    // list visible again.
                    if (studentAttendanceDetails.size() == 0) {
                        rvStudentMarksheetAttendance.setVisibility(View.GONE);
                        txtNoStudentsFound.setVisibility(View.VISIBLE);
                    } else {
                        rvStudentMarksheetAttendance.setVisibility(View.VISIBLE);
                        txtNoStudentsFound.setVisibility(View.GONE);
                        studentAttendanceAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search view to the toolbar's search action so tapping that action opens the
        // MaterialSearchView overlay.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow arrives here as android.R.id.home and closes the screen
            // without uploading anything.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void fetchStudents() {
        showProgress();
        FetchAttendancesByUserInput fetchAttendancesByUserInput = prepareFetchAttendancesByUserInput();
        // Asynchronous; Retrofit on Android delivers the callback on the main thread, which lets
        // it touch views directly.
        MarksRestClient.getInstance().getApiService().fetchAttendancesByUser(fetchAttendancesByUserInput).enqueue(new Callback<FetchAttendancesByUserOutput>() {
            @Override
            public void onResponse(Call<FetchAttendancesByUserOutput> call, Response<FetchAttendancesByUserOutput> response) {

                // Only an HTTP success whose body reports isOk builds the list; in both branches
                // the server's message, or a generic error when there is no body, is shown as a
                // toast, and the progress dialog is hidden afterwards.
                if (response.isSuccessful() && response.body().isOk()) {
                    setStudentAttendanceAdapter(response.body().getStudentAttendanceDetails());
                    Toast.makeText(StudentAttendanceDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(StudentAttendanceDetailActivity.this, response.body() != null ? response.body().getMessage() : App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchAttendancesByUserOutput> call, Throwable t) {
                // A transport or conversion failure leaves studentAttendanceDetails null and
                // builds no adapter, so search and sort do nothing.
                hideProgress();
                Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setStudentAttendanceAdapter(List<StudentAttendanceDetail> studentAttendanceDetails) {
        // The field and the adapter share this list, while the backing copy receives the same
        // rows; a second call would append them to the backing copy again, and it is called only
        // from the single fetch in onCreate.
        this.studentAttendanceDetails = studentAttendanceDetails;
        allStudentAttendanceDetails.addAll(studentAttendanceDetails);

        // The upload button is made visible only here, when at least one row came back; an empty
        // result shows just the empty message.
        if (this.studentAttendanceDetails.size() == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            btnUploadAttendance.setVisibility(View.VISIBLE);
        }
        studentAttendanceAdapter = new StudentAttendanceAdapter(studentAttendanceDetails, this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentMarksheetAttendance.setLayoutManager(mLayoutManager);
        rvStudentMarksheetAttendance.setItemAnimator(new DefaultItemAnimator());
        rvStudentMarksheetAttendance.setAdapter(studentAttendanceAdapter);
        rvStudentMarksheetAttendance.setVisibility(this.studentAttendanceDetails.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the initial fetch and the view after upload, so both query the same school,
     * academic year, class section, test head and user.
     */
    private FetchAttendancesByUserInput prepareFetchAttendancesByUserInput() {
        FetchAttendancesByUserInput fetchAttendancesByUserInput = new FetchAttendancesByUserInput();
        fetchAttendancesByUserInput.setAcademicYearId(academicYearId);
        fetchAttendancesByUserInput.setClassSectionId(selectedClassSectionId);
        fetchAttendancesByUserInput.setSchoolId(schoolId);
        fetchAttendancesByUserInput.setTestHeadId(selectedTestHeadId);
        fetchAttendancesByUserInput.setUserId(userId);
        return fetchAttendancesByUserInput;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Upload passes two gates: the present-versus-working days check, then the summary dialog,
        // whose Upload button sends the data.
        if (id == R.id.btnUploadAttendance) {
            if (isAttendanceDataValid()) {
                showAttendanceMarksStatusDialog();
            } else {
                Toast.makeText(this,
                        getString(R.string.present_days_cannot_exceed_working_days),
                        Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.tvSort) {
            sortStudentList();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
    }

    /**
     * Returns false as soon as any row has more present days than working days, and true
     * otherwise, including when nothing has been fetched. Every fetched row is checked, whatever
     * the current search text is, as every row is uploaded.
     */
    private boolean isAttendanceDataValid() {
        if (studentAttendanceDetails == null) return true;

        for (StudentAttendanceDetail student : allStudentAttendanceDetails) {
            String presentDaysStr = student.getPresentDays();
            String workingDaysStr = student.getWorkingDays();

            // Remove extra spaces
            presentDaysStr = (presentDaysStr != null) ? presentDaysStr.trim() : "";
            workingDaysStr = (workingDaysStr != null) ? workingDaysStr.trim() : "";

            // Skip empty fields
            if (presentDaysStr.isEmpty() || workingDaysStr.isEmpty()) {
                continue;
            }

            try {
                // Parsed as doubles so decimal entries compare: "20.5" present against "20"
                // working fails, while " 18 " against "20" passes after trimming.
                double presentDays = Double.parseDouble(presentDaysStr);
                double workingDays = Double.parseDouble(workingDaysStr);

                if (presentDays > workingDays) {
                    return false; // Validation failed
                }
            } catch (NumberFormatException e) {
                // Non-numeric values are not checked
            }
        }

        return true; // All checks passed
    }


    /**
     * Builds the request from SP values read afresh plus the selected test head; the class section
     * id is not set on this request.
     */
    private void uploadMarksheetAttendance() {
        UploadStudentAttendanceInput uploadStudentAttendanceInput = new UploadStudentAttendanceInput();
        uploadStudentAttendanceInput.userId = SP.USER_ID();
        uploadStudentAttendanceInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentAttendanceInput.testHeadId = selectedTestHeadId;
        uploadStudentAttendanceInput.schoolId = SP.SCHOOL_ID();

        List<StudentAttendanceDetail> attendanceDetailsResult = new ArrayList<>();

        // Copies each fetched row into a new StudentAttendanceDetail carrying only id, present
        // days, working days, roll number and name; the full list is sent whatever the current
        // search text is.
        for (StudentAttendanceDetail studentAttendanceDetail : allStudentAttendanceDetails) {
            StudentAttendanceDetail attendanceDetail = new StudentAttendanceDetail();
            attendanceDetail.setStudentId(studentAttendanceDetail.getStudentId());
            attendanceDetail.setPresentDays(studentAttendanceDetail.getPresentDays());
            attendanceDetail.setWorkingDays(studentAttendanceDetail.getWorkingDays());
            attendanceDetail.setStudentRollNo(studentAttendanceDetail.getStudentRollNo());
            attendanceDetail.setStudentName(studentAttendanceDetail.getStudentName());
            attendanceDetailsResult.add(attendanceDetail);
        }


        uploadStudentAttendanceInput.attendanceDetails = attendanceDetailsResult;
        Log.e("StudentAttendanceDetail", "uploadAttendance raw data - json: " + new Gson().toJson(uploadStudentAttendanceInput));

        // Retrofit calls onResponse for every HTTP response whatever its status code; only a
        // success status whose body says isOk shows the success toast and opens the view dialog,
        // and a transport or conversion failure reaches onFailure.
        MarksRestClient.getInstance().getApiService().uploadAttendanceByUser(uploadStudentAttendanceInput).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body().get("isOk").getAsBoolean()) {
                    Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_successful), Toast.LENGTH_SHORT).show();
                    viewMarkSheetAttendance();
                } else
                    Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.attendance_upload_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the saved attendance by refetching the same selection into a full-screen dialog that
     * back presses and outside taps cannot close.
     */
    private void viewMarkSheetAttendance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.layout_marks_view, null);
        builder.setView(mView);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Looked up through the dialog after show(), once the dialog has set up its content view.
        RecyclerView rvStudentMarks = alertDialog.findViewById(R.id.rvStudentMarks);
        Button btnUploadMarks = alertDialog.findViewById(R.id.btnUploadMarks);
        TextView txtNoStudentsFound = alertDialog.findViewById(R.id.txtNoStudentsFound);
        ImageView imgClose = alertDialog.findViewById(R.id.imgClose);
        TextView tvTitle = alertDialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.view_upload_attendance));

        {
            // Starts the fetch at once; the dialog stays open with an empty list until the
            // callback fills it.
            apiViewStudentFetch(alertDialog, rvStudentMarks, btnUploadMarks, txtNoStudentsFound);
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // This button ends the flow, closing the dialog and finishing the activity, while the
        // close icon only dismisses the dialog and leaves the editing screen open.
        btnUploadMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Mirrors fetchStudents with the same success rule, but fills the dialog's views and never
     * touches the activity's lists or adapter.
     */
    private void apiViewStudentFetch(AlertDialog alertDialog, RecyclerView rvStudentMarks, Button btnUploadMarks, TextView txtNoStudentsFound) {
        showProgress();
        FetchAttendancesByUserInput fetchAttendancesByUserInput = prepareFetchAttendancesByUserInput();
        MarksRestClient.getInstance().getApiService().fetchAttendancesByUser(fetchAttendancesByUserInput).enqueue(new Callback<FetchAttendancesByUserOutput>() {
            @Override
            public void onResponse(Call<FetchAttendancesByUserOutput> call, Response<FetchAttendancesByUserOutput> response) {

                if (response.isSuccessful() && response.body().isOk()) {
                    Log.e("StudentAttendanceDetail", "apiViewStudentFetch response json: " + new Gson().toJson(response.body()));
                    setStudentViewAttendanceAdapter(response.body().getStudentAttendanceDetails(), alertDialog, rvStudentMarks, btnUploadMarks, txtNoStudentsFound);
                    Toast.makeText(StudentAttendanceDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(StudentAttendanceDetailActivity.this, response.body() != null ? response.body().getMessage() : App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchAttendancesByUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentAttendanceDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setStudentViewAttendanceAdapter(List<StudentAttendanceDetail> studentAttendanceDetails, AlertDialog alertDialog, RecyclerView rvStudentMarks, Button btnUploadMarks, TextView txtNoStudentsFound) {

        if (studentAttendanceDetails.size() == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            btnUploadMarks.setVisibility(View.VISIBLE);
        }
        // A separate local adapter of a different class over the refetched list; the activity's
        // studentAttendanceAdapter field is not replaced.
        StudentAttendanceViewAdapter studentAttendanceViewAdapter = new StudentAttendanceViewAdapter(studentAttendanceDetails, this, "");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvStudentMarks.setLayoutManager(mLayoutManager);
        rvStudentMarks.setItemAnimator(new DefaultItemAnimator());
        rvStudentMarks.setAdapter(studentAttendanceViewAdapter);
        rvStudentMarks.setVisibility(studentAttendanceDetails.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the displayed rows and how many have present days entered, then waits for Upload or
     * Cancel; nothing is sent until Upload is tapped.
     */
    private void showAttendanceMarksStatusDialog() {
        AlertDialog ad;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.marks_upload_status_dialog, null);
        adb.setView(dialogView);

        TextView tvHeader = dialogView.findViewById(R.id.tvHeader);
        TextView tvTotalData = dialogView.findViewById(R.id.tvTotalData);
        TextView tvEnteredData = dialogView.findViewById(R.id.tvEnteredData);
        TextView tvNotEnteredData = dialogView.findViewById(R.id.tvNotEnteredData);
        TextView tvTotalStudent = dialogView.findViewById(R.id.tvTotalStudent);
        TextView tvMarksEntered = dialogView.findViewById(R.id.tvMarksEntered);
        TextView tvMarksNotEntered = dialogView.findViewById(R.id.tvMarksNotEntered);

        tvHeader.setText(R.string.attendance_upload_summary);
        tvTotalData.setText(R.string.total_student);
        tvEnteredData.setText(R.string.present_marked);
        tvNotEnteredData.setText(R.string.absent_marked);

        UploadStudentAttendanceInput uploadStudentAttendanceInput = new UploadStudentAttendanceInput();

        List<StudentAttendanceDetail> attendanceDetailsResult = new ArrayList<>();

        // Copies rows the same way uploadMarksheetAttendance does, here only to count them.
        for (StudentAttendanceDetail studentAttendanceDetail : allStudentAttendanceDetails) {
            StudentAttendanceDetail studentAttendanceDetail1 = new StudentAttendanceDetail();
            studentAttendanceDetail1.setStudentId(studentAttendanceDetail.getStudentId());
            studentAttendanceDetail1.setPresentDays(studentAttendanceDetail.getPresentDays());
            studentAttendanceDetail1.setWorkingDays(studentAttendanceDetail.getWorkingDays());
            studentAttendanceDetail1.setStudentRollNo(studentAttendanceDetail.getStudentRollNo());
            studentAttendanceDetail1.setStudentName(studentAttendanceDetail.getStudentName());
            attendanceDetailsResult.add(studentAttendanceDetail1);
        }

        uploadStudentAttendanceInput.attendanceDetails = attendanceDetailsResult;
        int marksFilled = 0;
        try {
            for (int i = 0; i < uploadStudentAttendanceInput.attendanceDetails.size(); i++) {
                // A row counts as entered when present days is not an empty string; whitespace
                // alone counts and working days is not looked at. A null value counts as not
                // entered.
                if (uploadStudentAttendanceInput.attendanceDetails.get(i).getPresentDays() != null && !uploadStudentAttendanceInput.attendanceDetails.get(i).getPresentDays().isEmpty()) {
                    marksFilled++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, 30 rows with 24 non-empty present values show 30 total, 24 entered and 6
        // not entered.
        int marksNotFilled = attendanceDetailsResult.size() - marksFilled;

        tvTotalStudent.setText(String.valueOf(attendanceDetailsResult.size()));
        tvMarksEntered.setText(String.valueOf(marksFilled));
        tvMarksNotEntered.setText(String.valueOf(marksNotFilled));

        // A null listener here, with the real handler attached after show(), replaces
        // AlertDialog's default click handling; that handler dismisses the dialog itself before
        // starting the upload.
        adb.setPositiveButton(App.getContext().getResources().getString(R.string.upload), null);
        adb.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ad = adb.create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);

        ad.show();
        {
            // getButton returns the button only after show() has built the dialog's views, so this
            // block must stay after ad.show().
            Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    uploadMarksheetAttendance();
                }
            });
        }
    }

    /**
     * Builds one progress dialog on first use and reuses it, so repeated calls show the same
     * non-cancelable dialog.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the activity is not finishing and the dialog is showing, so a late
     * callback skips the dismissal.
     */
    public void hideProgress() {
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * Adapter callback for a row image; it only shows a toast.
     */
    @Override
    public void onImageClicked(int position) {
        Toast.makeText(this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }

    /**
     * Alternates the two orders: with sortBy at 0 a tap sorts by name and sets it to 1, the next
     * tap sorts by roll number and sets it back to 0. The flag flips even when there is nothing to
     * sort.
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
     * Sorts the shared displayed list in place by name, ignoring case, then refreshes the adapter;
     * with a search active only the matching rows are reordered, and clearing the search restores
     * fetch order.
     */
    private void sortStudentsByName() {
        if (studentAttendanceAdapter != null) {
            if (studentAttendanceAdapter.getItemCount() > 0) {
                Comparator<StudentAttendanceDetail> comparator = new Comparator<StudentAttendanceDetail>() {
                    @Override
                    public int compare(StudentAttendanceDetail first, StudentAttendanceDetail second) {
                        String name1 = first.getStudentName() != null ? first.getStudentName() : "";
                        String name2 = second.getStudentName() != null ? second.getStudentName() : "";
                        return name1.compareToIgnoreCase(name2);
                    }
                };
                Collections.sort(studentAttendanceDetails, comparator);
                studentAttendanceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void sortStudentsByRollNumber() {
        if (studentAttendanceAdapter != null) {
            if (studentAttendanceAdapter.getItemCount() > 0) {
                Comparator<StudentAttendanceDetail> comparator = new Comparator<StudentAttendanceDetail>() {
                    @Override
                    public int compare(StudentAttendanceDetail first, StudentAttendanceDetail second) {

                        String secondRollNo = second.getStudentRollNo();
                        String firstRollNo = first.getStudentRollNo();
                        // Hyphens go first, then blank values become "0", then every non-digit is
                        // removed, and a value left empty becomes "0" again; "A-12" becomes "A12"
                        // and then "12", and "B" becomes "0".
                        secondRollNo = secondRollNo != null ? secondRollNo.replaceAll("[-]", "") : "";
                        firstRollNo = firstRollNo != null ? firstRollNo.replaceAll("[-]", "") : "";

                        /* Replace empty roll numbers with '0' */
                        secondRollNo = !AppUtils.stringNotEmpty(secondRollNo) ? "0" : secondRollNo;
                        firstRollNo = !AppUtils.stringNotEmpty(firstRollNo) ? "0" : firstRollNo;

                        /* Remove all non-digit characters */
                        secondRollNo = secondRollNo.replaceAll("[^0-9]", "");
                        firstRollNo = firstRollNo.replaceAll("[^0-9]", "");

                        /* Replace empty roll numbers (only non-digits) with '0' */
                        secondRollNo = secondRollNo.isEmpty() ? "0" : secondRollNo;
                        firstRollNo = firstRollNo.isEmpty() ? "0" : firstRollNo;

                        // Parsed as double so a digit run too long for an int or long still
                        // parses.
                        double secondRollNumber = Double.parseDouble(secondRollNo);
                        double firstRollNumber = Double.parseDouble(firstRollNo);

                        /* Cap roll numbers that do not fit into an int */
                        secondRollNumber = (secondRollNumber > Integer.MAX_VALUE) ? Integer.MAX_VALUE - Math.random() : secondRollNumber;
                        firstRollNumber = (firstRollNumber > Integer.MAX_VALUE) ? Integer.MAX_VALUE - Math.random() : firstRollNumber;

                        // First argument minus second, so roll numbers sort ascending: "12"
                        // against "7" returns 5 and 12 goes after 7. Both values lie between 0 and
                        // Integer.MAX_VALUE, so the subtraction cannot overflow.
                        return (int) firstRollNumber - (int) secondRollNumber;
                    }
                };
                // Same in-place sort and refresh as sortStudentsByName, so a search narrows which
                // rows are reordered.
                Collections.sort(studentAttendanceDetails, comparator);
                studentAttendanceAdapter.notifyDataSetChanged();
            }
        }
    }
}
