/*
 * Shows a list of exam results handed in through the launching Intent and forwards a tapped exam
 * to the detail screen. onCreate reads the exam list, diary ids and date range from the extras and
 * binds the list to a vertical RecyclerView through ResultListingAdapter. The adapter reports taps
 * through onExaminationClicked with a row position. That position indexes the same examList, and
 * the stored diary ids and dates are passed on unchanged with that exam's id and name.
 * showProgress and hideProgress share one lazily built dialog.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.ResultListingAdapter;
import com.peltavio.newexaminationmodule.models.response.wrapper.FetchExamsResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;

import java.io.Serializable;
import java.util.List;

public class ResultListingActivity extends AppCompatActivity implements ResultListingAdapter.ResultListingAdapterListener {
    //variables
    private RecyclerView rvResultListing;
    /**
     * Hidden at the start of onCreate; nothing shown here makes it visible again.
     */
    private TextView txtResultFound;
    /**
     * This activity and the adapter are given the same list, so a position reported by the adapter
     * indexes straight into it.
     */
    private List<FetchExamsResponse.Exam> examList;
    private ResultListingAdapter adapter;

    /**
     * These three values are read only from the launching Intent and are forwarded as they are to
     * the detail screen.
     */
    private List<String> diaryIds;
    private String fromDate;
    private String toDate;

    /**
     * Built on the first showProgress call and reused after that. It is non-cancelable, so back
     * press does not dismiss it.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_listing);
        AppUtils.showSystemBar(ResultListingActivity.this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(ResultListingActivity.this, findViewById(R.id.llMain));// To adjust margin below status bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.Examination));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        if (getIntent() != null) {
            // Unchecked cast: the caller must have put a serializable List of Exam under this key.
            // If the extra is absent, the result is null.
            examList = (List<FetchExamsResponse.Exam>) getIntent().getSerializableExtra("EXAMLIST");

            diaryIds = getIntent().getStringArrayListExtra("DIARIES");
            fromDate = getIntent().getStringExtra("FROM_DATE");
            toDate = getIntent().getStringExtra("TO_DATE");
        }
        rvResultListing = (RecyclerView) findViewById(R.id.rvResultListing);
        txtResultFound = (TextView) findViewById(R.id.txtResultFound);

        txtResultFound.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvResultListing.setLayoutManager(linearLayoutManager);
        rvResultListing.setItemAnimator(new DefaultItemAnimator());
        // Passing this as the listener sends row taps to onExaminationClicked.
        adapter = new ResultListingAdapter(ResultListingActivity.this, examList, this);
        rvResultListing.setAdapter(adapter);

        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, ResultListingActivity.this,
                this.getClass().getSimpleName(), "Exam Result");
    }

    public void showProgress() {
        // Lazy creation means repeated calls show the same dialog instead of stacking new ones.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(ResultListingActivity.this, ResultListingActivity.this);
            pdProgress.setCancelable(false);
        }

        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing once the activity is finishing. Otherwise it dismisses only a dialog that
        // exists and is showing, so calling it before showProgress, or twice, has no effect.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing())
                pdProgress.dismiss();
        }
    }

    //toolbar--------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen and returns to whatever launched it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onExaminationClicked(int position) {
        Intent intent = new Intent(ResultListingActivity.this, ResultDetailActivity.class);
        // getStringArrayListExtra returns an ArrayList, which is Serializable. The cast picks the
        // Serializable overload of putExtra for the List-typed field.
        intent.putExtra("DIARIES", (Serializable) diaryIds);
        intent.putExtra("FROM_DATE", fromDate);
        intent.putExtra("TO_DATE", toDate);
        // position must come from the adapter built over this same examList, or get throws an
        // index error.
        intent.putExtra("EXAM_ID", examList.get(position).getExaminationId());
        intent.putExtra("examinationName", examList.get(position).getExaminationName());
        startActivity(intent);
    }


}
