/*
 * Lists the examinations for the signed-in user and refreshes that list each time the screen comes
 * to the foreground. Each load checks connectivity, shows a blocking progress dialog, and posts a
 * request built from the stored school, academic year and user ids. The request goes to one of two
 * endpoints, chosen by the user type. The asynchronous Retrofit callback hides the dialog, then
 * either hands the returned items to the RecyclerView adapter or reveals txtExamsFound; a
 * transport failure shows a toast instead. The adapter is built on the first successful load, and
 * later loads only swap its list.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.ExaminationListingAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamListingRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationListingResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExaminationListingActivity extends AppCompatActivity {
    private RecyclerView recyclerviewExamListing;
    private ExaminationListingAdapter examinationListingAdapter;
    private Dialog pdProgress;
    private TextView txtExamsFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examination_listing);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        // Must be assigned before init(), because createRequestForExaminationListingApi reads the
        // ids through AppUtils.sharedpreferences when the first fetch starts.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        init();
        // Records a screen view labelled with the simple class name and "Exam List".
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "Exam List");
    }
    /**
     * Binds the views, styles the action bar, and starts a load only when the network is
     * reachable; otherwise the list stays empty and the error helper is shown.
     */
    private void init(){
        recyclerviewExamListing = findViewById(R.id.recyclerviewExamListing);
        txtExamsFound = findViewById(R.id.txtExamsFound);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.examinations));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // Stays hidden until a response decides whether there is anything to show.
        txtExamsFound.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(this)) {
            getExamListingDataFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow just closes this activity, returning to whatever
                // screen launched it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The dialog is created lazily once and reused by every later load; it is non-cancelable, so
     * the user cannot dismiss it while a request is in flight.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }
    /**
     * Skips dismissal once the activity is finishing, and swallows any exception so that a
     * callback arriving during teardown cannot crash the screen.
     */
    public void hideProgress() {
        try {
            if (!isFinishing() && pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Missing preference keys become empty strings rather than null in the request.
     */
    private ExamListingRequest createRequestForExaminationListingApi() {
        ExamListingRequest examListingRequest = new ExamListingRequest();
        examListingRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        examListingRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        examListingRequest.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        return examListingRequest;
    }
    /**
     * The dialog is shown before the endpoint is chosen; every callback branch of both fetch
     * methods hides it again.
     */
    private void getExamListingDataFromServer() {
        showProgress();
        // User types 5 and 6 use the student endpoint
        if (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6) {
            fetchExaminationsForStudent();
        } else {
            fetchExaminations();
        }
    }
    private void fetchExaminationsForStudent() {
        Call<ExaminationListingResponse> call = ExaminationRestClient.getInstance().getApiService().fetchExaminationsForStudent(createRequestForExaminationListingApi());
        call.enqueue(new Callback<ExaminationListingResponse>() {
            @Override
            public void onResponse(Call<ExaminationListingResponse> call, Response<ExaminationListingResponse> response) {
                hideProgress();
                // A non-2xx status and a body whose isOk() is false are treated alike: the empty
                // message appears and the adapter keeps whatever list it already held.
                if (response.isSuccessful() && response.body().isOk()) {
                    setExamListingAdapter(response.body().getResponseObject());
                }else{
                    txtExamsFound.setVisibility(View.VISIBLE);
                }
            }

            // Network or conversion failure: only a toast is shown, and the visibility of the
            // empty message is left unchanged.
            @Override
            public void onFailure(Call<ExaminationListingResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ExaminationListingActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void fetchExaminations() {
        Call<ExaminationListingResponse> call = ExaminationRestClient.getInstance().getApiService().fetchExaminations(createRequestForExaminationListingApi());
        call.enqueue(new Callback<ExaminationListingResponse>() {
            @Override
            public void onResponse(Call<ExaminationListingResponse> call, Response<ExaminationListingResponse> response) {
                hideProgress();
                if (response.isSuccessful() && response.body().isOk()) {
                    setExamListingAdapter(response.body().getResponseObject());
                }else{
                    txtExamsFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ExaminationListingResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ExaminationListingActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The empty message follows the list size: zero items makes it visible, while any items hide
     * it. An empty list is still passed on, so the adapter drops any rows from an earlier load.
     */
    private void setExamListingAdapter(List<ExaminationListingItem> examinationListingItemList) {
        if(examinationListingItemList.size() == 0){
            txtExamsFound.setVisibility(View.VISIBLE);
        }else{
            txtExamsFound.setVisibility(View.GONE);
        }
        // On the first result, wires the layout manager, animator and adapter; after that,
        // updateList replaces the data and keeps the existing view setup.
        if (examinationListingAdapter == null) {
            examinationListingAdapter = new ExaminationListingAdapter(examinationListingItemList, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerviewExamListing.setLayoutManager(mLayoutManager);
            recyclerviewExamListing.setItemAnimator(new DefaultItemAnimator());
            recyclerviewExamListing.setAdapter(examinationListingAdapter);

        } else {
            examinationListingAdapter.updateList(examinationListingItemList);
        }
    }
    /**
     * Also runs after onCreate on the first launch, and again every time the user comes back, so
     * the list is reloaded on each return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(this)) {
            getExamListingDataFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
    }
}
