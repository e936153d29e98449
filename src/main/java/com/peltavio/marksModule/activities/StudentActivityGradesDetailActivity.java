/*
 * Shows one activity's grade sheet for a class section, lets a teacher type or bulk-fill each
 * student's grade, and uploads the scores. onCreate wires the views, reads ids from SP and the
 * launching intent, and then starts two independent requests: one for the template texts offered
 * by "fill all" and one for the student rows. The student rows live in two lists: a full copy in
 * fetch order and a displayed list that the search box and the sort toggle rewrite in place under
 * the adapter. Upload first shows a count summary, then posts only student ids and scores, then
 * reopens the stored grades in a full-screen dialog from which the activity is closed.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.StudentActivityGradesAdapter;
import com.peltavio.marksModule.adapters.StudentGradeViewAdapter;
import com.peltavio.marksModule.models.request.FetchActivityContentsInput;
import com.peltavio.marksModule.models.request.FetchActivityGradesByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentActivityGradeInput;
import com.peltavio.marksModule.models.response.core.ActivityContent;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityContentsOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityGradesByUserOutput;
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
 * Besides the screen's click handling, it serves as the adapter's listener so the adapter can
 * report a tap on a row's image.
 */
public class StudentActivityGradesDetailActivity extends AppCompatActivity implements View.OnClickListener, StudentActivityGradesAdapter.RecyclerViewStudentActivityGradesAdapterListener {
    /**
     * This is the very list instance handed to StudentActivityGradesAdapter, so search and sort
     * rewrite it in place and then only notify the adapter; it is null until the student fetch
     * succeeds.
     */
    List<StudentActivityGradeDetail> studentActivityGradeDetails;
    RecyclerView rvStudentGrades;
    TextView txtNoStudentsFound;
    TextView tvCharacterLimit;
    Button btnUploadGrades;
    private TextView tvSort;
    long schoolId;
    private Dialog pdProgress;
    int userTypeId;
    long userId;
    int academicYearId;
    long selectedClassSectionId;
    long selectedTestHeadId;
    long selectedActivityId;
    StudentActivityGradesAdapter studentActivityGradesAdapter;
    /**
     * Holds every fetched row in fetch order and is never filtered or sorted itself; the search
     * rebuilds the displayed list from it, so clearing the query brings back the original order.
     */
    private List<StudentActivityGradeDetail> allStudentActivityGradeDetails = new ArrayList<>();

    private Toolbar toolbar;
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_ROLL_NUMBER = 1;

    /**
     * Static, so the alternation survives across instances of this screen; a new screen continues
     * the name/roll cycle where the previous one stopped.
     */
    private static int sortBy = SORT_BY_NAME;
    private MaterialSearchView searchView;
    private MenuItem fillAllMenuItem;
    /**
     * The same list object is passed into the adapter's constructor, so filling it later is seen
     * by the adapter whichever request finishes first.
     */
    private List<String> activityContentsList = new ArrayList<>();
    /**
     * Tracks the checked state of the "fill all" menu icon; it is toggled on every tap and never
     * reset by picking a template.
     */
    private boolean isCheckboxSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_activity_grades);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        // Pads the bottom of llSecond by whichever is taller, the keyboard or the navigation bar.
        // For example, a keyboard inset of 800 px and a bar inset of 48 px give 800 px, so the
        // content sits above the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.llSecond),(v,insets)->{
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int navBarBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            v.setPadding(v.getPaddingLeft(),v.getPaddingTop(),v.getPaddingRight(),Math.max(imeBottom,navBarBottom));
            return insets;
        });
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // Must run before initValues and setupSearchView, which use tvCharacterLimit and
        // searchView found here.
        initViews();
        initValues();
        setupActionBar();
        setupSearchView();
        // Both requests run at the same time and may finish in either order; fetchActivityContents
        // handles both orders by mutating the shared list and, if the adapter already exists,
        // pushing the list to it.
        fetchActivityContents();
        fetchStudents();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "Upload Activity Grades");
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enable back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Set back button icon color
            Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
            // Tints the back arrow drawable black before it is set as the up indicator.
            backArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
    }

    private void setupSearchView() {
        // Voice search is off, so the search view only reacts to typed text.
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Queries typed before the student fetch has built the adapter are ignored, since
                // the displayed list does not exist yet.
                if (studentActivityGradesAdapter != null) {
                    String searchString = s.toLowerCase(Locale.getDefault());
                    // Clearing and refilling the same list object, rather than assigning a new
                    // one, is what lets notifyDataSetChanged show the result without rebinding the
                    // adapter.
                    studentActivityGradeDetails.clear();
                    if (searchString.length() == 0) {
                        studentActivityGradeDetails.addAll(allStudentActivityGradeDetails);
                    } else {
                        // Case-insensitive substring match on the student name only; for example,
                        // the query "AN" becomes "an" and matches both "Anita" and "Rohan". Rows
                        // with a null name never match.
                        for (StudentActivityGradeDetail gradeDetail : allStudentActivityGradeDetails) {
                            if (gradeDetail.getStudentName() != null &&
                                    gradeDetail.getStudentName().toLowerCase(Locale.getDefault()).contains(searchString)) {
                                studentActivityGradeDetails.add(gradeDetail);
                            }
                        }
                    }
                    // When nothing matches, the list is hidden and the empty text shown instead,
                    // so the adapter is only notified when there are rows to draw.
                    if (studentActivityGradeDetails.size() == 0) {
                        rvStudentGrades.setVisibility(View.GONE);
                        txtNoStudentsFound.setVisibility(View.VISIBLE);
                    } else {
                        rvStudentGrades.setVisibility(View.VISIBLE);
                        txtNoStudentsFound.setVisibility(View.GONE);
                        studentActivityGradesAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the search view's own default handling in place.
                return false;
            }
        });
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        // A missing extra yields 0, which is then sent unchanged in every request.
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
        selectedActivityId = getIntent().getLongExtra("selectedActivityId", 0);
        // The character limit hint is hidden for one particular school
        if (schoolId == 1753482L) {
            tvCharacterLimit.setVisibility(View.GONE);
        } else {
            tvCharacterLimit.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        rvStudentGrades = (RecyclerView) findViewById(R.id.rvStudentGrades);
        txtNoStudentsFound = (TextView) findViewById(R.id.txtNoStudentsFound);
        tvCharacterLimit = (TextView) findViewById(R.id.tvCharacterLimit);
        tvSort = findViewById(R.id.tvSort);
        // Places the sort icon at the end side of the label, honouring right-to-left layouts.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        tvSort.setOnClickListener(this);
        btnUploadGrades = (Button) findViewById(R.id.btnUploadGrades);
        btnUploadGrades.setOnClickListener(this);

        // Toolbar initialization
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search_view);
    }

    //Toolbar ******** Start Here
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu_new, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Hooks the toolbar's search item to the MaterialSearchView so tapping it opens the search
        // bar.
        searchView.setMenuItem(item);
        fillAllMenuItem = menu.findItem(R.id.action_fill_all);
        // The menu is created after onCreate, so the icon set here reflects any state
        // isCheckboxSelected already has.
        updateCheckboxIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_fill_all:
                isCheckboxSelected = !isCheckboxSelected;
                updateCheckboxIcon();
                // Only the switch to checked opens the template picker; unchecking just swaps the
                // icon and leaves any filled grades as they are.
                if (isCheckboxSelected) {
                    showFillAllPopup();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateCheckboxIcon() {
        // fillAllMenuItem is null until onCreateOptionsMenu has run, in which case there is
        // nothing to update.
        if (fillAllMenuItem != null) {
            if (isCheckboxSelected) {
                fillAllMenuItem.setIcon(R.drawable.ic_checked_green);
            } else {
                fillAllMenuItem.setIcon(R.drawable.ic_unchecked);
            }
        }
    }
    //Toolbar ******** End Here

    private void fetchStudents() {
        // The progress dialog stays up until one of the callbacks below hides it.
        showProgress();
        FetchActivityGradesByUserInput fetchActivityGradeByUserUserInput = prepareFetchActivityGradesByUserInput();
        Call<FetchActivityGradesByUserOutput> call = MarksRestClient.getInstance().
                getApiService().fetchActivityGradesByUser(fetchActivityGradeByUserUserInput);
        call.enqueue(new Callback<FetchActivityGradesByUserOutput>() {
            @Override
            public void onResponse(Call<FetchActivityGradesByUserOutput> call, Response<FetchActivityGradesByUserOutput> response) {
                // Data is used only when the HTTP call succeeded, a body was parsed, and the body
                // itself reports success; otherwise the server's message is shown, or a generic
                // error if there is no body.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The server's message is shown as a toast even on success.
                    setStudentActivityGradeAdapter(response.body().getStudentActivityGradeDetails());
                    Toast.makeText(StudentActivityGradesDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    String message = response.body() != null ? response.body().getMessage()
                            : App.getContext().getResources().getString(R.string.something_went_wrong);
                    Toast.makeText(StudentActivityGradesDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the spinner never stays up once any response
                // arrives.
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchActivityGradesByUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setStudentActivityGradeAdapter(List<StudentActivityGradeDetail> studentActivityGradeDetails) {
        // Keeps the caller's list as the displayed list; later search and sort changes modify this
        // same object.
        this.studentActivityGradeDetails = studentActivityGradeDetails;
        // Copies every row once into the full list so that searches can restore rows that were
        // filtered out.
        allStudentActivityGradeDetails.addAll(this.studentActivityGradeDetails);

        if (this.studentActivityGradeDetails.size() == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            // The upload button is only made visible when at least one student row exists; with
            // zero rows it keeps its layout visibility.
            btnUploadGrades.setVisibility(View.VISIBLE);
        }
        // The adapter receives the shared displayed list and the shared template list, so later
        // in-place changes to either reach it.
        studentActivityGradesAdapter = new StudentActivityGradesAdapter(studentActivityGradeDetails, this, this, activityContentsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvStudentGrades.setLayoutManager(layoutManager);
        rvStudentGrades.setItemAnimator(new DefaultItemAnimator());
        rvStudentGrades.setAdapter(studentActivityGradesAdapter);
        rvStudentGrades.setVisibility(this.studentActivityGradeDetails.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by fetchStudents and apiViewStudentFetch, so both the edit list and the post-upload
     * view ask for the same class section, test head, activity and user.
     */
    private FetchActivityGradesByUserInput prepareFetchActivityGradesByUserInput() {
        FetchActivityGradesByUserInput fetchActivityGradesByUserInput = new FetchActivityGradesByUserInput();
        fetchActivityGradesByUserInput.setAcademicYearId(academicYearId);
        fetchActivityGradesByUserInput.setClassSectionId(selectedClassSectionId);
        fetchActivityGradesByUserInput.setActivityId(selectedActivityId);
        fetchActivityGradesByUserInput.setSchoolId(schoolId);
        fetchActivityGradesByUserInput.setTestHeadId(selectedTestHeadId);
        fetchActivityGradesByUserInput.setUserId(userId);
        return fetchActivityGradesByUserInput;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.btnUploadGrades:
                // Upload never starts directly; it goes through the summary dialog, whose positive
                // button calls uploadActivityGrades.
                showAttendanceGradeStatusDialog();
                break;
            case R.id.tvSort:
                sortStudentList();
                break;
        }
    }

    //uploadActivityGrades() method for uploading the score of every student
    private void uploadActivityGrades() {
        UploadStudentActivityGradeInput uploadStudentActivityGradeInput = new UploadStudentActivityGradeInput();
        // Reads the ids straight from SP instead of the fields set in initValues; both come from
        // the same source.
        uploadStudentActivityGradeInput.userId = SP.USER_ID();
        uploadStudentActivityGradeInput.academicYearId = SP.ACADEMIC_YEAR_ID();
        uploadStudentActivityGradeInput.activityId = selectedActivityId;
        uploadStudentActivityGradeInput.testHeadId = selectedTestHeadId;
        uploadStudentActivityGradeInput.schoolId = SP.SCHOOL_ID();
        // Sends a new object per row carrying only the student id and score, so names, roll
        // numbers and other row fields are not posted.
        List<StudentActivityGradeDetail> studentActivityGradeDetails1 = new ArrayList<>();
        // Iterates the full list, so every fetched row is posted whatever the current search text
        // is.
        for (StudentActivityGradeDetail gradeDetail : allStudentActivityGradeDetails) {
            StudentActivityGradeDetail studentActivityGradeDetail = new StudentActivityGradeDetail();
            studentActivityGradeDetail.setStudentId(gradeDetail.getStudentId());
            studentActivityGradeDetail.setScore(gradeDetail.getScore());
            studentActivityGradeDetails1.add(studentActivityGradeDetail);
        }
        uploadStudentActivityGradeInput.scoreDetails = studentActivityGradeDetails1;
        MarksRestClient.getInstance().getApiService().uploadActivityGradesByUser(uploadStudentActivityGradeInput).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful() || !response.body().get("isOk").getAsBoolean()) {
                            Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_successful), Toast.LENGTH_SHORT).show();
                        // After the upload call succeeds, the stored grades are fetched again and
                        // shown in a full-screen dialog.
                        viewUploadGrade();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network or conversion failure only shows a toast; the edit screen
                        // stays open with its entered scores.
                        Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.grade_upload_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //Showing dialog with upload grade details ****** Start here
    //showAttendanceGradeStatusDialog() Method For Show Upload Grades Dialog
    private void showAttendanceGradeStatusDialog() {
        // Builds the summary dialog that must be confirmed before anything is uploaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.marks_upload_status_dialog, null);
        builder.setView(dialogView);
        TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
        TextView tvTotalData = (TextView) dialogView.findViewById(R.id.tvTotalData);
        TextView tvEnteredData = (TextView) dialogView.findViewById(R.id.tvEnteredData);
        TextView tvNotEnteredData = (TextView) dialogView.findViewById(R.id.tvNotEnteredData);
        TextView tvTotalStudent = (TextView) dialogView.findViewById(R.id.tvTotalStudent);
        TextView tvMarksEntered = (TextView) dialogView.findViewById(R.id.tvMarksEntered);
        TextView tvMarksNotEntered = (TextView) dialogView.findViewById(R.id.tvMarksNotEntered);

        tvHeader.setText(R.string.grade_upload_summary);
        tvTotalData.setText(R.string.total_student);
        tvEnteredData.setText(R.string.grade_entered);
        tvNotEnteredData.setText(R.string.grade_not_entered);

        // This request object is built only to count scores and is never sent; the upload builds
        // its own.
        UploadStudentActivityGradeInput uploadStudentActivityGradeInput = new UploadStudentActivityGradeInput();
        List<StudentActivityGradeDetail> studentActivityGradeDetails1 = new ArrayList<>();

        for (StudentActivityGradeDetail gradeDetail : allStudentActivityGradeDetails) {
            StudentActivityGradeDetail studentActivityGradeDetail = new StudentActivityGradeDetail();
            studentActivityGradeDetail.setStudentId(gradeDetail.getStudentId());
            studentActivityGradeDetail.setScore(gradeDetail.getScore());
            studentActivityGradeDetails1.add(studentActivityGradeDetail);
        }
        uploadStudentActivityGradeInput.scoreDetails = studentActivityGradeDetails1;

        int enteredCount = 0;
        // Any exception while counting is caught and logged, so the summary dialog is still shown
        // with the count reached so far.
        try {
            for (int i = 0; i < uploadStudentActivityGradeInput.scoreDetails.size(); i++) {
                // A score counts as entered when it is a non-empty string.
                String score = uploadStudentActivityGradeInput.scoreDetails.get(i).getScore();
                if (score != null && !score.isEmpty()) {
                    enteredCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int totalStudents = studentActivityGradeDetails1.size();
        tvTotalStudent.setText(String.valueOf(totalStudents));
        tvMarksEntered.setText(String.valueOf(enteredCount));
        // Not-entered is derived from the total; for example, 30 students with 25 scores entered
        // shows 30, 25 and 5.
        tvMarksNotEntered.setText(String.valueOf(totalStudents - enteredCount));

        builder.setPositiveButton(App.getContext().getResources().getString(R.string.upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog dismisses itself after a button click, so only the upload has to be
                // started here.
                uploadActivityGrades();
            }
        });
        builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // With both cancel paths off, the dialog closes only through Upload or Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    //Showing dialog with upload grade details ****** End here

    public void showProgress() {
        // The progress dialog is created once and reused, so repeated fetches show the same dialog
        // instance.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismissing is skipped while the activity is finishing, because a late callback can
        // arrive after finish() has been called.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    //Showing the uploaded grades in a full-screen dialog
    private void viewUploadGrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_marks_view, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Make the dialog full-screen
        Window window = dialog.getWindow();
        // Full-screen is requested on the window before show() so it applies when the dialog first
        // appears.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(false);
        // show() comes before the lookups below because an AlertDialog only installs its custom
        // view once it is shown; searching earlier would return null views.
        dialog.show();

        RecyclerView rvMarks = (RecyclerView) dialog.findViewById(R.id.rvStudentMarks);
        Button btnUpload = (Button) dialog.findViewById(R.id.btnUploadMarks);
        TextView txtNoStudentsFound = (TextView) dialog.findViewById(R.id.txtNoStudentsFound);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.view_upload_grade));
        // The dialog's list is filled asynchronously; it stays empty until the fetch returns.
        apiViewStudentFetch(dialog, rvMarks, btnUpload, txtNoStudentsFound);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the view dialog through this button also ends the grade screen,
                // returning to whatever opened it.
                dialog.dismiss();
                finish();
            }
        });
    }

    //Api for getting the uploaded grades by the fetchActivityGradesByUser Api
    private void apiViewStudentFetch(AlertDialog dialog, RecyclerView rvMarks, Button btnUpload, TextView txtNoStudentsFound) {
        // Repeats the same request as fetchStudents, so the dialog shows what the server stored
        // after the upload rather than the local edits.
        showProgress();
        FetchActivityGradesByUserInput fetchActivityGradesByUserInputs = prepareFetchActivityGradesByUserInput();
        Call<FetchActivityGradesByUserOutput> call = MarksRestClient.getInstance().
                getApiService().fetchActivityGradesByUser(fetchActivityGradesByUserInputs);
        call.enqueue(new Callback<FetchActivityGradesByUserOutput>() {
            @Override
            public void onResponse(Call<FetchActivityGradesByUserOutput> call, Response<FetchActivityGradesByUserOutput> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    setStudentGradeViewAdapter(response.body().getStudentActivityGradeDetails(), dialog, rvMarks, btnUpload, txtNoStudentsFound);
                } else {
                    String message = response.body() != null ? response.body().getMessage()
                            : App.getContext().getResources().getString(R.string.something_went_wrong);
                    Toast.makeText(StudentActivityGradesDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchActivityGradesByUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setStudentGradeViewAdapter(List<StudentActivityGradeDetail> studentActivityGradeDetailList, AlertDialog dialog, RecyclerView rvMarks, Button btnUpload, TextView txtNoStudentsFound) {
        if (studentActivityGradeDetailList.size() == 0) {
            txtNoStudentsFound.setVisibility(View.VISIBLE);
        } else {
            txtNoStudentsFound.setVisibility(View.GONE);
            // This is the activity's own upload button, not the dialog's btnUpload; the dialog's
            // button keeps its layout state.
            btnUploadGrades.setVisibility(View.VISIBLE);
        }

        StudentGradeViewAdapter studentGradeViewAdapter = new StudentGradeViewAdapter(studentActivityGradeDetailList, this, "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMarks.setLayoutManager(layoutManager);
        rvMarks.setItemAnimator(new DefaultItemAnimator());
        rvMarks.setAdapter(studentGradeViewAdapter);
        // With an empty result the list is hidden and only the dialog's empty text is shown.
        rvMarks.setVisibility(studentActivityGradeDetailList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onImageClicked(int studentPosition) {
        // Taps on a row image only show a "coming soon" toast.
        Toast.makeText(StudentActivityGradesDetailActivity.this, App.getContext().getResources().getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }

    //     Sorting Student List, alternating between name and roll number
    public void sortStudentList() {
        switch (sortBy) {
            case SORT_BY_NAME:
                sortStudentsByName();
                break;
            case SORT_BY_ROLL_NUMBER:
                sortStudentsByRollNumber();
                break;
        }
        // Flips between 0 and 1, which are the two sort constants.
        sortBy = 1 - sortBy;
    }

    // sort students by name
    private void sortStudentsByName() {
        // Nothing to sort before the fetch has built the adapter or when it has no rows.
        if (studentActivityGradesAdapter == null || studentActivityGradesAdapter.getItemCount() <= 0) {
            return;
        }

        Comparator<StudentActivityGradeDetail> sortByNameCompartor = new Comparator<StudentActivityGradeDetail>() {
            @Override
            public int compare(StudentActivityGradeDetail Student1, StudentActivityGradeDetail Student2) {
                // Case-insensitive, so "anita" and "Anita" compare equal and keep their relative
                // order, since Collections.sort is stable.
                String name1 = Student1.getStudentName() == null ? "" : Student1.getStudentName();
                String name2 = Student2.getStudentName() == null ? "" : Student2.getStudentName();
                return name1.compareToIgnoreCase(name2);
            }
        };
        // Sorts only the displayed list; the full list keeps fetch order, so changing the search
        // text afterwards rebuilds rows in fetch order, not sorted order.
        Collections.sort(studentActivityGradeDetails, sortByNameCompartor);
        studentActivityGradesAdapter.notifyDataSetChanged();
    }

    // sort students by roll number
    private void sortStudentsByRollNumber() {
        if (studentActivityGradesAdapter == null || studentActivityGradesAdapter.getItemCount() <= 0) {
            return;
        }

        Comparator<StudentActivityGradeDetail> sortByRollNumberComparator = new Comparator<StudentActivityGradeDetail>() {
            @Override
            public int compare(StudentActivityGradeDetail Student1, StudentActivityGradeDetail Student2) {
                String secondRollNo = Student2.getStudentRollNo();
                String firstRollNo = Student1.getStudentRollNo();

                // Hyphens are removed first, and a roll number left empty becomes "0".
                secondRollNo = secondRollNo != null ? secondRollNo.replaceAll("[-]", "") : "";
                firstRollNo = firstRollNo != null ? firstRollNo.replaceAll("[-]", "") : "";

                secondRollNo = AppUtils.stringNotEmpty(secondRollNo) ? secondRollNo : "0";
                firstRollNo = AppUtils.stringNotEmpty(firstRollNo) ? firstRollNo : "0";

                // All non-digit characters are then stripped before parsing; for example, "A-12B"
                // becomes "A12B", then "12", then 12.0, and a roll number with no digits sorts as
                // 0.
                double secondRollValue = Double.parseDouble(secondRollNo.replaceAll("[^0-9]", "").isEmpty() ? "0" : secondRollNo.replaceAll("[^0-9]", ""));
                double firstRollValue = Double.parseDouble(firstRollNo.replaceAll("[^0-9]", "").isEmpty() ? "0" : firstRollNo.replaceAll("[^0-9]", ""));
                // Values above the int range are pulled just below Integer.MAX_VALUE so the int
                // cast below stays near the top of the range.
                secondRollValue = (secondRollValue > Integer.MAX_VALUE) ? Integer.MAX_VALUE - Math.random() : secondRollValue;
                firstRollValue = (firstRollValue > Integer.MAX_VALUE) ? Integer.MAX_VALUE - Math.random() : firstRollValue;

                int secondRoll = (int) secondRollValue;
                int firstRoll = (int) firstRollValue;

                // Returns Student1's number minus Student2's; for example, rolls 3 and 10 give 3 -
                // 10 = -7, so 3 sorts first.
                return firstRoll - secondRoll;
            }
        };
        Collections.sort(studentActivityGradeDetails, sortByRollNumberComparator);
        studentActivityGradesAdapter.notifyDataSetChanged();
    }

    private void fetchActivityContents() {
        FetchActivityContentsInput inputs = new FetchActivityContentsInput();
        // The activity id is sent as a string in this request, unlike in the grade requests.
        inputs.setActivityId(String.valueOf(selectedActivityId));

        MarksRestClient.getInstance().getApiService().fetchActivityContents(inputs).enqueue(new Callback<FetchActivityContentsOutput>() {
            @Override
            public void onResponse(Call<FetchActivityContentsOutput> call, Response<FetchActivityContentsOutput> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The shared list is cleared and refilled in place, skipping null or blank
                    // texts, so the adapter's reference stays valid.
                    activityContentsList.clear();
                    if (response.body().getActivityContents() != null) {
                        for (ActivityContent content : response.body().getActivityContents()) {
                            if (content.getContent() != null && !content.getContent().trim().isEmpty()) {
                                activityContentsList.add(content.getContent());
                            }
                        }
                    }
                    // If the student adapter already exists it is given the refreshed list; if
                    // not, the constructor in setStudentActivityGradeAdapter picks up this same
                    // list later.
                    if (studentActivityGradesAdapter != null) {
                        studentActivityGradesAdapter.setActivityContentsList(activityContentsList);
                    }
                }
            }

            @Override
            public void onFailure(Call<FetchActivityContentsOutput> call, Throwable t) {
            }
        });
    }

    private void showFillAllPopup() {
        // Without templates, the picker is not built and only a toast is shown.
        if (activityContentsList == null || activityContentsList.isEmpty()) {
            Toast.makeText(this, "No templates available", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_activity_contents_compact, null);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ListView listView = dialogView.findViewById(R.id.listViewContents);
        tvTitle.setText(App.getContext().getResources().getString(R.string.select_template));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_activity_content_compact, activityContentsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled rows and inflates only when the list has none to offer.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_content_compact, parent, false);
                }
                TextView tvContent = convertView.findViewById(R.id.tvContent);
                tvContent.setText(getItem(position));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Unlike the summary dialog, this picker can be dismissed by back or an outside tap
        // without changing any grade.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list adapter wraps activityContentsList itself, so the clicked position
                // indexes it directly.
                String selectedContent = activityContentsList.get(position);
                if (studentActivityGradesAdapter != null) {
                    // The adapter writes the chosen text into every row; the success toast only
                    // appears when an adapter exists to fill.
                    studentActivityGradesAdapter.fillAllFieldsWithValue(selectedContent);
                    Toast.makeText(StudentActivityGradesDetailActivity.this, "All fields filled successfully", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
