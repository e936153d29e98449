/*
 * Runs a two-step login: a login call whose JWT tokens are stored, then a user-status check whose
 * update, logout and MFA settings are written to shared preferences before the view is told of
 * success. handleLoginRequest enqueues the login request. On a usable reply, its callback stores
 * the tokens, clears the preference keys that the status check fills, and enqueues the status
 * check from inside that callback, so the second call starts only after a usable login reply.
 * Results reach the caller only through loginView.onLoginSuccess and onLoginFailure, and state is
 * shared through AppUtils.sharedpreferences, TokenManager and the JWTInterceptor.
 */
package com.peltavio.login.InteractorImplementor;

import android.content.SharedPreferences;
import android.util.Log;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.LoginRestClient;
import com.peltavio.login.models.core.CheckUserRequest;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.wrapper.CheckStatusResponse;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TokenManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallLoginApi {

    /**
     * Asynchronous: it returns as soon as the login call is enqueued. The LoginRequest is built
     * from the given credentials and schoolId, the stored "login" preference (an empty string when
     * absent) and a fixed client string. When loginView is a LoginActivity that asks to retain the
     * session, the existing tokens and user id are left as they are, but the preference resets and
     * the status check still run. For any other LoginView the new tokens replace the stored ones.
     */
    public static void handleLoginRequest(String userName, String password, final LoginView loginView, int schoolId) {

        // Check if we should retain the current session (Add Account scenario)
        final boolean retainSessionAfterLogin = loginView instanceof LoginActivity
                && ((LoginActivity) loginView).shouldRetainSessionAfterLogin();

        LoginRequest loginRequest = new LoginRequest(userName, password, AppUtils.sharedpreferences.getString("login", ""), schoolId, "app_ivws");

        LoginRestClient.getInstance().getApiService().login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Only a 2xx reply whose body, details and UserInfo are all non-null takes the
                // token-and-status path. Retrofit leaves body() null on non-2xx replies, so the
                // next branch sees only 2xx replies that lack those parts.
                if (response.isSuccessful() && response.body() != null && response.body().getLoginResponseDetails() != null && response.body().getLoginResponseDetails().getUserDetails() != null) {
                    // Extract and save JWT tokens after successful login
                    TokenManager tokenManager = TokenManager.getInstance(App.getContext());
                    String accessToken = response.body().getLoginResponseDetails().getAccessToken();
                    String refreshToken = response.body().getLoginResponseDetails().getRefreshToken();
                    // expires_in arrives as a long and is narrowed to int for saveTokens; a value
                    // such as 3600 passes unchanged.
                    long expiresIn = response.body().getLoginResponseDetails().getExpiresIn();
                    
                    // Only whether each token is null is logged, never the token text.
                    Log.d("CallLoginApi", "Login response - Access token: " + (accessToken != null ? "Present" : "Null"));
                    Log.d("CallLoginApi", "Login response - Refresh token: " + (refreshToken != null ? "Present" : "Null"));
                    
                    // Tokens are stored only when both are present; with either one missing
                    // nothing is saved, yet the flow still continues to the status check.
                    if (accessToken != null && refreshToken != null) {
                        if (!retainSessionAfterLogin) {
                            tokenManager.saveTokens(accessToken, refreshToken, (int) expiresIn);
                            // The user id is the int from the nested user info, stored as its
                            // decimal string, so 42 becomes "42".
                            tokenManager.setUserId(String.valueOf(response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserId()));
                            Log.d("CallLoginApi", "JWT tokens saved successfully");

                            // Reset any interceptor flags after successful login
                            try {
                                // A failure here is only logged, so the login proceeds even when
                                // the flags cannot be reset.
                                JWTInterceptor interceptor = PeltavioRestClient.getInstance().getJWTInterceptor();
                                if (interceptor != null) {
                                    interceptor.resetRedirectFlag();
                                    interceptor.resetRefreshFlag();
                                    Log.d("CallLoginApi", "Interceptor flags reset on successful login");
                                }
                            } catch (Exception e) {
                                Log.w("CallLoginApi", "Could not reset interceptor flags", e);
                            }
                        } else {
                            Log.d("CallLoginApi", "Add Account: retaining existing JWT for current session");
                        }
                    } else {
                        Log.w("CallLoginApi", "JWT tokens not available in login response");
                    }
                    // These resets are applied before the status check, so flags from the previous
                    // session do not persist if the check fails.
                    SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                    editor.putBoolean("showUpdateAlert", false);
                    editor.putBoolean("isUpdateMandatory", false);
                    editor.putString("updateMessage", "");
                    editor.putString("updateUrl", "");
                    editor.putString("updateTitle", "");
                    // isOtpVerified is cleared here and again when the status reply is written, so
                    // a login that gets this far starts unverified whatever the status check
                    // returns.
                    editor.putBoolean("isOtpVerified", false);
                    editor.putBoolean("forceLogoutUser", false);
                    editor.putString("forceLogoutUserMessage", "");
                    editor.putString("logoutTitle", "");
                    editor.putString("emailIdentifier", "");
                    editor.putString("blankOtpMessage","");
                    editor.putString("inValidOtpMessage","");
                    editor.putBoolean("shouldVerifyEmail", false);
                    editor.putBoolean("shouldVerifyMobile", false);
                    editor.apply();

                    // These four ids and the package name identify the user and the app to the
                    // status endpoint; they come from the same nested user info as the stored user
                    // id.
                    int schoolId1=response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId();
                    int userId=response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserId();
                    int userTypeId=response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserTypeId();
                    int academicYearId=response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getCurrentAcademicYearId();
                    String appIdentifier= App.getContext().getPackageName();

                    // Passed in this order: school id, academic year id, user id, user type id,
                    // two fixed strings sent as given, then the package name.
                    CheckUserRequest request=new CheckUserRequest(schoolId1,academicYearId,userId,userTypeId,"38.260413","Android",appIdentifier);
                    // The status check goes through PeltavioRestClient, not LoginRestClient, and
                    // its outcome alone decides whether the view gets success. A successful login
                    // reply followed by a failing status check is still reported as a failure.
                    PeltavioRestClient.getInstance().getApiService().checkUserStatus(request).enqueue(new Callback<CheckStatusResponse>() {
                        @Override
                        public void onResponse(Call<CheckStatusResponse> call, Response<CheckStatusResponse> checkStatusResponse) {
                            // The details and all three settings groups must be present before
                            // their getters are called; otherwise the login is reported as failed.
                            if (checkStatusResponse.isSuccessful() && checkStatusResponse.body() != null) {
                                if (checkStatusResponse.body().getCheckUserStatusDetails() == null
                                        || checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings() == null
                                        || checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings() == null
                                        || checkStatusResponse.body().getCheckUserStatusDetails().getLogoutSettings() == null) {
                                    // Returning here leaves the reset defaults written above in
                                    // place and stores nothing from this reply.
                                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                    return;
                                }
                                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                                // Each settings field is copied to the preference key of the same
                                // meaning; these are the keys that were cleared before the status
                                // call.
                                editor.putBoolean("showUpdateAlert", checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getShouldUpdateApp());
                                editor.putBoolean("isUpdateMandatory", checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getIsUpdateMandatory());
                                editor.putString("updateMessage", checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateMessage());
                                editor.putString("updateUrl",checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateUrl());
                                editor.putString("blankOtpMessage",checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings().getBlankOtpMessage());
                                editor.putString("inValidOtpMessage",checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings().getInValidOtpMessage());
                                editor.putString("updateTitle",checkStatusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateTitle());
                                editor.putBoolean("isOtpVerified", false);
                                editor.putBoolean("forceLogoutUser", checkStatusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getShouldLogout());
                                editor.putString("forceLogoutUserMessage", checkStatusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getLogoutMessage());
                                editor.putString("logoutTitle", checkStatusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getLogoutTitle());
                                editor.putString("emailIdentifier", checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings().getEmailIdentifier());
                                editor.putBoolean("shouldVerifyEmail", checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings().getShouldVerifyEmail());
                                editor.putBoolean("shouldVerifyMobile", checkStatusResponse.body().getCheckUserStatusDetails().getMfaSettings().getShouldVerifyMobile());
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background, so the view can read the new flags as
                                // soon as onLoginSuccess runs.
                                editor.apply();
                                // The view receives the login reply, not the status reply; the
                                // status data reaches it only through preferences.
                                loginView.onLoginSuccess(response.body());
                            }else if (checkStatusResponse.body() != null && checkStatusResponse.body().getMessage() != null) {
                                // Handles the case where the server returns a structured error inside the body
                                try {
                                    if (checkStatusResponse.body().isOk()){
                                        AppUtils.logoutCurrentUser(App.getContext());
                                        loginView.onLoginFailure(checkStatusResponse.body().getMessage());
                                    }else {
                                        loginView.onLoginFailure(checkStatusResponse.body().getMessage());
                                    }
                                } catch (Exception e) {
                                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                }
                            } else {
                                loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                            }
                        }

                        @Override
                        public void onFailure(Call<CheckStatusResponse> call, Throwable t) {
                            // Any transport error, such as no connection or a timeout, is reported
                            // with the network message whatever its cause.
                            loginView.onLoginFailure(App.getContext().getResources().getString(R.string.please_connect_to_an_active_network));
                        }
                    });
                }
                else if (response.body() != null && response.body().getMessage() != null) {
                    // Handles the case where the server returns a structured error inside the body
                   try {
                        // A body with isOk() true but no usable details logs the current user out
                        // before showing the server's message; with isOk() false only the message
                        // is shown. Any exception from these calls falls back to the generic
                        // login-failed text.
                        if (response.body().isOk()){
                            AppUtils.logoutCurrentUser(App.getContext());
                            loginView.onLoginFailure(response.body().getMessage());
                        }else {
                            loginView.onLoginFailure(response.body().getMessage());
                        }
                    } catch (Exception e) {
                        loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                    }
                } else {
                    // Reached on a non-2xx reply or on a 2xx body without a message, and shows the
                    // generic login-failed string.
                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                }
            }


            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures of the login call end here: nothing is stored and no status
                // check is made.
                loginView.onLoginFailure(App.getContext().getResources().getString(R.string.please_connect_to_an_active_network));
            }
        });

    }

}
