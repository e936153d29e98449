/*
 * Screen that collects a star rating and an optional comment and posts them as a review through
 * PeltavioRestClient. onCreate runs initViews before initActions, because initActions attaches
 * listeners to the views found there. Submitting requires a rating above zero, and a progress
 * dialog covers the asynchronous call. When the response is ok, the activity does three things. It
 * opens the market details page for ratings of four or more, records isAppRated and finishes. Any
 * other outcome shows a toast and leaves the screen open for another try.
 */
package com.peltavio.rateUs.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.rateUs.models.SendReviewRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateUsActivity extends AppCompatActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private float rating;
    private EditText etReview;
    private Button btnSubmit;
    private Dialog pdProgress;
    /**
     * Created in initActions only when AppUtils.sharedpreferences is non-null. It is written once,
     * after the server accepts a review.
     */
    private SharedPreferences.Editor editor;
    private ImageView ivStars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.review));
        }
        initViews();
        initActions();
        setData();
    }

    private void setData() {
        ivStars.setImageResource(R.drawable.ic_rating);
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initViews() {
        ratingBar = findViewById(R.id.ratingBar);
        etReview = findViewById(R.id.etReview);
        btnSubmit = findViewById(R.id.btnSubmit);
        ivStars = findViewById(R.id.ivStars);
    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            submitReview();
        }
    }

    private void submitReview() {
        // RatingBar reports 0 while no star is chosen. An untouched bar therefore sends nothing
        // and shows please_provide_a_rating instead.
        if (ratingBar.getRating() > 0) {
            sentReviewInfoToServer();
        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_provide_a_rating), Toast.LENGTH_SHORT).show();
        }
    }

    private void sentReviewInfoToServer() {
        // The dialog appears before the request is built, and both callbacks dismiss it. Every
        // outcome therefore clears it.
        showProgress();
        SendReviewRequest request = new SendReviewRequest();
        // The school, academic year and user ids come from the same shared preferences under fixed
        // keys. A missing key is sent as an empty string.
        request.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        request.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        request.setReviewMasterTypeId(1);
        request.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        request.setStars(ratingBar.getRating());
        request.setComments(etReview.getText().toString().trim());
        // Identifies the device by Settings.Secure.ANDROID_ID, tagged android, alongside a fixed
        // version string.
        request.setDeviceId(Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setDeviceType("android");
        request.setAppVersion("38.260413");

        Call<DefaultResponse> call = PeltavioRestClient.getInstance().getApiService().submitReview(request);
        // Retrofit on Android delivers onResponse and onFailure on the main thread, so these
        // callbacks can update views and toasts directly.
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideProgress();
                // A non-2xx status gets the generic error toast. A 2xx body with isOk false shows
                // the server's own message and keeps the screen open.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        Toast.makeText(RateUsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The rating is read from the bar again when the response arrives. For
                        // example, 4 or 4.5 stars opens the market details page, while 3.5 skips
                        // it. If no app handles the market URI, the exception is printed and the
                        // flow still saves the flag and finishes.
                        if(ratingBar.getRating() >= 4) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The flag is set only after the server accepts the review. apply writes
                        // it asynchronously, just before the activity closes.
                        editor.putBoolean("isAppRated",true);
                        editor.apply();
                        finish();

                    } else {
                        Toast.makeText(RateUsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RateUsActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(RateUsActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        ratingBar.getRating();

    }

    /**
     * Creates the dialog once through DialogHandler and reuses it on later submits.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden. This matters because
     * either callback may call it.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}
