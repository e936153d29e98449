/*
 * Loads the school's admission form once when the activity is created, then picks the next step. A
 * logged-in user gets the admission form of the first school form together with the enquiry id.
 * Anyone else gets the detail-entry screen with the whole form detail. Any error shows a toast and
 * leaves the container empty.
 */
package com.peltavio.admissionEnquiry.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.fragments.EnterUserDetailsFragment;
import com.peltavio.admissionEnquiry.fragments.SchoolFormDetailsFragment;
import com.peltavio.admissionEnquiry.models.response.core.DynamicFormDetail;
import com.peltavio.admissionEnquiry.models.response.wrapper.DynamicFormDetailResponse;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admission enquiry: fetches the school's form; a new applicant enters the details that create the
 * account, a logged-in applicant fills the school's admission form.
 */
public class AdmissionEnquiryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admission_enquiry);
        findViewById(R.id.imgCancelAdmissionEnquiry).setOnClickListener(v -> finish());
        // The request runs asynchronously, and Retrofit delivers its callbacks on the main thread,
        // where the fragment transaction below may run.
        AdmissionEnquiryRestClient.getInstance().getApiService().fetchDynamicFormDetail().enqueue(new Callback<DynamicFormDetailResponse>() {
            @Override
            public void onResponse(Call<DynamicFormDetailResponse> call, Response<DynamicFormDetailResponse> response) {
                // A failed HTTP status, an empty body or isOk false all stop here. The server's
                // message is shown when there is a body, and the generic text otherwise.
                if (!response.isSuccessful() || response.body() == null || !response.body().isOk()) {
                    Toast.makeText(AdmissionEnquiryActivity.this, response.body() != null ? response.body().getMessage() : getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
                    return;
                }
                DynamicFormDetail dynamicFormDetail = response.body().getResponseObject();
                Bundle args = new Bundle();
                Fragment fragment;
                // If the shared preferences were never loaded, the user is treated as logged out.
                if (AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
                    fragment = new SchoolFormDetailsFragment();
                    // The school form list must hold at least one form, and only the first one is
                    // used.
                    args.putSerializable("SelectedSchoolForm", dynamicFormDetail.getSchoolForms().get(0));
                    args.putInt("EnquiryId", dynamicFormDetail.getEnquiryId());
                } else {
                    fragment = new EnterUserDetailsFragment();
                    args.putSerializable("DynamicFormDetail", dynamicFormDetail);
                }
                fragment.setArguments(args);
                // commitAllowingStateLoss lets the replace go through even if the reply arrives
                // after the activity has saved its state. The cost is that this change can be lost
                // when the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.flAdmissionEnquiry, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<DynamicFormDetailResponse> call, Throwable t) {
                // A network or parsing failure gets only the generic message.
                Toast.makeText(AdmissionEnquiryActivity.this, R.string.houston_we_have_a_problem, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
