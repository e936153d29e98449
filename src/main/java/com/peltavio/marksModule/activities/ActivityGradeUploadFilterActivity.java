/*
 * Lets the user narrow activity-grade upload to one class, section, test head and activity through
 * four chained spinners, then opens StudentActivityGradesDetailActivity with the chosen IDs.
 * onCreate loads the school, user and academic-year IDs from SP, wires the spinners and makes one
 * asynchronous request whose response fills the class spinner. Each selection listener takes the
 * array element at the chosen position, stores that element's child array in a field and fills the
 * next spinner from it. The fields classDetailForActivities, sectionForActivities,
 * testHeadForActivities and activityDetails therefore hold the data behind each spinner's current
 * adapter. A non-cancelable progress dialog covers the screen from the request until its response
 * or failure.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.response.core.ActivityDetail;
import com.peltavio.marksModule.models.response.core.ClassDetailForActivity;
import com.peltavio.marksModule.models.response.core.SectionForActivity;
import com.peltavio.marksModule.models.response.core.TestHeadForActivity;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityGradeUploadFilterActivity extends AppCompatActivity implements View.OnClickListener {
    int academicYearId, userTypeId;
    /**
     * Each array is the source of one spinner's adapter, with names added in array order, so
     * spinner position i always maps back to element i.
     */
    ClassDetailForActivity[] classDetailForActivities;
    SectionForActivity[] sectionForActivities;
    TestHeadForActivity[] testHeadForActivities;
    long userId;
    long schoolId;

    Spinner spnClassName, spnSectionName, spnTestHeadName, spnSubjectName;
    Button btnFetchStudents;
    /**
     * The first three IDs are set as side effects of the populate methods when a spinner selection
     * moves down a level; selectedActivityId is read only when the button is clicked.
     */
    long selectedClassSectionId, selectedClassId, selectedTestHeadId, selectedActivityId;
    ActivityDetail[] activityDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_activity_grades_filter);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades));
            if("ivws".equals("saintpauls"))
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades_st_pauls));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // initValues must run before the fetch because the request carries those IDs, and
        // initViews must run before it because the response handler sets an adapter on
        // spnClassName.
        initValues();
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,getClass().getSimpleName(),"Upload Activity Grades");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
    }

    private void initViews() {
        spnClassName = findViewById(R.id.spnClassName);
        spnSectionName = findViewById(R.id.spnSectionName);
        spnTestHeadName = findViewById(R.id.spnTestHeadName);
        spnSubjectName = findViewById(R.id.spnSubjectName);
        btnFetchStudents = findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);

        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index, long arg3) {

                // The guard covers any selection event that arrives before the server response has
                // stored the class array.
                if (classDetailForActivities == null) return;

                // Replacing the section adapter makes that spinner report its first item as
                // selected on the next layout, so picking a class cascades through sections, test
                // heads and activities.
                List<String> sectionNameList = populateSectionSpinner(classDetailForActivities[index]);
                ArrayAdapter<String> sectionNameDataAdapter =
                        new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, sectionNameList);
                sectionNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnSectionName.setAdapter(sectionNameDataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index, long arg3) {
                if (sectionForActivities == null) return;

                // The index is valid here because the section names were built from
                // sectionForActivities in the same order.
                List<String> testHeadNameList = populateTestHeadSpinner(sectionForActivities[index]);
                ArrayAdapter<String> testHeadNameDataAdapter =
                        new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, testHeadNameList);
                testHeadNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(testHeadNameDataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        spnTestHeadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index, long arg3) {

                if (testHeadForActivities == null) return;

                // The subject spinner lists activity names, so its positions index into
                // activityDetails.
                List<String> subjectNameList = populateSubjectSpinner(testHeadForActivities[index]);
                ArrayAdapter<String> activityNameDataAdapter =
                        new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, subjectNameList);
                activityNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnSubjectName.setAdapter(activityNameDataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


    }

    /**
     * Records the chosen class ID and replaces sectionForActivities with that class's sections.
     * For example, a class with sections A and B returns ["A", "B"], and section position 1 later
     * resolves to sectionForActivities[1].
     */
    private List<String> populateSectionSpinner(ClassDetailForActivity classDetailForActivity){
        selectedClassId = classDetailForActivity.getId();
        List<String> sectionNameList = new ArrayList<>();
        // The lower spinners are emptied here; a class with no sections leaves them so, since an
        // empty adapter fires no selection event.
        this.testHeadForActivities = null;
        this.activityDetails = null;
        spnTestHeadName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
        spnSubjectName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
        this.sectionForActivities = classDetailForActivity.getSectionForActivities();
        for (SectionForActivity section : sectionForActivities) {
            sectionNameList.add(section.getName());
        }
        return sectionNameList;
    }

    /**
     * Records the section ID that is later passed as selectedClassSectionId, and swaps in that
     * section's test heads.
     */
    private List<String> populateTestHeadSpinner(SectionForActivity sectionForActivity){

        selectedClassSectionId = sectionForActivity.getId();

        List<String> testHeadNameList = new ArrayList<>();
        this.activityDetails = null;
        spnSubjectName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
        this.testHeadForActivities = sectionForActivity.getTestHeadForActivities();
        for (TestHeadForActivity testHead : testHeadForActivities) {
            testHeadNameList.add(testHead.getName());
        }
        return testHeadNameList;
    }

    /**
     * Records the test head ID and keeps its activities in activityDetails so the button click can
     * resolve the selected position to an activity ID.
     */
    private List<String> populateSubjectSpinner(TestHeadForActivity testHeadForActivity){

        selectedTestHeadId = testHeadForActivity.getId();

        List<String> subjectNameList = new ArrayList<>();

        this.activityDetails = testHeadForActivity.getActivityDetail();
        for (ActivityDetail activityDetail : this.activityDetails) {
            subjectNameList.add(activityDetail.getName());
        }

        return subjectNameList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btnFetchStudents:

                // The activity ID is resolved at click time from the subject spinner's current
                // position. For example, position 2 gives activityDetails[2].getId().
                if (activityDetails == null || spnSubjectName.getSelectedItemPosition() < 0) {
                    break;
                }
                selectedActivityId =  activityDetails[spnSubjectName.getSelectedItemPosition()].getId();

                Intent intent = new Intent(ActivityGradeUploadFilterActivity.this, StudentActivityGradesDetailActivity.class);
                // Three long extras are sent under these exact keys; the class ID is not included.
                intent.putExtra("selectedClassSectionId", selectedClassSectionId);
                intent.putExtra("selectedTestHeadId", selectedTestHeadId);
                intent.putExtra("selectedActivityId", selectedActivityId);
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created lazily on first use and reused afterwards; it is non-cancelable, so the spinners
     * cannot be used while the request is pending.
     */
    private Dialog pdProgress;

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, ActivityGradeUploadFilterActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Once the activity is finishing, the dialog is left alone.
        if (isFinishing())
        {
            return;
        }
        if (pdProgress != null && pdProgress.isShowing()) {
            if (!isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * Uses the IDs loaded by initValues. Retrofit's enqueue runs the call off the main thread and
     * delivers the callbacks on the main thread on Android, which is why the handlers update the
     * spinners directly.
     */
    private void fetchMarksUploadFilterData() {

        showProgress();

        FetchCSSTestHeadsForActivityInput input = new FetchCSSTestHeadsForActivityInput();
        input.setAcademicYearId(academicYearId);
        input.setSchoolId(schoolId);
        input.setUserId(userId);

        Call<FetchCSSTestHeadsForActivityOutput> call = MarksRestClient.getInstance().getApiService().fetchClassSectionTestHeadForActivity(input);
        call.enqueue(new Callback<FetchCSSTestHeadsForActivityOutput>() {
            @Override
            public void onResponse(Call<FetchCSSTestHeadsForActivityOutput> call,
                                   Response<FetchCSSTestHeadsForActivityOutput> response) {

                // An HTTP error or a body whose isOk() is false only hides the progress dialog, so
                // all spinners stay empty.
                if (!response.isSuccessful() || !response.body().isOk()) {
                    hideProgress();
                    return;
                }

                // The field is assigned before the adapter is set because the class listener,
                // fired by the new adapter, reads this array.
                classDetailForActivities = response.body().getClassDetailForActivities();

                List<String> classNameList = populateClassNameSpinner(classDetailForActivities);

                ArrayAdapter<String> ClassNameDataAdapter =
                        new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, classNameList);
                ClassNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnClassName.setAdapter(ClassNameDataAdapter);

                hideProgress();
            }

            // Builds class names in array order so spinner positions match
            // classDetailForActivities indexes.
            private List<String> populateClassNameSpinner(ClassDetailForActivity[] classDetails) {
                List<String> classNameList = new ArrayList<>();
                for (ClassDetailForActivity classDetail : classDetails) {
                    classNameList.add(classDetail.getName());
                }
                return classNameList;
            }

            @Override
            public void onFailure(Call<FetchCSSTestHeadsForActivityOutput> call, Throwable t) {
                // On network failure the user is told and the screen closes, as its spinners stay empty.
                Toast.makeText(ActivityGradeUploadFilterActivity.this, "Unable to load data. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                hideProgress();
                finish();
            }
        });

    }



}
