/*
 * Lets the user pick a class, section and test head through three chained spinners and then opens
 * StudentAttendanceDetailActivity with the section and test-head IDs. onCreate loads the user's
 * school, academic-year and user IDs from SP, wires the spinners and sends one asynchronous
 * request whose response fills the class spinner. Each selection stores the chosen element's child
 * array in a field and fills the next spinner from it, so the array fields always back the current
 * adapters. A null child array yields an empty list instead of failing. The button click is
 * wrapped in a try so a missing selection is reported rather than crashing.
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
import com.peltavio.marksModule.models.request.FetchCSTestHeadsForAttendanceInput;
import com.peltavio.marksModule.models.response.core.ClassDetailForAttendance;
import com.peltavio.marksModule.models.response.core.SectionForAttendance;
import com.peltavio.marksModule.models.response.core.TestHeadForAttendance;
import com.peltavio.marksModule.models.response.wrapper.FetchCSTestHeadsForAttendanceOutput;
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

public class AttendanceUploadFilterActivity extends AppCompatActivity implements View.OnClickListener {
    int academicYearId, userTypeId;
    /**
     * Arrays behind the spinners, with names added in array order, so spinner position i maps to
     * element i. Each is replaced whenever the level above changes selection.
     */
    ClassDetailForAttendance[] classDetailForAttendances;
    SectionForAttendance[] sectionForAttendances;
    TestHeadForAttendance[] testHeadForAttendances;
    long userId;
    long schoolId;
    Spinner spnClassName, spnSectionName, spnTestHeadName;
    Button btnFetchStudents;
    /**
     * Set by the populate methods as selections cascade. Only the section ID and test-head ID are
     * sent in the intent.
     */
    long selectedClassSectionId, selectedClassId, selectedTestHeadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_attendance_filter);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_attendance));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        initValues();
        // initValues runs before the fetch because the request needs its IDs, and initViews runs
        // before it because the response sets an adapter on spnClassName.
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,getClass().getSimpleName(),"Upload Attendance Grades");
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
        btnFetchStudents = findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);

        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index, long arg3) {

                // The guard covers selection events that arrive before a successful response has
                // stored the class array.
                if(classDetailForAttendances == null)return;

                // Setting the section adapter makes that spinner select its first item on the next
                // layout, which in turn fills the test-head spinner.
                List<String> sectionNameList = populateSectionSpinner(classDetailForAttendances[index]);
                ArrayAdapter<String> sectionNameDataAdapter =
                        new ArrayAdapter<String>(AttendanceUploadFilterActivity.this,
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
                // If the chosen class had no sections, the field is null and the test-head spinner
                // stays empty.
                if (sectionForAttendances == null) return;

                List<String> testHeadNameList = populateTestHeadSpinner(sectionForAttendances[index]);
                ArrayAdapter<String> testHeadNameDataAdapter =
                        new ArrayAdapter<String>(AttendanceUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, testHeadNameList);
                testHeadNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(testHeadNameDataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Records the class ID and stores its sections. A null section array returns an empty list,
     * leaving sectionForAttendances null so the section listener returns early.
     */
    private List<String> populateSectionSpinner(ClassDetailForAttendance classDetailForAttendance){
        selectedClassId = classDetailForAttendance.getId();
        List<String> sectionNameList = new ArrayList<>();

        // For example, sections A and B produce ["A", "B"], and position 1 maps back to
        // sectionForAttendances[1].
        this.testHeadForAttendances = null;
        spnTestHeadName.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new ArrayList<String>()));
        this.sectionForAttendances = classDetailForAttendance.getSectionForAttendances();
        if(this.sectionForAttendances == null)return sectionNameList;

        for (SectionForAttendance section : sectionForAttendances) {
            sectionNameList.add(section.getName());
        }
        return sectionNameList;
    }

    private List<String> populateTestHeadSpinner(SectionForAttendance sectionForAttendance){
        // Records the ID sent as selectedClassSectionId and stores the section's test heads, which
        // the button click later indexes.
        selectedClassSectionId = sectionForAttendance.getId();
        List<String> testHeadNameList = new ArrayList<>();
        this.testHeadForAttendances = sectionForAttendance.getTestHeadForAttendances();
        // A section without test heads gives an empty spinner and leaves testHeadForAttendances
        // null.
        if(testHeadForAttendances == null)return testHeadNameList;

        for (TestHeadForAttendance testHead : testHeadForAttendances) {
            testHeadNameList.add(testHead.getName());
        }
        return testHeadNameList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btnFetchStudents:

               // If no test heads are loaded, or the spinner has no selection
               // (getSelectedItemPosition returns -1), the lookup throws. The catch reports the
               // exception via AppUtils.sendExceptionToServer and opens nothing.
               try {
                   // The test-head ID is taken from the spinner's current position at click time,
                   // e.g. position 0 gives testHeadForAttendances[0].getId().
                   selectedTestHeadId = testHeadForAttendances[spnTestHeadName.getSelectedItemPosition()].getId();

                   Intent intent = new Intent(AttendanceUploadFilterActivity.this, StudentAttendanceDetailActivity.class);
                   intent.putExtra("selectedClassSectionId", selectedClassSectionId);
                   intent.putExtra("selectedTestHeadId", selectedTestHeadId);
                   startActivity(intent);
               }catch (Exception e) {
                   e.printStackTrace();
                   AppUtils.sendExceptionToServer(e,"Issue is Attempt to read null array");
               }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built once on first showProgress and reused; it is non-cancelable so the filters cannot
     * change while the request is pending.
     */
    private Dialog pdProgress;

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, AttendanceUploadFilterActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // A finishing activity skips the dismiss entirely.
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
     * Sends the IDs loaded by initValues. Retrofit's enqueue delivers onResponse and onFailure on
     * Android's main thread, so the spinner can be updated directly.
     */
    private void fetchMarksUploadFilterData() {

        showProgress();

        FetchCSTestHeadsForAttendanceInput input = new FetchCSTestHeadsForAttendanceInput();
        input.setAcademicYearId(academicYearId);
        input.setSchoolId(schoolId);
        input.setUserId(userId);

        Call<FetchCSTestHeadsForAttendanceOutput> call = MarksRestClient.getInstance().getApiService().fetchClassSectionTestHeadForAttendance(input);
        call.enqueue(new Callback<FetchCSTestHeadsForAttendanceOutput>() {
            @Override
            public void onResponse(Call<FetchCSTestHeadsForAttendanceOutput> call,
                                   Response<FetchCSTestHeadsForAttendanceOutput> response) {

                // An HTTP error or a not-ok body only hides the progress dialog, leaving every
                // spinner empty.
                if (!response.isSuccessful() || !response.body().isOk()) {
                    hideProgress();
                    return;
                }

                // This local copy shadows the field. A null list becomes an empty array, so after
                // any successful response the field is non-null and the class spinner simply shows
                // no items.
                ClassDetailForAttendance[] classDetailForAttendances = response.body().getClassDetailForAttendances();
                if(classDetailForAttendances == null)
                    classDetailForAttendances = new ClassDetailForAttendance[0];
                // The field is set before the adapter because the class listener, fired by the new
                // adapter, indexes into it.
                AttendanceUploadFilterActivity.this.classDetailForAttendances = classDetailForAttendances;
                List<String> classNameList = populateClassNameSpinner(AttendanceUploadFilterActivity.this.classDetailForAttendances);
                ArrayAdapter<String> ClassNameDataAdapter =
                        new ArrayAdapter<String>(AttendanceUploadFilterActivity.this,
                                android.R.layout.simple_spinner_item, classNameList);
                ClassNameDataAdapter.setDropDownViewResource
                        (android.R.layout.simple_spinner_dropdown_item);
                spnClassName.setAdapter(ClassNameDataAdapter);
                hideProgress();
            }

            private List<String> populateClassNameSpinner(ClassDetailForAttendance[] classDetails) {
                List<String> classNameList = new ArrayList<>();
                // A null input returns an empty list, so the class spinner still receives an
                // adapter.
                if(classDetails == null)return classNameList;

                for (ClassDetailForAttendance classDetail : classDetails) {
                    classNameList.add(classDetail.getName());
                }
                return classNameList;
            }

            @Override
            public void onFailure(Call<FetchCSTestHeadsForAttendanceOutput> call, Throwable t) {
                // On network failure the user is told and the screen closes, as its spinners stay empty.
                Toast.makeText(AttendanceUploadFilterActivity.this, "Unable to load data. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                hideProgress();
                finish();
            }
        });

    }



}
