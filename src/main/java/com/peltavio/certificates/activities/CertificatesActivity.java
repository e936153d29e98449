/*
 * Shows the signed-in user's certificates in a vertical RecyclerView. onCreate sets up the layout
 * and action bar and then calls loadCertificatesIfNoFeesDue. That method sends the school, academic
 * year and student ids from SP to checkDefaulterForCurrentMonthStudentWise. getCertificatesForUser
 * runs only when that reply parses with isOk true. It picks a user id by user type, fetches
 * certificates through AdmissionEnquiryRestClient, and shows them by installing a new
 * CertificateAdapter. Failures are reported as short toasts, and the home button closes the
 * screen.
 */
package com.peltavio.certificates.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.certificates.adapters.CertificateAdapter;
import com.peltavio.certificates.models.Certificate;
import com.peltavio.certificates.models.FetchCertificatesRequest;
import com.peltavio.certificates.models.FetchCertificatesResponse;
import com.peltavio.marksModule.models.request.CombinedMarksheetInput;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificatesActivity extends AppCompatActivity {

    private RecyclerView rvCertificate;

    /**
     * Set only when the server returns a non-empty list. It stays null when the list is empty or
     * when no fetch has succeeded.
     */
    private List<Certificate> certificateList;
    private CertificateAdapter certificateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificates);
        AppUtils.showSystemBar(this, findViewById(R.id.llRootView));
        AppUtils.showMarginBar(this, findViewById(R.id.llRootView));
        // The support action bar can be null, so the up arrow and the title are set only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.certificate));
        }

        rvCertificate = findViewById(R.id.rvCertificate);
        rvCertificate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCertificate.setItemAnimator(new DefaultItemAnimator());

        // No adapter is set until both network calls succeed, so the list stays blank until then.
        loadCertificatesIfNoFeesDue();
    }

    // Loads certificates only when the server answers isOk for this student
    private void loadCertificatesIfNoFeesDue() {

        long studentId = SP.STUDENT_ID();
        long schoolId = SP.SCHOOL_ID();
        int academicYearId = SP.ACADEMIC_YEAR_ID();

        // The constructor takes its arguments in the order school id, academic year id, student
        // id.
        CombinedMarksheetInput combinedMarksheetInput = new CombinedMarksheetInput(schoolId, academicYearId, studentId);

        PeltavioRestClient.getInstance().getApiService().checkDefaulterForCurrentMonthStudentWise(combinedMarksheetInput).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply with a non-2xx status is ignored: no toast is shown and no certificate
                // request is made.
                if (response.isSuccessful()) {

                    try {
                        // The body is read as raw text and parsed. getBoolean throws JSONException
                        // when isOk is missing or is not a boolean, and both checked exceptions
                        // are shown as an error, as a failed call is.
                        JSONObject res = new JSONObject(response.body().string());
                        boolean isValid = res.getBoolean("isOk");
                        // When isOk is false, nothing is fetched and the list stays blank.
                        if (isValid) {
                            getCertificatesForUser();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CertificatesActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(CertificatesActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // This runs only when the request could not complete, for example when there is no
                // network.
                Toast.makeText(CertificatesActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCertificatesForUser() {
        String userId;
        // A userTypeId of "5" sends the signed-in user's own userId. Any other type, including a
        // missing one that reads as "", sends childId instead. For example, userTypeId "3" leads
        // to childId.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("5")) {
            userId = AppUtils.sharedpreferences.getString("userId", "");
        } else {
            userId = AppUtils.sharedpreferences.getString("childId", "");
        }
        // This school id is the string from shared preferences, while the eligibility check above
        // used the long from SP.SCHOOL_ID().
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");

        FetchCertificatesRequest fetchCertificatesRequest = new FetchCertificatesRequest(userId, schoolId);
        AdmissionEnquiryRestClient.getInstance().getApiService().fetchCertificates(fetchCertificatesRequest)
                .enqueue(new Callback<FetchCertificatesResponse>() {
                    @Override
                    public void onResponse(Call<FetchCertificatesResponse> call, Response<FetchCertificatesResponse> response) {
                        if (response.isSuccessful()) {
                            FetchCertificatesResponse fetchCertificatesResponse = response.body();
                            // When the server answers but isOk is false, its own message is shown
                            // instead of the list.
                            if (fetchCertificatesResponse.isOk()) {
                                List<Certificate> list = fetchCertificatesResponse.getCertificateList();
                                // A null or empty list still installs an adapter, backed by a
                                // fresh empty ArrayList, so the RecyclerView always gets one.
                                // certificateList keeps its earlier value.
                                if (list == null || list.isEmpty()) {
                                    certificateAdapter = new CertificateAdapter(CertificatesActivity.this, new ArrayList<>());
                                    rvCertificate.setAdapter(certificateAdapter);
                                } else {
                                    // The field and the adapter share the same list object
                                    // returned by the response.
                                    certificateList = list;
                                    certificateAdapter = new CertificateAdapter(CertificatesActivity.this, certificateList);
                                    rvCertificate.setAdapter(certificateAdapter);
                                }
                            } else {
                                Toast.makeText(App.getContext(),
                                        fetchCertificatesResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // This branch covers an HTTP error status, as opposed to a transport
                            // failure.
                            Toast.makeText(App.getContext(), App.getContext().getResources()
                                    .getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchCertificatesResponse> call, Throwable t) {
                        Toast.makeText(App.getContext(), App.getContext().getResources()
                                .getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home item is handled here, and it finishes the activity. Every other
        // item is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
