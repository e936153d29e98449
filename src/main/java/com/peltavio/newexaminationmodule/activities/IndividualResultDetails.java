/*
 * Loads one student's graded submission for an exam and shows it as swipeable pages. onCreate
 * builds an IndividualResultRequest from the stored session ids plus the intent's examinationId,
 * studentId and submissionId, then sends it asynchronously, so the ViewPager has no adapter until
 * a good reply arrives. On success the callback turns the reply's question lists into fragments
 * and installs a pager adapter over that fixed list. Either failure path shows a toast and leaves
 * the pager empty.
 */
package com.peltavio.newexaminationmodule.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.fragments.ViewResultFragment;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.request.IndividualResultRequest;
import com.peltavio.newexaminationmodule.models.response.core.ResultQuestionsData2;
import com.peltavio.newexaminationmodule.models.response.core.SubjectiveSubmissionData;
import com.peltavio.newexaminationmodule.models.response.wrapper.IndividualResultResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One student's submission of an exam: a ViewResultFragment page per question, objective first. */
public class IndividualResultDetails extends AppCompatActivity {

    /** Read by ViewResultFragment for the page's question. */
    public List<ExamOptionsSelected> examOptionsSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_result_detail);
        // The action bar is null when the theme has none, so the title and up arrow are set only
        // if it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("examinationName"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ViewPager viewpager = findViewById(R.id.viewpager);
        IndividualResultRequest request = new IndividualResultRequest();
        request.setSchoolId(SP.SCHOOL_ID());
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        request.setUserId(SP.USER_ID());
        // A missing examinationId extra becomes 0; missing studentId or submissionId extras become
        // null strings in the request.
        request.setExaminationId(getIntent().getIntExtra("examinationId", 0));
        request.setStudentId(getIntent().getStringExtra("studentId"));
        request.setSubmissionId(getIntent().getStringExtra("submissionId"));
        ExaminationRestClient.getInstance().getApiService().fetchIndividualResultDetails(request).enqueue(new Callback<IndividualResultResponse>() {
            @Override
            public void onResponse(Call<IndividualResultResponse> call, Response<IndividualResultResponse> response) {
                // Retrofit gives a null body for non-2xx replies, so this check covers HTTP errors
                // as well as a body with isOk false.
                if (response.body() == null || !response.body().isOk()) {
                    Toast.makeText(IndividualResultDetails.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Page order example: 3 objective and 2 subjective items give positions 0 to 2
                // with a question and a null submission, then 3 and 4 with a null question and a
                // submission, for a count of 5.
                List<Fragment> pages = new ArrayList<>();
                for (ResultQuestionsData2 q : response.body().getResponseObject().getObjectiveQuestions()) {
                    pages.add(ViewResultFragment.newInstance(q, null));
                }
                for (SubjectiveSubmissionData s : response.body().getResponseObject().getSubjectiveQuestions()) {
                    pages.add(ViewResultFragment.newInstance(null, s));
                }
                // getItem hands back the prebuilt fragments, and only the visible page is moved to
                // RESUMED.
                viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages.get(position);
                    }

                    @Override
                    public int getCount() {
                        return pages.size();
                    }
                });
            }

            @Override
            public void onFailure(Call<IndividualResultResponse> call, Throwable t) {
                Toast.makeText(IndividualResultDetails.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
