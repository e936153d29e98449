/*
 * Fetches the results of one exam for the groups and date range passed in the intent, and lists
 * them. onCreate reads EXAM_ID, examinationName, DIARIES, FROM_DATE and TO_DATE, combines them
 * with the stored user, school and academic-year ids into an ExaminationResultsRequest, and sends
 * it asynchronously. The RecyclerView has a layout manager from the start but receives a
 * ResultDetailsAdapter only when the reply is ok; otherwise a toast is shown.
 */
package com.peltavio.newexaminationmodule.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.ResultDetailsAdapter;
import com.peltavio.newexaminationmodule.models.request.ExaminationResultsRequest;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationResultsResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.SP;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The students' results of one exam (the filter's groups and dates), one ResultDetailsAdapter row each. */
public class ResultDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        // The extra key here is EXAM_ID, while IndividualResultDetails reads examinationId; a
        // missing extra gives 0, which is still sent.
        int examinationId = getIntent().getIntExtra("EXAM_ID", 0);
        String examinationName = getIntent().getStringExtra("examinationName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(examinationName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView rvResultDetail = findViewById(R.id.rvResultDetail);
        rvResultDetail.setLayoutManager(new LinearLayoutManager(this));

        ExaminationResultsRequest request = new ExaminationResultsRequest();
        request.setUserId(SP.USER_ID());
        request.setSchoolId(SP.SCHOOL_ID());
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        // DIARIES must be a string ArrayList extra; if it is absent, the group ids are set to
        // null.
        request.setGroupIds(getIntent().getStringArrayListExtra("DIARIES"));
        request.setFromDate(getIntent().getStringExtra("FROM_DATE"));
        request.setToDate(getIntent().getStringExtra("TO_DATE"));
        request.setExaminationId(examinationId);
        ExaminationRestClient.getInstance().getApiService().fetchExaminationResults(request).enqueue(new Callback<ExaminationResultsResponse>() {
            @Override
            public void onResponse(Call<ExaminationResultsResponse> call, Response<ExaminationResultsResponse> response) {
                // A null body covers non-2xx HTTP replies, and a body with isOk false is treated
                // the same way.
                if (response.body() != null && response.body().isOk()) {
                    List<com.peltavio.newexaminationmodule.models.response.core.ResultDetail2> list = response.body().getResponseObject();
                    // The exam id and name are passed on to the adapter along with the result
                    // rows.
                    rvResultDetail.setAdapter(new ResultDetailsAdapter(ResultDetailActivity.this, list, examinationId, examinationName));
                } else {
                    Toast.makeText(ResultDetailActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExaminationResultsResponse> call, Throwable t) {
                // Reached on transport failures such as no network, with a different message
                // string from the bad-reply branch.
                Toast.makeText(ResultDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
