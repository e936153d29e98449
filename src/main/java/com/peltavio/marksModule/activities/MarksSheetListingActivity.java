/*
 * Lists a student's published mark sheets and combined mark sheets for an academic year, and opens
 * the chosen one. onCreate starts three independent requests: an optional admission-number lookup,
 * the academic-year list that fills the spinner, and an eligibility check that, when the server
 * answers isOk, asks the presenter for the mark sheets. The presenter calls back into
 * populateFinalMarkSheet or onFailure. The list is built with basic sheets first and combined
 * sheets after them, and basicMarksheetCount marks the boundary. A tap below that boundary opens
 * the detail screen, and a tap at or above it fetches a PDF document, first by direct lookup where
 * enabled, otherwise through fetchFullMarkSheet.
 */
package com.peltavio.marksModule.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberInput;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberOutput;
import com.peltavio.marksModule.adapters.MarksSheetListingAdapter;
import com.peltavio.feesModule.documentViewer.FeeReceiptViewer;
import com.peltavio.marksModule.models.core.ConsolidatedMarksheet;
import com.peltavio.marksModule.models.request.AcademicYearRequestData;
import com.peltavio.marksModule.models.request.CombinedMarksheetInput;
import com.peltavio.marksModule.models.request.FullMarksheetInput;
import com.peltavio.marksModule.models.response.AcademicYearResponseData;
import com.peltavio.marksModule.models.response.core.CombinedMarksheetDetail;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.marksModule.models.response.wrapper.FullMarksheetResponse;
import com.peltavio.marksModule.presenterImplementor.FinalMarkSheetPresenterImplementer;
import com.peltavio.marksModule.presenters.FinalMarkSheetPresenter;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.marksModule.viewInterfaces.FinalMarkSheetView;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.SP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarksSheetListingActivity extends AppCompatActivity implements FinalMarkSheetView {

    private ListView lvMarksSheet;
    private ProgressBar progressBar;
    private FinalMarkSheetPresenter finalMarkSheetPresenter;
    private TextView txtNoDataFound;
    /**
     * Response from the presenter, trimmed in populateFinalMarkSheet to published basic sheets
     * only, then handed to the detail screen through ObjectMover on a tap.
     */
    private FinalMarkSheet markSheetResponse;
    private MarksSheetListingAdapter markSheetAdapter;
    private List<CombinedMarksheetDetail> combinedMarksheetDetailList;
    /**
     * Number of published basic sheets at the head of consolidatedMarksheetList; list positions
     * below it are basic, positions at or above it are combined.
     */
    private int basicMarksheetCount;
    Spinner spinnerAcademicYear;
    private int academicYearId;

    private long userId, schoolId;
    private int userTypeId;
    /**
     * Static and initialised when the class loads, so App.getContext() must already be available
     * before this activity class is first touched.
     */
    public static SharedPreferences sharedpreferences = App.getContext().
            getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

    /**
     * Rows shown by the adapter, basic entries first and combined entries after; list positions
     * index it directly, so its order must match what the adapter displays.
     */
    List<ConsolidatedMarksheet> consolidatedMarksheetList = new ArrayList<>();
    private List<MarkSheetDetail> marksDetailList;

    /**
     * For the two school ids compared in onCreate this is filled asynchronously from the
     * admission-number request and stays null until a non-empty number arrives; for other schools
     * it is rebuilt on every combined-sheet tap.
     */
    private String studentIdOrAdmissionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_listing);
        AppUtils.showSystemBar(this, (View) findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, (View) findViewById(R.id.llMain));

        Bundle bundle = getIntent().getExtras();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.marksheet));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        lvMarksSheet = findViewById(R.id.lvMarksSheet);

        progressBar = findViewById(R.id.progressBar);
        txtNoDataFound = findViewById(R.id.txtNoDataFound);
        spinnerAcademicYear = findViewById(R.id.spinnerAcademicYear);
        txtNoDataFound.setVisibility(View.GONE);

        // Only these two schools look up an admission number, which later replaces the numeric id
        // in the PDF lookup and file path.
        if (SP.SCHOOL_ID() == 1836876 || SP.SCHOOL_ID() == 1834447) {
            // When USER_TYPE_ID is 6 the lookup uses CHILD_ID, otherwise the logged-in USER_ID.
            long userIdForStudent = SP.USER_TYPE_ID() == 6 ? SP.CHILD_ID() : SP.USER_ID();
            FetchAdmissionNumberInput fetchAdmissionNumberInput = new FetchAdmissionNumberInput();
            fetchAdmissionNumberInput.setUserId(userIdForStudent);
            fetchAdmissionNumberInput.setSchoolId(SP.SCHOOL_ID());
            PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(fetchAdmissionNumberInput)
                    .enqueue(new Callback<FetchAdmissionNumberOutput>() {
                        @Override
                        public void onResponse(Call<FetchAdmissionNumberOutput> call, Response<FetchAdmissionNumberOutput> response) {
                            if (response.body() != null) {
                                try {
                                    // A null or empty admission number is ignored, leaving the
                                    // field unchanged.
                                    if (response.body().getAdmissionNumber() != null && !response.body().getAdmissionNumber().isEmpty()) {
                                        studentIdOrAdmissionNumber = response.body().getAdmissionNumber();
                                    }
                                } catch (Exception e) {
                                    AppUtils.sendExceptionToServer(e, "");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FetchAdmissionNumberOutput> call, Throwable t) {

                        }
                    });
        }


        lvMarksSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Combined rows follow the basic ones, e.g. with 3 published basic sheets and 2
                // combined ones, positions 0 to 2 open the detail screen and positions 3 and 4
                // take this branch.
                if (i >= basicMarksheetCount) {
                    //Combined marksheet
                    if ((sharedpreferences.getString("schoolIdsForMarksheetsOnCloudinary", "0") + ",")
                            .contains(SP.SCHOOL_ID() + "")) {
                        // Dims and disables the list while the PDF request runs so no second tap
                        // can start another request; both callbacks restore it.
                        lvMarksSheet.setAlpha(0.5f);
                        lvMarksSheet.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        // These two schools keep the admission number fetched in onCreate; all
                        // others use STUDENT_ID when USER_TYPE_ID is 6, else USER_ID.
                        if (SP.SCHOOL_ID() == 1836876 || SP.SCHOOL_ID() == 1834447) {
                        } else {
                            studentIdOrAdmissionNumber = "" + (SP.USER_TYPE_ID() == 6 ? SP.STUDENT_ID() : SP.USER_ID());
                        }
                        MarksRestClient.getInstance().getApiService().getPDF(SP.SCHOOL_ID(),
                                        consolidatedMarksheetList.get(i).getConsolidatedMarksheetId(),
                                        studentIdOrAdmissionNumber)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        progressBar.setVisibility(View.GONE);
                                        lvMarksSheet.setAlpha(1.0f);
                                        lvMarksSheet.setEnabled(true);
                                        // A successful response means the document exists, so the
                                        // viewer gets a path built from school id, combined sheet
                                        // id and the student identifier; any other status falls
                                        // back to the server-generated URL.
                                        if (response.isSuccessful()) {
                                            String marksheetUrl = "https://files.example/marksheets-bucket/" +
                                                    SP.SCHOOL_ID() + "/marksheets/" +
                                                    consolidatedMarksheetList.get(i).getConsolidatedMarksheetId() + "/" +
                                                    studentIdOrAdmissionNumber + ".pdf";
                                            Intent intent = new Intent(MarksSheetListingActivity.this, FeeReceiptViewer.class);
                                            intent.putExtra("marksheetUrl", marksheetUrl);
                                            startActivity(intent);
                                        } else {
                                            fetchFullMarkSheet(i);
                                        }


                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        progressBar.setVisibility(View.GONE);
                                        lvMarksSheet.setAlpha(1.0f);
                                        lvMarksSheet.setEnabled(true);
                                        // A network failure also falls back to fetchFullMarkSheet,
                                        // so a combined tap always ends in one of the two document
                                        // routes.
                                        fetchFullMarkSheet(i);
                                    }
                                });
                    } else {
                        fetchFullMarkSheet(i);
                    }
                } else {
                    // Position i is valid for the detail screen because basic rows come first and
                    // the response's sheet list was replaced with the same filtered list.
                    Intent intent = new Intent(MarksSheetListingActivity.this, MarkSheetDetails.class);
                    ObjectMover.addObjectForKey(markSheetResponse, "markSheetResponse");
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
            }
        });
        // Assigns userTypeId and tests it in one step; USER_TYPE_ID 6 takes the id from the local
        // student record, others use USER_ID. userId is only read by fetchFullMarkSheet.
        if ((userTypeId = SP.USER_TYPE_ID()) == 6) {
            userId = AppUtils.databaseHandler.getStudentInfo().getStudentId();
        } else {
            userId = SP.USER_ID();
        }
        schoolId = SP.SCHOOL_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        // The academic-year and eligibility requests run in parallel, so the list may fill before
        // the spinner does.
        getAcademicUYears();
        checkIsUserShowMarkSheet(academicYearId);
        logEventToFirebase();

    }

    private void getAcademicUYears() {
        // School id is parsed from a string preference whose default is "0"; a non-numeric stored
        // value would make parseInt throw.
        AcademicYearRequestData academicYearRequestData = new AcademicYearRequestData(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")));
        PeltavioRestClient.getInstance().getApiService().fetchAcademicYears(academicYearRequestData).enqueue(new Callback<AcademicYearResponseData>() {
            @Override
            public void onResponse(Call<AcademicYearResponseData> call, Response<AcademicYearResponseData> response) {
                if (response.isSuccessful()) {
                    // Only an isOk body fills the spinner; otherwise the server's message is
                    // toasted, and an unsuccessful HTTP status is ignored silently.
                    if (response.body().isOk()) {
                        setUpAcademicYearSpinner(response.body());
                    } else {
                        Toast.makeText(MarksSheetListingActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AcademicYearResponseData> call, Throwable t) {
                Toast.makeText(MarksSheetListingActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gates the mark-sheet fetch on the server's isOk answer, so no presenter call is made when
     * the answer is false.
     */
    private void checkIsUserShowMarkSheet(int academicYearId) {
        long studentId = SP.STUDENT_ID();
        // Re-reads schoolId from preferences because this method is also called from the spinner
        // listener.
        schoolId = SP.SCHOOL_ID();
        CombinedMarksheetInput input = new CombinedMarksheetInput(schoolId, academicYearId, studentId);
        PeltavioRestClient.getInstance().getApiService().checkDefaulterForCurrentMonthStudentWise(input).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("isOk")) {
                            finalMarkSheetPresenter = new FinalMarkSheetPresenterImplementer(MarksSheetListingActivity.this);
                            // Reads the field rather than the parameter, so the year used is
                            // whichever was current when the response arrived; callers always pass
                            // the field, so the two normally agree.
                            finalMarkSheetPresenter.fetchMarkSheet(studentId, schoolId, MarksSheetListingActivity.this.academicYearId);
                        }
                    } catch (JSONException e) {
                        // Unreadable or malformed bodies are shown as an error, as a failed call is.
                        Toast.makeText(MarksSheetListingActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(MarksSheetListingActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MarksSheetListingActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUpAcademicYearSpinner(AcademicYearResponseData responseObject) {
        if (responseObject != null) {
            List<String> spinnerArray = new ArrayList<String>();
            if (responseObject.getResponseObject().size() != 0) {
                // With more than one year a placeholder goes at index 0, shifting every year down
                // by one; with exactly one year only its name is added, and an empty list gives an
                // empty spinner.
                if (responseObject.getResponseObject().size() > 1) {
                    spinnerArray.add("-- Select Academic Year --");
                    for (int i = 0; i < responseObject.getResponseObject().size(); i++) {
                        spinnerArray.add(responseObject.getResponseObject().get(i).getAcademicYearName());
                    }
                } else {
                    for (int i = 0; i < responseObject.getResponseObject().size(); i++) {
                        spinnerArray.add(responseObject.getResponseObject().get(i).getAcademicYearName());
                    }
                }
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAcademicYear.setAdapter(spinnerArrayAdapter);
            spinnerAcademicYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selection is only acted on when there is more than one year, so a
                    // single-year spinner never triggers a re-fetch.
                    if (responseObject.getResponseObject().size() > 1) {

                        // Position 0 is the placeholder and is skipped; e.g. with 3 years, picking
                        // position 2 selects year index 1.
                        if (spinnerAcademicYear.getSelectedItemPosition() != 0) {
                            academicYearId = Integer.parseInt(responseObject.getResponseObject().get(spinnerAcademicYear.getSelectedItemPosition() - 1).getAcademicYearId());
                            // populateFinalMarkSheet appends to this list, so it must be cleared
                            // before each re-fetch or old rows would remain and shift the
                            // positions. The adapter shown is told at once, so it draws no row
                            // that the list no longer holds.
                            consolidatedMarksheetList.clear();
                            if (markSheetAdapter != null) {
                                markSheetAdapter.notifyDataSetChanged();
                            }
                            checkIsUserShowMarkSheet(academicYearId);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, "MarksSheetListingActivity", "ScreenView");
    }

    @Override
    public void populateFinalMarkSheet(FinalMarkSheet markSheetResponse) {
        // Kept in a field because the item click handler passes this same object to the detail
        // screen.
        this.markSheetResponse = markSheetResponse;
        progressBar.setVisibility(View.GONE);
        if (markSheetResponse.getMarkSheetDetails() != null) {
            if (markSheetResponse.getMarkSheetDetails().size() > 0) {
                txtNoDataFound.setVisibility(View.GONE);
                marksDetailList = new ArrayList<>();
                for (int i = 0; i < markSheetResponse.getMarkSheetDetails().size(); i++) {
                    // A sheet counts as published only when it has at least one marks entry and
                    // the first entry's flag equals "y", ignoring case; the rest of its entries
                    // are not checked.
                    if (markSheetResponse.getMarkSheetDetails().get(i).getMarksDetails().size() > 0 &&
                            markSheetResponse.getMarkSheetDetails().get(i).getMarksDetails().get(0).getIsPublished().equalsIgnoreCase("y")) {
                        marksDetailList.add(markSheetResponse.getMarkSheetDetails().get(i));


                        MarkSheetDetail basicMarkSheetDetail = markSheetResponse.getMarkSheetDetails().get(i);
                        ConsolidatedMarksheet consolidatedMarksheet = new ConsolidatedMarksheet();

                        consolidatedMarksheet.setTestName(basicMarkSheetDetail.getTestName());
                        consolidatedMarksheet.setPercentage(basicMarkSheetDetail.getPercentage());
                        consolidatedMarksheet.setTotalMarks(basicMarkSheetDetail.getTotalMarks());
                        consolidatedMarksheet.setMarksDetails(basicMarkSheetDetail.getMarksDetails());
                        consolidatedMarksheet.setGrade(basicMarkSheetDetail.getGrade());
                        consolidatedMarksheet.setRemarks(basicMarkSheetDetail.getRemarks());
                        consolidatedMarksheet.setAttendance(basicMarkSheetDetail.getAttendance());
                        consolidatedMarksheet.setRank(basicMarkSheetDetail.getRank());
                        consolidatedMarksheet.setFullMarks(basicMarkSheetDetail.getFullMarks());
                        consolidatedMarksheet.setWorkingDays(basicMarkSheetDetail.getWorkingDays());
                        consolidatedMarksheet.setDaysPresent(basicMarkSheetDetail.getDaysPresent());
                        // Basic rows carry id -1 and the name SIMPLE; they are never sent to the
                        // PDF routes, which only handle combined positions.
                        consolidatedMarksheet.setConsolidatedMarksheetId(-1);
                        consolidatedMarksheet.setConsolidatedMarksheetName("SIMPLE");
                        consolidatedMarksheetList.add(consolidatedMarksheet);

                    }
                }
                // Example: 4 sheets with 3 published gives basicMarksheetCount 3, so the first
                // combined row lands at position 3.
                basicMarksheetCount = marksDetailList.size();

                combinedMarksheetDetailList = new ArrayList<>();
                for (int i = 0; i < markSheetResponse.getCombinedMarksheetDetailList().size(); i++) {
                    combinedMarksheetDetailList.add(markSheetResponse.getCombinedMarksheetDetailList().get(i));
                    CombinedMarksheetDetail combinedMarksheetDetail = markSheetResponse.getCombinedMarksheetDetailList().get(i);
                    ConsolidatedMarksheet consolidatedMarksheet = new ConsolidatedMarksheet();
                    consolidatedMarksheet.setTestName(combinedMarksheetDetail.getCombinedTestName());
                    // Combined rows have no inline marks, so empty or zero values stand in; their
                    // document is loaded through the PDF routes using the combined test id.
                    consolidatedMarksheet.setPercentage(0.0f);
                    consolidatedMarksheet.setTotalMarks("0");
                    consolidatedMarksheet.setMarksDetails(null);
                    consolidatedMarksheet.setGrade("");
                    consolidatedMarksheet.setRemarks("");
                    consolidatedMarksheet.setAttendance("");
                    consolidatedMarksheet.setRank("");
                    consolidatedMarksheet.setWorkingDays("");
                    consolidatedMarksheet.setDaysPresent("");
                    consolidatedMarksheet.setFullMarks("");
                    consolidatedMarksheet.setConsolidatedMarksheetId(combinedMarksheetDetail.getCombinedTestId());
                    consolidatedMarksheet.setConsolidatedMarksheetName("COMBINED");
                    consolidatedMarksheetList.add(consolidatedMarksheet);
                }

                // Replaces the response's lists with the filtered ones so indices used by the
                // detail screen match the rows shown.
                markSheetResponse.setMarkSheetDetails(marksDetailList);
                markSheetResponse.setCombinedMarksheetDetailList(combinedMarksheetDetailList);

                // Whether the adapter shows percentages comes from the response's customizations,
                // so getMarksheetCustomizations must be present.
                markSheetAdapter = new MarksSheetListingAdapter(MarksSheetListingActivity.this, consolidatedMarksheetList, markSheetResponse.getMarksheetCustomizations().shouldShowPercentage());
                lvMarksSheet.setAdapter(markSheetAdapter);
            } else {
                // An empty or missing sheet list shows the no-data text and leaves the previous
                // adapter in place.
                txtNoDataFound.setVisibility(View.VISIBLE);
            }
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests a generated document URL for the row at position i, passing its consolidated id as
     * the combined test head id; userId comes from onCreate.
     */
    private void fetchFullMarkSheet(int i) {
        FullMarksheetInput input = new FullMarksheetInput();
        ConsolidatedMarksheet consolidatedMarksheet = consolidatedMarksheetList.get(i);
        input.setSchoolId(schoolId);
        input.setAcademicYearId(academicYearId);
        input.setSheetId(2);
        input.setUserId(userId);
        input.setCombinedTestHeadId(consolidatedMarksheet.getConsolidatedMarksheetId());
        MarksRestClient.getInstance().getApiService().fetchMarksheetURL(input).enqueue(new Callback<FullMarksheetResponse>() {
            @Override
            public void onResponse(Call<FullMarksheetResponse> call, Response<FullMarksheetResponse> response) {
                // The response is handled on a new thread, which starts the viewer with
                // fromMarksheet set only when the body reports isOk.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            FullMarksheetResponse fullMarksheetResponse = response.body();
                            if (fullMarksheetResponse.isOk()) {
                                String marksheetURL = fullMarksheetResponse.getFullMarksheetDetail().getUrl();
                                Intent intent = new Intent(MarksSheetListingActivity.this, FeeReceiptViewer.class);
                                intent.putExtra("fromMarksheet", true);
                                intent.putExtra("marksheetUrl", marksheetURL);
                                startActivity(intent);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<FullMarksheetResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onFailure(String failureMessage) {
        // The null check covers a call arriving before onCreate has bound the views.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
            // A null or empty message keeps the no-data text set by the layout.
            if (failureMessage != null && !failureMessage.equals("")) {
                txtNoDataFound.setText(failureMessage);
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up button closes this screen rather than navigating to a parent, and
            // the event is reported as handled.
            case android.R.id.home:
                finish();
                break;
            default:
                    /*
                    Call base class for default
                    implementation.
                   */
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
