/*
 * Signs a user in with a name and password and stores the session. onCreate binds the form and,
 * when the intent asks, fills in passed credentials and logs in at once. login validates the input
 * and network, keeps the credentials and starts CallLoginApi, which answers through onLoginSuccess
 * or onLoginFailure. On success it saves the login hash, the user name and the Base64 form of the
 * password, and hands the rest to AppUtils.handleCommonLoginResponse. A background thread then
 * asks for the school's bus-tracking ids, which onConnectTrakkerzSuccess stores.
 */
package com.peltavio.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.server.CallConnectTrakkerzApi;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;

/**
 * Logs in with user name and password. The callers may hand over credentials to log in with at
 * once (USERNAME, PASSWORD, with isBackwardCompatible or isFromAdmissionEnquiry), and a screen
 * to go to afterwards (redirectTo).
 */
public class LoginActivity extends AppCompatActivity implements LoginView, ConnectTrakkerzView {

    private EditText etUserName;
    private EditText etPassword;
    /**
     * userName and password hold the values last passed to login, so onLoginSuccess saves those
     * even if the text boxes have been edited since.
     */
    private String userName = "";
    private String password = "";
    /**
     * redirectTo stays at its initial value unless the intent carries a redirectTo extra, and it
     * is passed on to handleCommonLoginResponse after a successful login.
     */
    private String redirectTo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Sets the shared static AppUtils.sharedpreferences before login, onLoginSuccess or the
        // bus-tracking thread read or write it.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        // The user name is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        btnLogin.setOnClickListener(v -> login(etUserName.getText().toString().trim(), etPassword.getText().toString()));
        findViewById(R.id.btnLoginWithOtp).setOnClickListener(v -> startActivity(new android.content.Intent(this, com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity.class)));
        findViewById(R.id.btnAdmissionEnquiry).setOnClickListener(v -> startActivity(new android.content.Intent(this, com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity.class)));

        if (getIntent().hasExtra("redirectTo")) {
            // The extra is read only when present; otherwise redirectTo keeps its field default.
            redirectTo = getIntent().getStringExtra("redirectTo");
        }
        // Either flag starts an immediate login with the passed USERNAME and PASSWORD. If one of
        // them is missing, its box is left empty and login stops at the empty-field check.
        if (getIntent().getBooleanExtra("isBackwardCompatible", false) || getIntent().getBooleanExtra("isFromAdmissionEnquiry", false)) {
            etUserName.setText(getIntent().getStringExtra("USERNAME"));
            etPassword.setText(getIntent().getStringExtra("PASSWORD"));
            login(etUserName.getText().toString().trim(), etPassword.getText().toString());
        }
    }

    /** True when this screen adds a second account and the current session must stay. */
    public boolean shouldRetainSessionAfterLogin() {
        return getIntent().getBooleanExtra("isAddAccount", false);
    }

    private void login(String userName, String password) {
        // Both values must pass AppUtils.stringNotEmpty, or a long toast is shown and no request
        // is sent.
        if (!AppUtils.stringNotEmpty(userName) || !AppUtils.stringNotEmpty(password)) {
            Toast.makeText(this, R.string.mandatory_fields_cannot_be_left_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // The network check comes before the loading dialog is shown, so an offline attempt leaves
        // no dialog open to dismiss.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showInternetError(this);
            return;
        }
        this.userName = userName;
        this.password = password;
        // The dialog shown here is closed with false in onLoginSuccess or in onLoginFailure,
        // whichever CallLoginApi calls back.
        AppUtils.showLoadingIndicatorDialog(true, getString(R.string.logging_you_in), this, false);
        CallLoginApi.handleLoginRequest(userName, password, this, 0);
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // A reply whose isOk is false is handled as a failure with the server's message: the
        // dialog closes and nothing is written to preferences.
        if (!loginResponse.isOk()) {
            onLoginFailure(loginResponse.getMessage());
            return;
        }
        AppUtils.showLoadingIndicatorDialog(false, null, this, false);
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.putString("login", loginResponse.getHashString());
        editor.putString("username", userName);
        // The login hash, user name and Base64-encoded password are only staged in this editor; it
        // is passed, not applied, to AppUtils.handleCommonLoginResponse along with redirectTo.
        editor.putString("password", AppUtils.encodeBase64(password));
        // Removes LoginData from a separate preferences file and applies that change right away,
        // apart from the editor above.
        getSharedPreferences("PrerferenceLoginDetails", 0).edit().remove("LoginData").apply();
        AppUtils.handleCommonLoginResponse(loginResponse, editor, redirectTo, this, "", true);
        // As the OTP sign-in does: the school's bus-tracking account, and this user as a person there.
        new Thread(() -> {
            // schoolName is checked first, so parseInt runs only once a school name is stored.
            // With schoolId "42" the request goes out with 42, while a schoolId of "0" skips the
            // bus-tracking request.
            if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
                CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", AppUtils.sharedpreferences.getString("schoolName", ""),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), 1, this);
            }
        }).start();
    }

    @Override
    public void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone) {
        // The inner model is fetched before the check, and nothing is stored unless isOk is true
        // and that model is non-null.
        TrakkerzIdResponseDateModel trakkerz = getTrakkerzIdRespone.getTrakkerzIdResponseDateModel();
        if (getTrakkerzIdRespone.isOk() && trakkerz != null) {
            // The client id, institution id, parent code and driver code go under
            // AppPrivilegeConstants keys, and the view-maps value under the literal key
            // "ViewMaps"; all are written in a single apply.
            AppUtils.sharedpreferences.edit().putInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, trakkerz.getClientId())
                    .putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, trakkerz.getInstitutionId())
                    .putString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, trakkerz.getParentCode())
                    .putString(AppPrivilegeConstants.TRAKKERZ_DRIVER_CODE, trakkerz.getDriverCode())
                    .putInt("ViewMaps", trakkerz.getViewMaps()).apply();
        }
    }

    /**
     * A bus-tracking failure is ignored: the login has already succeeded and any earlier stored
     * ids stay as they were.
     */
    @Override
    public void onConnectTrakkerzFailure(String reason) {
    }

    @Override
    public void onLoginFailure(String message) {
        // Closes the loading dialog through the same call used on success, but passes the failure
        // message where onLoginSuccess passes null.
        AppUtils.showLoadingIndicatorDialog(false, message, this, false);
    }
}
