/*
 * Loads a list of unapproved feeds from AdminApprovalClient and shows them in a RecyclerView
 * through UnapprovedFeedAdapter, or shows the no-feed panel instead. onCreate binds the views
 * first and then, if a network is available, starts one asynchronous fetch. The fetch callback
 * puts any items already held after the new ones and rebuilds the adapter. The adapter gets this
 * activity as its listener, so it can call noFeed to switch the screen to the empty panel. A
 * single progress dialog is shared by the fetch and both of its callbacks.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.adapters.UnapprovedFeedAdapter;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnapprovedFeedList extends AppCompatActivity implements UnapprovedFeedAdapter.UnapprovedFeedsListener{

    private RecyclerView rvUnapprovedFeedList;
    private Dialog pdProgress;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView tvError;
    private RelativeLayout rlNoFeed;
    private ImageView ivNoFeed;
    private UnapprovedFeedAdapter feedAdapter;
    /**
     * Items currently shown; each successful non-empty fetch replaces this with the response list,
     * with the old items appended after the new ones.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Sent as a request parameter; it is set to 0 in onCreate and not changed anywhere in this
     * class, so every fetch sends 0.
     */
    private int lastFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unapproved_feed_list);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        // Views must be bound before the fetch starts, because the callbacks touch rlNoFeed and
        // rvUnapprovedFeedList directly.
        initViews();
        feedList = new ArrayList<>();
        lastFeedId = 0;
        // When offline no request is made, and rlNoFeed stays hidden as initViews left it, so the
        // screen shows neither list nor panel.
        if (AppUtils.isNetworkAvailable(this)) {
            feedList = new ArrayList<>();
            fetchUnapprovedFeedListFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
        logEventToFirebase();
    }

    /**
     * This fun fires the event to firebase
     */
    private void logEventToFirebase() {
        // The Analytics instance is kept in a static field of FirebaseEvent and then passed back
        // into its send method.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this,
                "UnapprovedFeedList",
                "ScreenView");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            // The title is set in onResume, so it is applied again each time the activity returns
            // to the foreground.
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.unapproved_feeds));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context here so that its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void fetchUnapprovedFeedListFromServer() {
        // Shown before the call is queued; both onResponse and onFailure hide it.
        showProgress();
        Call<FeedListResponse> feedListResponseCall;
        // User, school and academic year come from SP; the remaining arguments are fixed except
        // lastFeedId.
        feedListResponseCall = AdminApprovalClient.getInstance().getApiService().fetchUnapprovedFeedList(
                SP.USER_ID(),
                SP.SCHOOL_ID(),
                SP.ACADEMIC_YEAR_ID(),
                0,
                lastFeedId,
                "any",
                0
        );
        feedListResponseCall.enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                // A non-2xx status or a null body changes nothing on screen apart from hiding the
                // progress dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Example: with 3 items held and 5 returned, the 3 are appended to the
                        // response list, giving 8 with the new 5 first. A missing or empty list
                        // shows the panel and leaves feedList unchanged.
                        if (response.body().getResponseObject() != null && response.body().getResponseObject().getFeed_list() != null && response.body().getResponseObject().getFeed_list().size() > 0) {
                            if (feedList != null && feedList.size() > 0) {
                                response.body().getResponseObject().getFeed_list().addAll(feedList);
                            }
                            feedList = response.body().getResponseObject().getFeed_list();
                            populateList(feedList);
                        } else {
                            rlNoFeed.setVisibility(View.VISIBLE);
                        }
                    }
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
                hideProgress();
                // The panel is shown even if items from an earlier fetch are still on screen.
                rlNoFeed.setVisibility(View.VISIBLE);
                AppUtils.showInternetError(UnapprovedFeedList.this);
            }
        });
    }

    /**
     * Each call builds a new adapter and layout manager instead of updating the existing ones, so
     * scroll position is not kept.
     */
    private void populateList(final List<FeedListResponse.FeedArrayList> feedList) {
        if (feedList.size() == 0) {
            rvUnapprovedFeedList.setVisibility(View.GONE);
            rlNoFeed.setVisibility(View.VISIBLE);
        } else {
            rvUnapprovedFeedList.setVisibility(View.VISIBLE);
            rlNoFeed.setVisibility(View.GONE);
        }
        // Passing this as the listener is what lets the adapter call noFeed.
        feedAdapter = new UnapprovedFeedAdapter(feedList, this, this);
        mLayoutManager = new LinearLayoutManager(this);
        rvUnapprovedFeedList.setLayoutManager(mLayoutManager);
        rvUnapprovedFeedList.setItemAnimator(new DefaultItemAnimator());
        rvUnapprovedFeedList.setAdapter(feedAdapter);
    }

    private void initViews() {
        rvUnapprovedFeedList = findViewById(R.id.rvUnappovedFeedList);
        rlNoFeed = findViewById(R.id.rlNoFeed);
        ivNoFeed = findViewById(R.id.ivNoFeed);
        tvError = findViewById(R.id.tvError);
        rlNoFeed.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity, but true is returned for every item, so
        // all menu events count as handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void showProgress() {
        // Created once and reused for later calls.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance()
                    .createProgress(this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Calling this when no dialog exists or none is showing does nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void noFeed() {
        rlNoFeed.setVisibility(View.VISIBLE);
        rvUnapprovedFeedList.setVisibility(View.GONE);
    }
}
