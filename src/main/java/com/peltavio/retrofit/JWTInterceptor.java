package com.peltavio.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.peltavio.login.models.core.RefreshTokenRequest;
import com.peltavio.login.models.core.RefreshTokenResponse;
import com.peltavio.utils.TokenManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Attaches the bearer token and User-Agent to every non-auth request for the school or Trakkerz
 * server and on a 401 tries one refresh and one retry.
 */
public class JWTInterceptor implements Interceptor {

    private static final String TAG = "JWTInterceptor";
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BEARER_PREFIX = "Bearer ";

    private final Context context;
    private final TokenManager tokenManager;

    // Prevent multiple concurrent refresh attempts
    private final AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Set on the first redirect and only cleared by resetRedirectFlag(), so redirectToLogin() runs
     * at most once until then.
     */
    private final AtomicBoolean isRedirecting = new AtomicBoolean(false);
    /**
     * Plain int incremented from OkHttp worker threads; used only in log lines, so lost updates
     * just skew the numbers.
     */
    private int requestCounter=0;

    public JWTInterceptor(Context context) {
        this.context = context.getApplicationContext();
        this.tokenManager = TokenManager.getInstance(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every new request is built from the original, so a retry never carries the rejected
        // token.
        Request originalRequest = chain.request();
        requestCounter++;

        Log.d(TAG, "Interceptor called #" + requestCounter + " for URL: " + originalRequest.url());


        // The token goes to the school and Trakkerz servers only, not to a file host that an
        // absolute URL names.
        String host = originalRequest.url().host();
        if (!host.equals(HttpUrl.get(WebServiceURLS.BASE_URL).host()) && !host.equals(HttpUrl.get(WebServiceURLS.TRAKKERZ_URL).host())) {
            return chain.proceed(originalRequest);
        }

        String userAgent = generateUserAgent();

        // Skip interceptor for auth endpoints
        if (isAuthEndpoint(originalRequest.url().toString())) {
            // Login and refresh calls get no Authorization header; adding one to the refresh call
            // could loop back into this interceptor.
            Log.d(TAG, "Skipping auth endpoint: " + originalRequest.url());
            // Add User-Agent even to auth endpoints
            Request modifiedRequest = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(modifiedRequest);
        }

        // Add initial token (from login) to request along with User-Agent
        String token = getValidToken();
        // A null token means no login yet; the request still proceeds, just without Authorization.
        if (token != null) {
            Request authenticatedRequest = originalRequest.newBuilder()
                    .header(AUTHORIZATION_HEADER, BEARER_PREFIX + token)
                    .header("User-Agent", userAgent)  // Add User-Agent header
                    .build();

            Log.d(TAG, "Adding headers: Authorization + User-Agent");
            Log.d(TAG, "User-Agent: " + userAgent);

            Response response = chain.proceed(authenticatedRequest);

            // Handle 401 Unauthorized
            if (response.code() == 401) {
                Log.d(TAG, "Received 401, attempting token refresh");

                // Check if another thread is already refreshing
                if (isRefreshing.get()) {
                    Log.d(TAG, "Token refresh already in progress, returning original response");
                    return response;
                }

                // Attempt refresh - this will give new token, not login
                if (isRefreshing.compareAndSet(false, true)) {
                    try {
                        String newToken = refreshToken();
                        if (newToken != null) {
                            Log.d(TAG, "Token refresh successful, retrying original request");

                            // Retry with new token - still need User-Agent on retry
                            Request retryRequest = originalRequest.newBuilder()
                                    .header(AUTHORIZATION_HEADER, BEARER_PREFIX + newToken)
                                    .header("User-Agent", userAgent)  // ✅ Add User-Agent on retry too
                                    .build();

                            // The first response must be closed before proceeding again, otherwise
                            // its connection is leaked.
                            response.close();

                            // The retry result is returned as is; a second 401 is not refreshed
                            // again.
                            return chain.proceed(retryRequest);
                        } else {
                            Log.e(TAG, "Token refresh failed, redirecting to login");
                            if (isRedirecting.compareAndSet(false, true)) {
                                redirectToLogin();
                            }
                            return response;
                        }
                    } finally {
                        // Always cleared, even when refresh throws, so a later 401 can try again.
                        isRefreshing.set(false);
                    }
                } else {
                    Log.d(TAG, "Another thread started refresh, returning original response");
                    return response;
                }
            }
            return response;

        } else {
            Log.e(TAG, "No token available from login, redirecting to login");
            // No initial token, landing on login
            if (isRedirecting.compareAndSet(false, true)) {
                redirectToLogin();
            }
            // Still add the User-Agent header for login API calls
            Request modifiedRequest = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(modifiedRequest);
        }
    }

    /**
     * Generate User-Agent header
     * Format: Vawsumprod/versionName (versionCode) (Android release; manufacturer model)
     */
    private String generateUserAgent() {
        // 1. App Package and Build Codes
        String packageName = context.getPackageName();
        String appVersion = "unknown";
        int versionCode = 0;

        // On any failure the header uses "unknown" and 0 as version name and code.
        try {
            // Get version name and code, no matter if it crashes, it will be caught
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // Package not found is rare, but if it happens, we use defaults defined above
        }

        // 2. Gather Device/OS Info
        String androidVersion = Build.VERSION.RELEASE;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // 3. Construct the final string.
        return "Vawsumprod/" + appVersion +
                " (" + versionCode + ")" +
                " (Android " + androidVersion +
                "; " + manufacturer +
                " " + model + ")";
    }

    private boolean isAuthEndpoint(String url) {
        // Substring match, so any URL containing "/login" or "/refresh" anywhere, including in a
        // query, skips token handling.
        boolean isAuth = url.contains("/login") || url.contains("/refresh");

        Log.d(TAG, "URL: " + url + " - Is auth endpoint: " + isAuth);
        return url.contains("/login") || url.contains("/refresh");
    }

    private String getValidToken() {
        return tokenManager.getAccessToken();
    }

    // This method should ONLY be called for refresh, never for login
    private String refreshToken() {
        String refreshToken = tokenManager.getRefreshToken();
        Log.d(TAG, "refreshToken: "+ (refreshToken != null ? "Present" : "Null"));
        // If no refresh token (user hasn't logged in yet), return null
        if (refreshToken == null) {
            return null;
        }

        // Make refresh API call (this is a refresh API call, not login)
        RefreshTokenRequest request = new RefreshTokenRequest(refreshToken);

        try {
            // Synchronous call inside an interceptor, so the current request's thread blocks until
            // refresh finishes.
            retrofit2.Response<RefreshTokenResponse> response = PeltavioRestClient.getInstance()
                    .getApiService()
                    .refreshToken(request)
                    .execute();

            // A missing body, non-2xx status or isOk() false all count as a failed refresh and
            // return null.
            if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                String newAccessToken = response.body().getResponseObject().getAccessToken();
                if (newAccessToken != null) {
                    // Save only the new access token, refresh token stays same
                    tokenManager.saveTokens(newAccessToken, refreshToken,10000);
                    Log.d(TAG, "New access token saved successfully");
                    return newAccessToken;
                }
            }
        } catch (IOException e) {
            // A network failure returns null like any other failure, so the caller still takes the
            // redirect path.
            Log.e(TAG, "Refresh API network error", e);
            // Network error during refresh, don't redirect to login
        }
        return null;
    }

    private void redirectToLogin() {
    }

    // Method to reset redirect flag (call this after successful login)
    public void resetRedirectFlag() {
        isRedirecting.set(false);
        Log.d(TAG, "Redirect flag reset");
    }

    // Method to check if currently redirecting
    public boolean isRedirecting() {
        return isRedirecting.get();
    }

    // Method to manually reset refresh flag
    public void resetRefreshFlag() {
        isRefreshing.set(false);
        Log.d(TAG, "Refresh flag reset");
    }
}
