/*
 * Walks the user through four chained drop-downs (class, section, test, subject) and then opens
 * StudentMarksDetailActivity with the chosen ids. onCreate reads the school, user and
 * academic-year ids from SP and attaches the spinner listeners. It then makes one network call
 * whose response carries the whole nested tree: classes hold sections, sections hold test heads,
 * and test heads hold subjects. Each selection refills the next spinner from the array held in a
 * field, and every spinner list starts with a "Select ..." prompt, so spinner position n maps to
 * array index n - 1. The fetch button checks every level and passes the selected ids on as intent
 * extras.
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
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsInput;
import com.peltavio.marksModule.models.response.core.ClassDetail;
import com.peltavio.marksModule.models.response.core.Section;
import com.peltavio.marksModule.models.response.core.Subject;
import com.peltavio.marksModule.models.response.core.TestHead;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsOutput;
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

public class MarksUploadFilterActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner spnClassName, spnSectionName, spnTestHeadName, spnSubjectName;
    long schoolId, userId;
    int userTypeId, academicYearId;
    private Dialog pdProgress;
    /**
     * Each array backs the spinner one level below its owner and is replaced whenever the level
     * above changes. For example, sections always belongs to the class that was picked last, so a
     * section position is resolved against that class's list only.
     */
    ClassDetail[] classDetails;
    Section[] sections;
    TestHead[] testHeads;
    Subject[] subjects;
    Button btnFetchStudents;
    /**
     * The first three ids are set as side effects of the populate methods when a row is picked,
     * not when the button is clicked. selectedCSSId is set only in onClick, and selectedClassId is
     * recorded but never put into the intent.
     */
    long selectedClassId, selectedClassSectionId, selectedTestHeadId, selectedCSSId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_marks_filter);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_marks));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // The ids must be loaded before the request below, which sends academicYearId, schoolId
        // and userId.
        initValues();
        initViews();
        // This runs after initViews because the response callback sets the adapter on spnClassName
        // and relies on the listeners already being attached.
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Upload Marks");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the class spinner moves back to the prompt, its listener swaps the section list for
        // a prompt-only adapter, so the user rebuilds the chain after returning from the details
        // screen. The null check covers any call made before initViews has assigned the field.
        if (spnClassName != null)
            spnClassName.setSelection(0);
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
    }

    private void initViews() {

        spnClassName = (Spinner) findViewById(R.id.spnClassName);
        spnSectionName = (Spinner) findViewById(R.id.spnSectionName);
        spnTestHeadName = (Spinner) findViewById(R.id.spnTestHeadName);
        spnSubjectName = (Spinner) findViewById(R.id.spnSubjectName);
        spnClassName.setEnabled(true);
        spnSectionName.setEnabled(true);
        spnTestHeadName.setEnabled(true);
        spnSubjectName.setEnabled(true);
        btnFetchStudents = findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row. Choosing it resets the section spinner to just
                // "Select Section" and returns before the classDetails[position - 1] lookup, which
                // would otherwise ask for index -1.
                if (position == 0) {
                    List<String> list = new ArrayList<>();
                    list.add("Select Section");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnSectionName.setAdapter(adapter);
                    return;
                }
                // classDetails is still null until the fetch succeeds, so a selection before then
                // leaves the section spinner unchanged.
                if (classDetails == null) return;
                // Because of the prompt offset, picking the third row (position 2) reads
                // classDetails[1].
                List<String> list = populateSectionSpinner(classDetails[position - 1]);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSectionName.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This follows the class listener's pattern one level down: the prompt resets the
                // test spinner, and other positions index sections with position - 1.
                if (position == 0) {
                    List<String> list = new ArrayList<>();
                    list.add("Select Test");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnTestHeadName.setAdapter(adapter);
                    return;
                }
                if (sections == null) return;
                List<String> list = populateTestHeadSpinner(sections[position - 1]);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnTestHeadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the same pattern for subjects. A real test row records
                // selectedTestHeadId and loads that test's subjects.
                if (position == 0) {
                    List<String> list = new ArrayList<>();
                    list.add("Select Subject");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnSubjectName.setAdapter(adapter);
                    return;
                }
                if (testHeads == null) return;
                List<String> list = populateSubjectSpinner(testHeads[position - 1]);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSubjectName.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Besides building the label list, this stores the class id and replaces the shared sections
     * array. The section listener indexes into that array later, so the two stay in step only
     * while this runs before any section choice. If the class has null sections, the list holds
     * only the prompt.
     */
    private List<String> populateSectionSpinner(ClassDetail classDetail) {
        selectedClassId = classDetail.getId();
        List<String> list = new ArrayList<>();
        list.add("Select Section");
        sections = classDetail.getSections();
        if (sections != null)
            for (Section section: sections) {
                list.add(section.getName());
            }
        return list;
    }
    /**
     * This mirrors populateSectionSpinner: it records the section id and swaps in that section's
     * testHeads.
     */
    private List<String> populateTestHeadSpinner(Section section){
        selectedClassSectionId = section.getId();
        List<String> list = new ArrayList<>();
        list.add("Select Test");
        testHeads = section.getTestHeads();
        if(testHeads != null)
            for(TestHead testHead : testHeads){
                list.add(testHead.getName());
            }
        return list;
    }
    /**
     * This records the test head id and swaps in its subjects. onClick later uses this array to
     * resolve the final subject id.
     */
    private List<String> populateSubjectSpinner(TestHead testHead) {
        selectedTestHeadId = testHead.getId();
        List<String> list = new ArrayList<>();
        list.add("Select Subject");
        subjects = testHead.getSubjects();
        if (subjects != null)
            for (Subject subject: subjects) {
                list.add(subject.getName());
            }
        return list;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnFetchStudents) {
            // The checks run from the top level down, so the first unset spinner decides which
            // toast appears and nothing else is checked.
            if (spnClassName.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select a class.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spnSectionName.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select a section.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spnTestHeadName.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select a test.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spnSubjectName.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select a subject.", Toast.LENGTH_SHORT).show();
                return;
            }
            // subjects is indexed with the same prompt offset. For example, subject position 1
            // reads subjects[0], and that row's id becomes selectedCSSId.
            if (subjects != null && spnSubjectName.getSelectedItemPosition() > 0) {
                selectedCSSId = subjects[spnSubjectName.getSelectedItemPosition() - 1].getId();
                Intent intent = new Intent(MarksUploadFilterActivity.this, StudentMarksDetailActivity.class);
                // The extra keys match the field names; the class id is not sent.
                intent.putExtra("selectedClassSectionId", selectedClassSectionId);
                intent.putExtra("selectedTestHeadId", selectedTestHeadId);
                intent.putExtra("selectedCSSId", selectedCSSId);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar up arrow enabled in onCreate comes here as android.R.id.home and simply
        // closes this screen.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    public void showProgress() {
        // The dialog is created once and reused. It is not cancelable, so it stays up until
        // hideProgress is called.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }
    public void hideProgress() {
        // The dialog is dismissed only while the activity is not finishing and the dialog is
        // actually showing. Calling this when nothing is displayed does nothing.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    // ======================================================API CALLS====================================================================
    private void fetchMarksUploadFilterData() {
        // Every path of the callback below calls hideProgress, so the dialog shown here never
        // stays up after the call ends.
        showProgress();
        FetchCSSTestHeadsInput fetchCSSTestHeadsInput = new FetchCSSTestHeadsInput();
        fetchCSSTestHeadsInput.setAcademicYearId(academicYearId);
        fetchCSSTestHeadsInput.setSchoolId(schoolId);
        fetchCSSTestHeadsInput.setUserId(userId);
        MarksRestClient.getInstance().getApiService().fetchClassSectionSubjectTestHeadsForUser(fetchCSSTestHeadsInput).enqueue(new Callback<FetchCSSTestHeadsOutput>() {
            @Override
            public void onResponse(Call<FetchCSSTestHeadsOutput> call, Response<FetchCSSTestHeadsOutput> response) {
                // Data is used only when the HTTP status is successful and the body's isOk flag is
                // set. The response also becomes the source for every lower-level array, through
                // classDetails.
                if (response.isSuccessful() && response.body().isOk()) {
                    classDetails = response.body().getClassDetails();
                    List<String> list = populateClassNameSpinner(classDetails);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarksUploadFilterActivity.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnClassName.setAdapter(adapter);
                    hideProgress();
                } else {
                    // If there is nothing to choose from, the user is told and the screen closes
                    // instead of showing empty spinners.
                    Toast.makeText(MarksUploadFilterActivity.this, "No Tests found.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<FetchCSSTestHeadsOutput> call, Throwable t) {
                // A transport failure removes the dialog, tells the user and closes the screen,
                // since no adapter is set on the class spinner and classDetails stays null.
                Toast.makeText(MarksUploadFilterActivity.this, "Unable to load data. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                hideProgress();
                finish();
            }

            // This builds the class labels with the same prompt-first rule, keeping position n
            // aligned with classDetails[n - 1]. A null array yields just "Select Class".
            private List<String> populateClassNameSpinner(ClassDetail[] classDetails) {
                List<String> list = new ArrayList<>();
                list.add("Select Class");
                if (classDetails != null)
                    for (ClassDetail classDetail: classDetails) {
                        list.add(classDetail.getName());
                    }
                return list;
            }
        });

    }
}
