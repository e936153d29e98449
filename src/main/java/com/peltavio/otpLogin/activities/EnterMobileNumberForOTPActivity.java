/*
 * Runs a two-step sign-in by mobile number: requestOtp validates the typed number and
 * fetchOtpForLogin asks the server for a code. A successful reply carries the OTP, a username, a
 * password and an OTP id, which are kept in fields. The user then types the code; onClick compares
 * it on the device and, on a match, calls the login API with the stored credentials. The outcome
 * comes back through the LoginView callbacks, where preference flags can force a logout, show an
 * update alert or open an email OTP dialog before the login is saved. After saving, a background
 * thread may start the connect-Trakkerz request, whose reply is written through the same shared
 * preferences editor.
 */
package com.peltavio.otpLogin.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.server.CallConnectTrakkerzApi;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.core.VerifyOTPRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.models.wrapper.VerifyOtpResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.otpLogin.models.core.request.FetchOTPRequest;
import com.peltavio.otpLogin.models.wrapper.response.FetchOTPResponse;
import com.peltavio.otpLogin.restClient.OTPLoginRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the callback target for the login and connect-Trakkerz
 * calls, so their results arrive in the onLogin and onConnectTrakkerz methods at the end of the
 * class.
 */
public class EnterMobileNumberForOTPActivity extends AppCompatActivity implements View.OnClickListener, LoginView, ConnectTrakkerzView {
    private EditText etEnterMobileNumber;
    private EditText etEnterOTP;
    private AppCompatButton btnSubmit;
    private TextInputLayout inputLayoutOtp;
    private Button btnResendOTP;
    /**
     * Number sent in the OTP request; requestOtp re-reads it from the field before each fetch, and
     * fetchOTPRequest reads it.
     */
    private String mobileNumber;
    private Dialog pdProgress;
    /**
     * Stays 0 until an OTP fetch succeeds; onClick compares the typed code against it.
     */
    private int receivedOTP;
    /**
     * Username, password and OTP id are filled only from a successful OTP reply and handed
     * unchanged to handleLoginRequest.
     */
    private String username;
    private String password;
    private int receivedOtpId;
    /**
     * Shared editor used by every save path and by onConnectTrakkerzSuccess; it stays null if
     * AppUtils.sharedpreferences was null when onCreate ran.
     */
    private SharedPreferences.Editor editor;
    /**
     * redirectTo and tagName are set to empty in onCreate and not changed elsewhere in this class;
     * both go to AppUtils.handleCommonLoginResponse.
     */
    private String redirectTo;
    private String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_with_otp);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.login_with_otpp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        etEnterMobileNumber = findViewById(R.id.etEnterMobileNumber);
        etEnterOTP = findViewById(R.id.etEnterOTP);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnResendOTP = findViewById(R.id.btnResendOTP);
        inputLayoutOtp = findViewById(R.id.inputLayoutOtp);
        // The visibility of the OTP field is the state onClick reads: while it is hidden, Submit
        // requests an OTP, and once a fetch succeeds it verifies one.
        etEnterOTP.setVisibility(View.GONE);
        inputLayoutOtp.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);
        btnResendOTP.setOnClickListener(this);
        mobileNumber = "";
        username = "";
        password = "";
        receivedOTP = 0;
        redirectTo = "";
        tagName = "";
        receivedOtpId = 0;
        etEnterMobileNumber.setText("");
        if (AppUtils.sharedpreferences != null) {
            // The editor is opened once and kept; this apply has no pending edits, so it writes
            // nothing.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Submit verifies only when the OTP field is shown and holds non-blank text; in
                // every other case it requests a new OTP.
                if (etEnterOTP.getVisibility() == View.VISIBLE && AppUtils.stringNotEmpty(etEnterOTP.getText().toString().trim())) {
                    try {
                        // The int OTP is widened to long for the comparison, so leading zeros are
                        // ignored: typed "004321" parses to 4321 and matches a stored 4321.
                        // Non-numeric text throws NumberFormatException, which the catch below
                        // turns into the generic error toast.
                        if (receivedOTP == Long.parseLong(etEnterOTP.getText().toString().trim())) {
                            handleLoginRequest(username, password, receivedOtpId);
                        } else {
                            Toast.makeText(this, App.getContext().getResources().getString(R.string.otp_entered_does_not_match_please_try_again)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestOtp();
                }
                break;
            // Resend repeats the full request, and a successful reply overwrites the stored OTP,
            // credentials and OTP id.
            case R.id.btnResendOTP:
                requestOtp();
                break;
        }
    }

    /**
     * Shows the blocking progress dialog, then enqueues the call; Retrofit on Android delivers
     * both callbacks on the main thread, and each path hides the dialog.
     */
    private void fetchOtpForLogin() {
        showProgress();
        OTPLoginRestClient.getInstance().getApiService().fetchOtpForLogin(fetchOTPRequest()).enqueue(new Callback<FetchOTPResponse>() {
            @Override
            public void onResponse(Call<FetchOTPResponse> call, Response<FetchOTPResponse> response) {
                // Both the HTTP status and the body's own isOk flag must pass.
                if (response.isSuccessful() && response.body().isOk()) {
                    etEnterOTP.setVisibility(View.VISIBLE);
                    inputLayoutOtp.setVisibility(View.VISIBLE);
                    // Locking the number field keeps the stored code tied to the number it was
                    // sent to, because Resend re-reads that same field.
                    etEnterMobileNumber.setEnabled(false);
                    etEnterMobileNumber.setClickable(false);
                    // These four values are needed later: the OTP for the local check in onClick
                    // and the rest for the login call.
                    receivedOTP = response.body().getResponseObject().getOtp();
                    username = response.body().getResponseObject().getUserName();
                    password = response.body().getResponseObject().getPassword();
                    receivedOtpId = response.body().getResponseObject().getOtpId();
                } else {
                    // The server's message is shown when the body has one; otherwise a generic
                    // localized error is shown.
                    if(response.body()!=null && response.body().getMessage()!=null){
                        Toast.makeText(EnterMobileNumberForOTPActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FetchOTPResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(EnterMobileNumberForOTPActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Two validators must both pass, and either failure shows the same message; the fetch runs
     * only when a network is available.
     */
    private void requestOtp() {
        mobileNumber = etEnterMobileNumber.getText().toString().trim();
        if (!AppUtils.isValidMobile(mobileNumber)) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_enter_a_valid_mobile_number), Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidPhoneNumber(mobileNumber)) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_enter_a_valid_mobile_number), Toast.LENGTH_SHORT).show();
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                fetchOtpForLogin();
            } else {
                AppUtils.showInternetError(this);
            }
        }
    }

    /**
     * Carries only the mobile number, so requestOtp must set mobileNumber before this is built.
     */
    private FetchOTPRequest fetchOTPRequest() {
        FetchOTPRequest fetchOTPRequest = new FetchOTPRequest();
        fetchOTPRequest.setMobile(mobileNumber);
        return fetchOTPRequest;
    }

    /**
     * show Progress
     */
    public void showProgress() {
        // The dialog is created on first use and reused; setting it non-cancelable stops the user
        // dismissing it while a request is in flight.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * hide Progess
     */
    public void hideProgress() {
        // Skips the dismiss while the activity is finishing or when the dialog was never created
        // or shown.
        if (!this.isFinishing() && pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button follows the same route as Back and returns to LoginActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                openLoginFromOtpScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a new LoginActivity is started and this screen
        // finishes.
        super.onBackPressed();
        openLoginFromOtpScreen();
    }

    /**
     * Finishing here keeps this screen off the back stack after switching to the password login.
     */
    private void openLoginFromOtpScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a loading indicator and passes this activity as the LoginView, so the result returns
     * to onLoginSuccess or onLoginFailure.
     */
    private void handleLoginRequest(String userName, String password, int otpId) {
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_you_in), this, false);
            CallLoginApi.handleLoginRequest(userName, password, this, otpId);
        } else {
            AppUtils.showInternetError(this);
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // The flags below are read from AppUtils.sharedpreferences at the moment the success
        // callback runs, with false as the default.
        if (loginResponse.isOk()) {
            boolean showUpdateAlert = AppUtils.sharedpreferences.getBoolean("showUpdateAlert", false);
            final boolean shouldVerifyEmail = AppUtils.sharedpreferences.getBoolean("shouldVerifyEmail", false);
            // Check for forceLogoutUser flag
            final boolean forceLogoutUser = AppUtils.sharedpreferences.getBoolean("forceLogoutUser", false);
            // A forced logout stops everything else: no update alert, email check or save happens.
            if (forceLogoutUser) {
                AppUtils.showLogoutPopup(EnterMobileNumberForOTPActivity.this);
                return;
            }
            // With the update alert, the same steps run inside the alert's callback; without it,
            // they run at once in the else branch.
            if (showUpdateAlert) {
                AppUtils.showAlertDialogForUpdatingTheApp(this, () -> {
                    if (shouldVerifyEmail) {
                        showOtpVerificationDialog(loginResponse, AppUtils.sharedpreferences);
                    } else {
                        // Completion order: save the hash under "login", remove "LoginData" from
                        // the separate login-details file, pass the response to
                        // handleCommonLoginResponse, then start the connect thread.
                        editor.putString("login", loginResponse.getHashString());
                        editor.apply();
                        SharedPreferences preferences = getSharedPreferences("PrerferenceLoginDetails", 0);
                        // This local editor hides the field, which is why the next calls use
                        // this.editor for the main preferences.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("LoginData").apply();
                        AppUtils.handleCommonLoginResponse(loginResponse, this.editor, redirectTo, this, tagName, true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The && short-circuits, so schoolId is parsed only when
                                // schoolName is non-empty; for example, name "X" and id "12" send
                                // 12 with the fixed argument 1.
                                if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
                                    CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio",
                                            AppUtils.sharedpreferences.getString("schoolName", ""),
                                            Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                                            1,
                                            EnterMobileNumberForOTPActivity.this);
                                }
                            }
                        }).start();
                    }
                });
            } else {
                // Email verification defers the save to showOtpVerificationDialog, which repeats
                // the completion steps only after the server accepts the code.
                if (shouldVerifyEmail) {
                    showOtpVerificationDialog(loginResponse, AppUtils.sharedpreferences);
                } else {
                    editor.putString("login", loginResponse.getHashString());
                    editor.apply();
                    SharedPreferences preferences = getSharedPreferences("PrerferenceLoginDetails", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("LoginData").apply();
                    AppUtils.handleCommonLoginResponse(loginResponse, this.editor, redirectTo, this, tagName, true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
                                CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio",
                                        AppUtils.sharedpreferences.getString("schoolName", ""),
                                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                                        1,
                                        EnterMobileNumberForOTPActivity.this);
                            }
                        }
                    }).start();
                }
            }
        } else {
            // When isOk is false, the server's message is shown in the indicator dialog instead.
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), this, false);
        }
    }

    /**
     * Builds a non-cancelable dialog whose only way out is a server-accepted code, so the login is
     * saved only after verification.
     */
    private void showOtpVerificationDialog(LoginResponse loginResponse, SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OTP sent to your Email Address");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Enter OTP");
        input.setGravity(Gravity.CENTER);
        // Set max length to 6
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        layout.addView(input);
        TextView errorTextView = new TextView(this);
        errorTextView.setTextColor(Color.RED);
        errorTextView.setVisibility(View.GONE);
        layout.addView(errorTextView);
        builder.setView(layout);
        builder.setCancelable(false);
        // A null listener is passed so the dialog does not close on every press; the real handler
        // is attached in the show listener, because the button exists only after the dialog is
        // shown.
        builder.setPositiveButton(getString(R.string.submit), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                String otp = input.getText().toString().trim();
                // The error texts come from preferences keys and are empty when those keys are
                // unset.
                if (otp.isEmpty()) {
                    String msg = prefs.getString("blankOtpMessage", "");
                    errorTextView.setText(msg);
                    errorTextView.setVisibility(View.VISIBLE);
                    return;
                }
                // Require exactly 6 digits
                if (otp.length() < 6) {
                    // Together with the six-character input filter, this check leaves exactly six
                    // characters allowed through.
                    String invalidMsg = prefs.getString("inValidOtpMessage", "");
                    errorTextView.setText(invalidMsg);
                    errorTextView.setVisibility(View.VISIBLE);
                    return;
                }
                errorTextView.setVisibility(View.GONE);
                // The user id comes from the nested login details and is sent with the code and
                // the stored email identifier.
                int userId = loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getUserId();
                String emailIdentifier = prefs.getString("emailIdentifier", "");
                VerifyOTPRequest request = new VerifyOTPRequest(userId, otp, emailIdentifier);
                PeltavioRestClient.getInstance().getApiService().verifyOTP(request)
                        .enqueue(new Callback<VerifyOtpResponse>() {
                            @Override
                            public void onResponse(Call<VerifyOtpResponse> call, Response<VerifyOtpResponse> response) {
                                // There are three outcomes: an accepted code, a rejected code in a
                                // successful reply, and an HTTP error or missing body.
                                if (response.isSuccessful() && response.body() != null) {
                                    if (response.body().isOk()) {
                                        // The dialog closes only on success; every other outcome
                                        // leaves it open with an error so the user can try again.
                                        dialog.dismiss();
                                        editor.putString("login", loginResponse.getHashString());
                                        editor.apply();
                                        SharedPreferences preferences = getSharedPreferences("PrerferenceLoginDetails", 0);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.remove("LoginData").apply();
                                        AppUtils.handleCommonLoginResponse(loginResponse, EnterMobileNumberForOTPActivity.this.editor, redirectTo, EnterMobileNumberForOTPActivity.this, tagName, true);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads through prefs, which the callers pass as
                                                // AppUtils.sharedpreferences, so this check matches
                                                // the one in onLoginSuccess.
                                                if (!prefs.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(prefs.getString("schoolId", "")) != 0) {
                                                    CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio",
                                                            prefs.getString("schoolName", ""),
                                                            Integer.parseInt(prefs.getString("schoolId", "")),
                                                            1,
                                                            EnterMobileNumberForOTPActivity.this);
                                                }
                                            }
                                        }).start();
                                    } else {
                                        try {
                                            errorTextView.setText("OTP verification failed.");
                                        } catch (Exception e) {
                                            errorTextView.setText("OTP verification failed.");
                                        }
                                        errorTextView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    try {
                                        // Reads the error body as JSON and shows its "message", or
                                        // "Verification failed" when that key is absent; a body
                                        // that fails to read or parse falls to the catch.
                                        if (response.errorBody() != null) {
                                            String errorString = response.errorBody().string();
                                            JSONObject jsonObj = new JSONObject(errorString);
                                            String message = jsonObj.optString("message", "Verification failed");
                                            errorTextView.setText(message);
                                        } else {
                                            errorTextView.setText("Unexpected error. Try again.");
                                        }
                                    } catch (Exception e) {
                                        errorTextView.setText("Error parsing server response.");
                                        e.printStackTrace();
                                    }
                                    errorTextView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<VerifyOtpResponse> call, Throwable t) {
                                // A network failure shows a localized message in the dialog, which
                                // stays open.
                                errorTextView.setText(getString(R.string.otp_verify_failed));
                                errorTextView.setVisibility(View.VISIBLE);
                            }
                        });
            });
        });
        dialog.show();
    }

    @Override
    public void onLoginFailure(String reason) {
        // A fixed localized message is shown; the reason text is not displayed.
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_failed), this, false);
    }

    @Override
    public void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone) {
        // Values are stored only when the reply is ok and carries a data model; otherwise the
        // preferences are left as they are.
        if (getTrakkerzIdRespone.isOk()) {
            TrakkerzIdResponseDateModel trakkerzIdResponseDateModel = getTrakkerzIdRespone.getTrakkerzIdResponseDateModel();
            if (trakkerzIdResponseDateModel != null) {
                // Written through the shared field editor and saved together by the single apply
                // below.
                editor.putInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, trakkerzIdResponseDateModel.getClientId());
                editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, trakkerzIdResponseDateModel.getInstitutionId());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, trakkerzIdResponseDateModel.getParentCode());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_DRIVER_CODE, trakkerzIdResponseDateModel.getDriverCode());
                editor.putInt("ViewMaps", trakkerzIdResponseDateModel.getViewMaps());
                editor.apply();
            }
        }
    }

    /**
     * Nothing is stored or shown when the connect request fails.
     */
    @Override
    public void onConnectTrakkerzFailure(String reason) {

    }
}
