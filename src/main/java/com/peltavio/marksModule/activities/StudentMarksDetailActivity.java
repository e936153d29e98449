/*
 * Runs a fixed chain of server calls. onCreate reads three ids from the intent and calls
 * fetchFullMarks, whose reply sets fullMarks and then calls fetchStudents; that stores the student
 * list and builds a StudentMarksAdapter from it and fullMarks. The upload button sends that same
 * list object, and every reply to the upload fetches the students again. Full marks must load
 * before the students, because the adapter receives fullMarks only when it is built.
 */
package com.peltavio.marksModule.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.marksModule.adapters.StudentMarksAdapter;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.SP;

import org.json.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks entry for one class section, test and subject (from MarksUploadFilterActivity): the full
 * marks and the students' marks as stored, edited per student and uploaded; after an upload the
 * list is fetched again, so it shows what the server stored.
 */
public class StudentMarksDetailActivity extends AppCompatActivity implements StudentMarksAdapter.RecyclerViewStudentMarksAdapterListener {

    /**
     * Each id defaults to 0 when its extra is missing and is then sent to the server as is.
     */
    private long selectedClassSectionId, selectedTestHeadId, selectedCSSId;
    /**
     * Stays empty when the full-marks reply can't be parsed. The students still load, and the
     * adapter then gets the empty string.
     */
    private String fullMarks = "";
    /**
     * Null until the first successful student fetch. It is the same list object the adapter
     * receives and the upload sends.
     */
    private List<StudentMarksDetail> studentMarksDetails;
    private RecyclerView rvStudentMarks;
    private TextView txtNoStudentsFound;
    private Button btnUploadMarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__student_marks);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.upload_marks));
        }
        selectedClassSectionId = getIntent().getLongExtra("selectedClassSectionId", 0);
        selectedTestHeadId = getIntent().getLongExtra("selectedTestHeadId", 0);
        selectedCSSId = getIntent().getLongExtra("selectedCSSId", 0);
        rvStudentMarks = findViewById(R.id.rvStudentMarks);
        txtNoStudentsFound = findViewById(R.id.txtNoStudentsFound);
        btnUploadMarks = findViewById(R.id.btnUploadMarks);
        rvStudentMarks.setLayoutManager(new LinearLayoutManager(this));
        btnUploadMarks.setOnClickListener(v -> uploadMarks());
        fetchFullMarks();
    }

    private void fetchFullMarks() {
        MarksRestClient.getInstance().getApiService().fetchFullMarksForClassSectionSubject(SP.USER_ID(), SP.SCHOOL_ID(),
                SP.ACADEMIC_YEAR_ID(), selectedTestHeadId, selectedCSSId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is parsed by hand. Retrofit's body() is null on an HTTP error, and
                    // that NullPointerException falls into the catch, as does a missing key or bad
                    // JSON.
                    fullMarks = new JSONObject(response.body().string()).getJSONObject("responseObject").getString("fullMarks");
                } catch (Exception e) {
                    Toast.makeText(StudentMarksDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Runs after both a parsed and an unparsed reply, so only a network failure in
                // onFailure stops the chain and leaves the list unloaded.
                fetchStudents();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(StudentMarksDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchStudents() {
        FetchMarksByUserInput input = new FetchMarksByUserInput();
        input.setUserId(SP.USER_ID());
        input.setSchoolId(SP.SCHOOL_ID());
        input.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        input.setClassSectionId(selectedClassSectionId);
        input.setTestHeadId(selectedTestHeadId);
        input.setClassSectionSubjectId(selectedCSSId);
        MarksRestClient.getInstance().getApiService().fetchMarksByUser(input).enqueue(new Callback<FetchMarksByUserOutput>() {
            @Override
            public void onResponse(Call<FetchMarksByUserOutput> call, Response<FetchMarksByUserOutput> response) {
                // isSuccessful is checked first because body() is null on an HTTP error. An ok
                // reply with an empty list shows the empty text and hides the upload button.
                if (response.isSuccessful() && response.body().isOk()) {
                    studentMarksDetails = response.body().getStudentMarksDetails();
                    txtNoStudentsFound.setVisibility(studentMarksDetails.isEmpty() ? View.VISIBLE : View.GONE);
                    btnUploadMarks.setVisibility(studentMarksDetails.isEmpty() ? View.GONE : View.VISIBLE);
                    // A fresh adapter is built on each fetch, so after an upload the rows show the
                    // marks as the refetch returned them.
                    rvStudentMarks.setAdapter(new StudentMarksAdapter(studentMarksDetails, StudentMarksDetailActivity.this, StudentMarksDetailActivity.this, fullMarks));
                } else {
                    // A failed or not-ok reply shows the empty text but leaves any earlier adapter
                    // and upload button as they were.
                    txtNoStudentsFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FetchMarksByUserOutput> call, Throwable t) {
                Toast.makeText(StudentMarksDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadMarks() {
        UploadStudentMarksInput input = new UploadStudentMarksInput();
        input.userId = SP.USER_ID();
        input.schoolId = SP.SCHOOL_ID();
        input.academicYearId = SP.ACADEMIC_YEAR_ID();
        input.testHeadId = selectedTestHeadId;
        input.classSectionSubjectId = selectedCSSId;
        // The list shared with the adapter, sent with its current contents.
        input.marksDetails = studentMarksDetails;
        MarksRestClient.getInstance().getApiService().uploadMarksByUser(input).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The server's message is shown whatever the outcome, because isOk isn't read
                    // here.
                    Toast.makeText(StudentMarksDetailActivity.this, new JSONObject(response.body().string()).getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(StudentMarksDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Refetches even when the message couldn't be read. A network failure skips the
                // refetch.
                fetchStudents();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(StudentMarksDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onImageClicked(int position) {
        // Image taps only show a coming-soon notice.
        Toast.makeText(this, getString(R.string.feature_coming_soon), Toast.LENGTH_SHORT).show();
    }
}
