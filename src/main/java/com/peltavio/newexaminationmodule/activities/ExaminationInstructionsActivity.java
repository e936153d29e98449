/*
 * Shows an exam's instructions, description and server-side settings, then hands the exam to
 * TakeExamActivity in two steps. onCreate reads the exam's details from the launching intent,
 * renders the instructions and description right away, and requests the settings from one of two
 * endpoints chosen by user type. A successful response fills the summary views and builds the
 * ExaminationSettingsObject and userString that are later forwarded. Tapping Start Test opens a
 * confirmation dialog; accepting it records the exam in the local database and reveals the
 * confirmation panel. Tapping that panel launches the exam screen and closes this one.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.ExaminationInstructionsAdapter;
import com.peltavio.newexaminationmodule.models.request.ExaminationSettingsRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationSettings;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationSettingsResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.newexaminationmodule.utils.ExaminationSettingsObject;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.NonScrollRecyclerView;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExaminationInstructionsActivity extends AppCompatActivity {
    private TextView txtExamName, txtNumberOfQuestions, txtTimeAllocated, txtNegativeMarks, txtExamDescription;
    private NonScrollRecyclerView recyclerviewInstructions;
    private LinearLayout linearlayoutInstructions;
    private String examinationId = "";
    private String examinationName = "";
    private String examinationInstructions = "";
    private String timeAllocated = "";
    private String examinationStartTime = "";
    private String examinationEndTime = "";
    /**
     * Empty until a settings response succeeds; it is then passed both to the local database
     * insert and to TakeExamActivity.
     */
    private String userString = "";
    private String examinationDescription = "";
    /**
     * Created on first use by showProgress and reused for every later request.
     */
    private Dialog pdProgress;
    private AppCompatButton btnStartTest;
    private RelativeLayout rlExamConfirmation;
    private String examinationStartDateTime="";
    private String examinationEndDateTime="";
    private ImageView imgInfoOne, imgInfoTwo, imgExamIcon;
    /**
     * Stays null until setSettingsData runs; the Start Test button stays disabled until then.
     */
    private ExaminationSettingsObject examinationSettingsObject;
    /**
     * Read from the intent and only sent back to the server in the settings request; it defaults
     * to false when the intent has no extras.
     */
    private boolean isActiveExam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_instructions);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.instructions));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // When there are no extras, every string field keeps its empty default. A present bundle
        // that lacks a key replaces the default with null instead.
        if (getIntent().getExtras() != null) {
            examinationId = getIntent().getExtras().getString("examinationId");
            examinationName = getIntent().getExtras().getString("examinationName");
            examinationStartTime = getIntent().getExtras().getString("examinationStartTime");
            examinationStartDateTime = getIntent().getExtras().getString("examinationStartDateTime");
            examinationEndTime = getIntent().getExtras().getString("examinationEndTime");
            examinationEndDateTime = getIntent().getExtras().getString("examinationEndDateTime");
            examinationInstructions = getIntent().getExtras().getString("examinationInstructions");
            examinationDescription = getIntent().getExtras().getString("examinationDescription");
            isActiveExam = getIntent().getExtras().getBoolean("isActiveExam");
        }
        txtExamName = findViewById(R.id.txtExamName);
        txtNumberOfQuestions = findViewById(R.id.txtNumberOfQuestions);
        txtTimeAllocated = findViewById(R.id.txtTimeAllocated);
        txtNegativeMarks = findViewById(R.id.txtNegativeMarks);
        recyclerviewInstructions = findViewById(R.id.recyclerviewInstructions);
        linearlayoutInstructions = findViewById(R.id.linearlayoutInstructions);
        btnStartTest = findViewById(R.id.btnStartTest);
        btnStartTest.setEnabled(false);
        // Hidden up front; setInstructionsView below decides whether the instructions block and
        // the description are shown.
        linearlayoutInstructions.setVisibility(View.GONE);
        txtExamDescription = findViewById(R.id.txtExamDescription);
        txtExamDescription.setVisibility(View.GONE);
        imgExamIcon = findViewById(R.id.imgExamIcon);
        imgExamIcon.setImageResource(R.drawable.ic_exam_item);
        imgInfoOne = findViewById(R.id.imgInfoOne);
        imgInfoOne.setImageResource(R.drawable.ic_information);
        imgInfoTwo = findViewById(R.id.imgInfoTwo);
        imgInfoTwo.setImageResource(R.drawable.ic_information);
        rlExamConfirmation = findViewById(R.id.rlExamConfirmation);
        // The panel only becomes visible after the Start Test dialog is accepted, so this is the
        // second of the two steps. It forwards whatever userString, timeAllocated and settings
        // object hold at tap time.
        rlExamConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExaminationInstructionsActivity.this, TakeExamActivity.class);
                intent.putExtra("userString", userString);
                intent.putExtra("timeAllocated", timeAllocated);
                intent.putExtra("examinationName", examinationName);
                intent.putExtra("examinationId", examinationId);
                intent.putExtra("examinationSettings", examinationSettingsObject);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back from the
                // exam does not return to the instructions.
                finish();
            }
        });
        // Instructions and description come from the intent alone, so they render before, and
        // independently of, the network request.
        setInstructionsView();
        // With no network, the settings are never fetched. The summary views keep their layout
        // text and the settings object stays null.
        if (AppUtils.isNetworkAvailable(this)) {
            getExamSettingsDataFromServer();
        } else {
            AppUtils.showInternetError(this);
        }

        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ExaminationInstructionsActivity.this)
                        .setTitle(App.getContext().getResources().getString(R.string.alert)).setMessage(App.getContext().getResources().getString(R.string.please_press_start_test_to_begin_all_the_best))
                        .setPositiveButton(App.getContext().getResources().getString(R.string.start_test), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                ExaminationListingItem examinationListingItem = new ExaminationListingItem();
                                examinationListingItem.setExamId(examinationId);
                                examinationListingItem.setExamName(examinationName);
                                examinationListingItem.setExamStartDateTime(examinationStartDateTime);
                                examinationListingItem.setExamEndDateTime(examinationEndDateTime);
                                // Time already spent on this exam is read from the local database
                                // before the exam is re-inserted, so a resumed attempt keeps its
                                // prior time.
                                examinationListingItem.setTimeSpent(AppUtils.databaseHandler.getTimeSpentInExam(examinationId));

                                // Stores the exam under the userString set by the successful
                                // settings request.
                                AppUtils.databaseHandler.insertExam(examinationListingItem, userString);
                                rlExamConfirmation.setVisibility(View.VISIBLE);

                            }
                        }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // Logs a screen-view event named after this class once setup finishes, whether or not the
        // settings request has returned.
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Exam instuction");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it simply closes the screen. Every other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is made non-cancelable, so the user cannot dismiss it while a request is still
     * pending. Only hideProgress closes it.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(ExaminationInstructionsActivity.this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * hideProgress skips dismissal once the activity is finishing and swallows any exception,
     * because a late network callback may arrive after the window is gone.
     */
    public void hideProgress() {
        try {
            if (isFinishing()) return;
            if (pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The progress dialog is shown before either request is queued; both callbacks hide it first
     * thing, whatever the outcome.
     */
    private void getExamSettingsDataFromServer() {
        showProgress();
        // User type ids 5 and 6 are routed to the student endpoint; every other id uses the
        // general one. Both endpoints receive the same request body and response type.
        if (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6) {
            fetchExaminationSettingsForStudent();
        } else {
            fetchExaminationSettings();
        }
    }

    /**
     * Retrofit's enqueue runs the call off the main thread and delivers onResponse/onFailure on
     * the main thread, so the views can be updated directly here.
     */
    private void fetchExaminationSettingsForStudent() {
        ExaminationRestClient.getInstance().getApiService().fetchExaminationSettingsForStudent(createRequestForExaminationSettingsApi()).enqueue(new Callback<ExaminationSettingsResponse>() {
            @Override
            public void onResponse(Call<ExaminationSettingsResponse> call, Response<ExaminationSettingsResponse> response) {
                hideProgress();
                // Success needs three things: an HTTP 2xx status, a parsed body, and the body's
                // own isOk flag. If any one fails, the body's message is shown if present,
                // otherwise a generic error.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    userString = response.body().getResponseObject().getUserString();
                    setSettingsData(response.body().getResponseObject());
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(ExaminationInstructionsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExaminationInstructionsActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExaminationSettingsResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ExaminationInstructionsActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchExaminationSettings() {
        // Mirrors fetchExaminationSettingsForStudent step for step, except for the endpoint it
        // calls.
        ExaminationRestClient.getInstance().getApiService().fetchExaminationSettings(createRequestForExaminationSettingsApi()).enqueue(new Callback<ExaminationSettingsResponse>() {
            @Override
            public void onResponse(Call<ExaminationSettingsResponse> call, Response<ExaminationSettingsResponse> response) {
                hideProgress();
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    userString = response.body().getResponseObject().getUserString();
                    setSettingsData(response.body().getResponseObject());
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(ExaminationInstructionsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExaminationInstructionsActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExaminationSettingsResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ExaminationInstructionsActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * School, academic year and user ids come from shared preferences and default to empty strings
     * when absent. The exam id and isActiveExam come from the intent.
     */
    private ExaminationSettingsRequest createRequestForExaminationSettingsApi() {
        ExaminationSettingsRequest examSettingsDataRequest = new ExaminationSettingsRequest();
        examSettingsDataRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        examSettingsDataRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        examSettingsDataRequest.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        examSettingsDataRequest.setExaminationId(examinationId);
        examSettingsDataRequest.setIsActiveExam(isActiveExam);
        return examSettingsDataRequest;
    }

    private void setSettingsData(ExaminationSettings examinationSettings) {
        // Time allocated shows "unlimited" when the time-bound flag is "0", whatever the duration.
        // Otherwise it shows the duration if that is non-empty. For example, flag "1" with
        // duration "30" shows "30", while flag "0" with duration "30" shows unlimited. A null or
        // empty flag falls back to the duration alone.
        if (examinationSettings.getIsTimeBound() != null && !examinationSettings.getIsTimeBound().equalsIgnoreCase("")) {
            if (examinationSettings.getIsTimeBound().equalsIgnoreCase("0")) {
                txtTimeAllocated.setText(App.getContext().getResources().getString(R.string.unlimited));
            } else if (examinationSettings.getTimeDuration() != null && !examinationSettings.getTimeDuration().equalsIgnoreCase("")) {
                txtTimeAllocated.setText(examinationSettings.getTimeDuration());
            } else {
                txtTimeAllocated.setText(App.getContext().getResources().getString(R.string.unlimited));
            }
        } else if (examinationSettings.getTimeDuration() != null && !examinationSettings.getTimeDuration().equalsIgnoreCase("")) {
            txtTimeAllocated.setText(examinationSettings.getTimeDuration());
        } else {
            txtTimeAllocated.setText(App.getContext().getResources().getString(R.string.unlimited));
        }
        // A null or empty question count shows the not-available text instead of a blank view.
        if (examinationSettings.getQuestionCount() != null && !examinationSettings.getQuestionCount().equalsIgnoreCase("")) {
            txtNumberOfQuestions.setText(examinationSettings.getQuestionCount());
        } else {
            txtNumberOfQuestions.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        // The name comes from the intent, not the response; an empty name falls back to the
        // generic examination label.
        if (!examinationName.equalsIgnoreCase("")) {
            txtExamName.setText(examinationName);
        } else {
            txtExamName.setText(App.getContext().getResources().getString(R.string.Examination));
        }
        // Negative marks display "0" unless the flag is present and not "0" and a negative mark
        // value is also present. For example, flag "1" with mark "0.25" shows "0.25", and flag "1"
        // with an empty mark shows "0".
        if (examinationSettings.getIsNegativeMarking() != null && !examinationSettings.getIsNegativeMarking().equalsIgnoreCase("")) {
            if (examinationSettings.getIsNegativeMarking().equalsIgnoreCase("0")) {
                txtNegativeMarks.setText("0");
            } else if (examinationSettings.getNegativeMark() != null && !examinationSettings.getNegativeMark().equalsIgnoreCase("")) {
                txtNegativeMarks.setText(examinationSettings.getNegativeMark());
            } else {
                txtNegativeMarks.setText("0");
            }
        } else {
            txtNegativeMarks.setText("0");
        }

        // A fresh object is built on every successful response, so the settings of an earlier
        // response never carry over into it.
        examinationSettingsObject = new ExaminationSettingsObject();

        // Each flag below follows one rule: a null or empty string leaves the object's default
        // untouched, "0" maps to false, and any other text maps to true. For example, "1" gives
        // true, "0" gives false and "" skips the setter.
        if (examinationSettings.getShowAnswerAtEndOFExam() != null && !examinationSettings.getShowAnswerAtEndOFExam().equalsIgnoreCase("")) {
            examinationSettingsObject.setShowAnswerAtEndOFExam(!examinationSettings.getShowAnswerAtEndOFExam().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getShowAnswerAtEndOfTest() != null && !examinationSettings.getShowAnswerAtEndOfTest().equalsIgnoreCase("")) {
            examinationSettingsObject.setShowAnswerAtEndOfTest(!examinationSettings.getShowAnswerAtEndOfTest().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getAttemptAnytime() != null && !examinationSettings.getAttemptAnytime().equalsIgnoreCase("")) {
            examinationSettingsObject.setAttemptAnytime(!examinationSettings.getAttemptAnytime().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getIsTimeBound() != null && !examinationSettings.getIsTimeBound().equalsIgnoreCase("")) {
            examinationSettingsObject.setTimeBound(!examinationSettings.getIsTimeBound().equalsIgnoreCase("0"));
        }
        // Unlike timeAllocated below, the object's duration is only set when the server sends a
        // non-empty value.
        if (examinationSettings.getTimeDuration() != null && !examinationSettings.getTimeDuration().equalsIgnoreCase("")) {
            examinationSettingsObject.setTimeDuration(examinationSettings.getTimeDuration());
        }
        if (examinationSettings.getIsShuffle() != null && !examinationSettings.getIsShuffle().equalsIgnoreCase("")) {
            examinationSettingsObject.setShuffle(!examinationSettings.getIsShuffle().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getCanGoBack() != null && !examinationSettings.getCanGoBack().equalsIgnoreCase("")) {
            examinationSettingsObject.setCanGoBack(!examinationSettings.getCanGoBack().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getShowGradeAtEndOfExam() != null && !examinationSettings.getShowGradeAtEndOfExam().equalsIgnoreCase("")) {
            examinationSettingsObject.setShowGradeAtEndOfExam(!examinationSettings.getShowGradeAtEndOfExam().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getShowHints() != null && !examinationSettings.getShowHints().equalsIgnoreCase("")) {
            examinationSettingsObject.setShowHints(!examinationSettings.getShowHints().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getIsCompulsory() != null && !examinationSettings.getIsCompulsory().equalsIgnoreCase("")) {
            examinationSettingsObject.setCompulsory(!examinationSettings.getIsCompulsory().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getIsMultipleAttempt() != null && !examinationSettings.getIsMultipleAttempt().equalsIgnoreCase("")) {
            examinationSettingsObject.setMultipleAttempt(!examinationSettings.getIsMultipleAttempt().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getIsConfidential() != null && !examinationSettings.getIsConfidential().equalsIgnoreCase("")) {
            examinationSettingsObject.setConfidential(!examinationSettings.getIsConfidential().equalsIgnoreCase("0"));
        }
        if (examinationSettings.getStatus() != null && !examinationSettings.getStatus().equalsIgnoreCase("")) {
            examinationSettingsObject.setStatus(examinationSettings.getStatus());
        }

        if (examinationSettings.getQuestionCount() != null && !examinationSettings.getQuestionCount().equalsIgnoreCase("")) {
            examinationSettingsObject.setQuestionCount(examinationSettings.getQuestionCount());
        }
        // Attempt count and screen-capture permission are copied without any null or empty check,
        // unlike the string flags above.
        examinationSettingsObject.setAttemptCount(examinationSettings.getAttemptCount());
        // The raw duration is stored as-is, so it may be null or empty. The confirmation panel
        // forwards it to TakeExamActivity as "timeAllocated".
        timeAllocated = examinationSettings.getTimeDuration();

        examinationSettingsObject.setAllowScreenCapture(examinationSettings.allowScreenCapture());
        btnStartTest.setEnabled(true);
    }

    /**
     * An empty list leaves the RecyclerView without an adapter or layout manager, so nothing is
     * drawn inside the visible instructions block.
     */
    private void setExamInstructionsAdapter(List<String> instructionsList) {

        if (instructionsList.size() != 0) {

            ExaminationInstructionsAdapter recyclerViewAdapter = new ExaminationInstructionsAdapter(instructionsList);
            // NonScrollRecyclerView is given a plain vertical LinearLayoutManager, so each
            // instruction becomes one row in split order.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerviewInstructions.setLayoutManager(mLayoutManager);
            recyclerviewInstructions.setItemAnimator(new DefaultItemAnimator());
            recyclerviewInstructions.setAdapter(recyclerViewAdapter);

        }
    }


    private void setInstructionsView() {
        // A non-empty instruction string always makes the block visible, even when splitting it
        // leaves no items.
        if (!examinationInstructions.equalsIgnoreCase("")) {
            linearlayoutInstructions.setVisibility(View.VISIBLE);

            // Instructions arrive as a single string separated by '|'
            String[] instructionsArray = examinationInstructions.split("\\|");
            // The array is copied into an ArrayList because Arrays.asList returns a fixed-size
            // view backed by the array.
            ArrayList<String> instructionsList = new ArrayList<>(Arrays.asList(instructionsArray));
            setExamInstructionsAdapter(instructionsList);

        } else {
            linearlayoutInstructions.setVisibility(View.GONE);
        }
        // The description is shown only when non-empty; otherwise the view stays hidden, as it was
        // set in onCreate.
        if (!examinationDescription.equalsIgnoreCase("")) {
            txtExamDescription.setVisibility(View.VISIBLE);
            txtExamDescription.setText(examinationDescription);
        } else {
            txtExamDescription.setVisibility(View.GONE);

        }
    }


}
