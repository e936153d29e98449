/*
 * Shows the signed-in user's leave applications for the current academic year in a scrolling list,
 * fetched from the leave service with school, user and academic year IDs read from SP. initValues
 * fills those IDs, and initViews binds the views. fetchLeaveApplicationsForUser then sends the
 * request behind a modal progress dialog, and its callback either builds a fresh adapter or shows
 * the empty-state text. The floating button opens LeaveUploadActivity, and tapping an attachment
 * in a row opens it in ImageViewActivity. Because onResume fetches again, the list reloads
 * whenever the screen returns to the foreground.
 */
package com.peltavio.leaveApplication.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.leaveApplication.adapters.UserLeaveListingAdapter;
import com.peltavio.leaveApplication.models.request.FetchLeaveApplicationsForUserInput;
import com.peltavio.leaveApplication.models.response.FetchLeaveApplicationsForUserOutput;
import com.peltavio.leaveApplication.models.response.core.LeaveApplicationForUser;
import com.peltavio.leaveApplication.server.LeaveApplicationClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLeaveListingActivity extends AppCompatActivity implements View.OnClickListener, UserLeaveListingAdapter.RecyclerViewUserLeaveApplicationsAdapterListener {

    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
    private Dialog pdProgress;
    private TextView tvNoLeavesFound;
    private RecyclerView recyclerViewLeaveList;
    /**
     * Holds the list from the last successful non-empty or empty fetch, so that onImageClicked
     * indexes the same data the adapter was built from.
     */
    List<LeaveApplicationForUser> leaveApplicationForUserList;
    private UserLeaveListingAdapter userLeaveListingAdapter;

    private FloatingActionButton fabCreateLeaveApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_application__user_leave_list);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));

        // initViews must run before any fetch, because the response callback writes to
        // tvNoLeavesFound and recyclerViewLeaveList.
        initValues();
        initViews();

        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.leaves));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        // Only this first fetch checks connectivity; onResume, which runs right after onCreate,
        // requests the list again without checking.
        if (AppUtils.isNetworkAvailable(this))
            fetchLeaveApplicationsForUser();
        else
            AppUtils.showInternetError(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, UserLeaveListingActivity.this.getClass().getSimpleName(), "Leave List");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after returning from LeaveUploadActivity or ImageViewActivity,
        // so a newly created application appears without manual refresh.
        fetchLeaveApplicationsForUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener hides the create button while the list moves and brings it back once
        // scrolling stops.
        recyclerViewLeaveList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this reads as dy > 0 || (dy < 0 && isShown()):
                // any downward scroll hides the button, and an upward scroll hides it only if it
                // is visible.
                if (dy > 0 || dy < 0 && fabCreateLeaveApplication.isShown())
                    fabCreateLeaveApplication.hide();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabCreateLeaveApplication.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void initViews() {
        tvNoLeavesFound = findViewById(R.id.tvNoLeavesFound);
        recyclerViewLeaveList = findViewById(R.id.recyclerViewLeaveList);
        fabCreateLeaveApplication = findViewById(R.id.fabCreateLeaveApplication);
        fabCreateLeaveApplication.setOnClickListener(this);
    }

    private void initValues() {
        academicYearId = SP.ACADEMIC_YEAR_ID();

        // User type 6 fetches the leaves of the child instead of its own
        userTypeId = SP.USER_TYPE_ID();
        if (userTypeId == 6)
            userId = SP.CHILD_ID();
        else
            userId = SP.USER_ID();
        schoolId = SP.SCHOOL_ID();
        // Clearing the adapter here means no adapter exists until the first successful response
        // reaches setLeaveListAdapter.
        userLeaveListingAdapter = null;
    }

    /**
     * Builds the request body from the IDs captured in initValues, so the ID reads happen once, at
     * creation.
     */
    private FetchLeaveApplicationsForUserInput createLeaveApplicationForUserRequest() {
        FetchLeaveApplicationsForUserInput input = new FetchLeaveApplicationsForUserInput();
        input.setAcademicYearId(academicYearId);
        input.setSchoolId(schoolId);
        input.setUserId(userId);
        return input;
    }


    private void fetchLeaveApplicationsForUser() {
        showProgress();
        FetchLeaveApplicationsForUserInput input = createLeaveApplicationForUserRequest();
        LeaveApplicationClient.getInstance().getLeaveApplicationService().fetchLeaveApplicationsForUser(input).enqueue(new Callback<FetchLeaveApplicationsForUserOutput>() {
            @Override
            public void onResponse(Call<FetchLeaveApplicationsForUserOutput> call, Response<FetchLeaveApplicationsForUserOutput> response) {
                // A non-successful HTTP status or a body whose isOk() is false is treated like an
                // empty result: only the empty-state text is shown.
                if (response.isSuccessful() && response.body().isOk()) {
                    setLeaveListAdapter(response.body().getResponseObject());
                } else {
                    tvNoLeavesFound.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }

            // A network or parsing failure shows a toast but leaves the empty-state text and the
            // list as they were.
            @Override
            public void onFailure(Call<FetchLeaveApplicationsForUserOutput> call, Throwable t) {
                hideProgress();
                Toast.makeText(UserLeaveListingActivity.this, App.getContext().getResources().getString(R.string.problem_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the list before the size check, so the field always matches the latest response even
     * when it is empty.
     */
    private void setLeaveListAdapter(List<LeaveApplicationForUser> leaveApplicationForUserList) {
        this.leaveApplicationForUserList = leaveApplicationForUserList;
        // On an empty list the rows of an earlier response are taken off the RecyclerView, and the
        // method returns before a new adapter is made.
        if (leaveApplicationForUserList.size() == 0) {
            tvNoLeavesFound.setVisibility(View.VISIBLE);
            recyclerViewLeaveList.setAdapter(null);
            return;
        } else tvNoLeavesFound.setVisibility(View.GONE);

        // A new adapter and layout manager are created on every non-empty response rather than
        // updating the existing adapter; the activity is passed both as context and as the
        // image-click listener.
        userLeaveListingAdapter = new UserLeaveListingAdapter(leaveApplicationForUserList, this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLeaveList.setLayoutManager(mLayoutManager);
        recyclerViewLeaveList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLeaveList.setAdapter(userLeaveListingAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is created once and reused, so repeated fetches from onCreate and onResume share
     * one dialog instance.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            // Non-cancelable, so the user cannot dismiss it while a request is pending; only
            // hideProgress closes it.
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // The callback may arrive after the activity has started finishing, and dismissing the
        // dialog is skipped in that case.
        if (isFinishing())
            return;

        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabCreateLeaveApplication:
                Intent intent = new Intent(this, LeaveUploadActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * The position comes from the adapter, which was built from leaveApplicationForUserList, so
     * the index refers to the same row.
     */
    @Override
    public void onImageClicked(int position) {
        String fileUrl = leaveApplicationForUserList.get(position).getFileUrl();
        Intent intent = new Intent(this, ImageViewActivity.class);
        // The cast selects the putExtra(String, Serializable) overload, so ImageViewActivity reads
        // "imageUrl" as a Serializable extra.
        intent.putExtra("imageUrl", (Serializable) fileUrl);
        startActivity(intent);
    }
}
