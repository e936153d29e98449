/*
 * Runs a payment in a WebView and returns its outcome to the calling activity as an activity
 * result. onCreate reads a Parcelable config from the launching Intent. For the prod environment,
 * it first posts app and transaction details to a fraud-check endpoint on a background thread, and
 * only a reply with status_code 400 stops the flow. Otherwise setupWebView installs the client and
 * loadPaymentPage encrypts the payment fields with Encryptor and auto-posts them to the gateway.
 * When the WebView reaches the callback URL, the encrypted query parameter is decrypted, parsed
 * into a PaymentResponse and returned with RESULT_OK, while failure paths finish with
 * RESULT_CANCELED; the main-thread handler and timeoutRunnable are shared by page loading, the
 * WebView callbacks and onPause.
 */
package com.example.sabpaisapaymentgateway;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The caller puts the config under EXTRA_PAYMENT_CONFIG and, on RESULT_OK, reads a PaymentResponse
 * under EXTRA_PAYMENT_RESPONSE. Cancelled results carry no response extra. The activity never ends
 * on back press, only through one of its own result paths.
 */
public class PaymentGatewayActivity extends AppCompatActivity {
    public static final String EXTRA_PAYMENT_CONFIG = "sabPaisaPaymentGateway";
    public static final String EXTRA_PAYMENT_RESPONSE = "paymentResponse";
    /**
     * Both gateway endpoints can be replaced through JVM system properties; the second argument
     * applies when the property is unset. getSabPaisaUrl chooses between them by environment.
     */
    private static final String STAGE_URL = System.getProperty("peltavio.sabPaisaStageUrl", "https://stage-securepay.sabpaisa.in/SabPaisa/sabPaisaInit?v=1");
    private static final String PROD_URL = System.getProperty("peltavio.sabPaisaProdUrl", "https://securepay.sabpaisa.in/SabPaisa/sabPaisaInit?v=1");
    private static final String TAG = "PaymentGatewayActivity";
    /**
     * Time after loadPaymentPage queues the form before the activity gives up with
     * RESULT_CANCELED, unless a finished page, a main-frame error or onPause removes
     * timeoutRunnable first.
     */
    private static final int TIMEOUT_DELAY_MS = 15000;
    /**
     * Sent as callbackUrl when the config has none. It is also always matched as a callback prefix
     * in shouldOverrideUrlLoading, even when the config sets its own URL.
     */
    private static final String DEFAULT_CALLBACK_URL = "http://localhost:8080/response.html";
    /**
     * How long the blocked message stays on screen before the synthesized response is returned;
     * back presses are ignored during this wait.
     */
    private static final long BLOCKED_SCREEN_DELAY_MS = 7000;
    private WebView webView;
    private SabPaisaPaymentGateway paymentConfig;
    /**
     * Bound to the main looper, so the timeout and blocked-screen runnables run on the UI thread
     * and may touch views.
     */
    private Handler handler;
    /**
     * Assigned only in loadPaymentPage, so it is still null before the payment page is requested,
     * which is why onPause checks it.
     */
    private Runnable timeoutRunnable;
    private ProgressBar loader;
    private TextView errorMessageTextView;
    private ImageView errorIcon;
    private ImageView image;
    /**
     * Endpoint for the pre-payment fraud check, called only when the environment is prod; it can
     * be overridden through a system property like the gateway URLs.
     */
    private static final String PROD_FRAUD_CHECK_URL = System.getProperty("peltavio.sabPaisaFraudCheckUrl", "https://mobile-prodpoc.sabpaisa.in/admin/addRecord");
    private String packageName; // Package name of the hosting app

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every view field would be null.
        setContentView(R.layout.activity_payment_gateway);

        webView = findViewById(R.id.webView);
        // Created before any branch that posts delayed work, since both the timeout and the
        // blocked-screen delay use it.
        handler = new Handler(Looper.getMainLooper());
        loader = findViewById(R.id.loader);
        errorMessageTextView = findViewById(R.id.errorMessage);
        errorIcon = findViewById(R.id.errorIcon);

        // Store the hosting app's package name
        packageName = getPackageName();
        Log.d(TAG, "Client application package name: " + packageName);

        // On recreation paymentConfig is read again from the Intent and the WebViewClient is set
        // up before the WebView state is restored.
        if (savedInstanceState != null) {
            // On recreation the fraud check is not run again and no fresh encrypted POST is made;
            // the page comes back from the saved WebView state instead.
            paymentConfig = getIntent().getParcelableExtra(EXTRA_PAYMENT_CONFIG);
            setupWebView();
            webView.restoreState(savedInstanceState);
            Log.d(TAG, "Restored WebView state from savedInstanceState");
        } else {
            paymentConfig = getIntent().getParcelableExtra(EXTRA_PAYMENT_CONFIG);
            // A missing config ends the activity at once, before any network call or WebView
            // setup.
            if (paymentConfig == null) {
                Log.e(TAG, "Payment configuration missing");
                Toast.makeText(this, "Payment configuration is missing", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // The comparison ignores case, so "PROD" or "Prod" also take the fraud-check path; any
            // other value is treated as the stage environment.
            if (paymentConfig.getEnv().equalsIgnoreCase("prod")) {
                checkTransactionStatus();
            } else {
                Log.d(TAG, "Skipping transaction status check for stage environment");
                // Stage goes straight to the same UI state that the allowed branch of the fraud
                // check reaches.
                findViewById(R.id.errorContainer).setVisibility(View.GONE);
                findViewById(R.id.paymentContainer).setVisibility(View.VISIBLE);
                setupWebView();
                loadPaymentPage();
            }
        }
    }

    private String getSabPaisaUrl() {
        // Uses the same environment test as onCreate, so the fraud-check baseUrl and the form
        // action point to the same endpoint.
        return paymentConfig.getEnv().equalsIgnoreCase("prod") ? PROD_URL : STAGE_URL;
    }

    /**
     * Runs the network call on a new thread and returns to the UI thread with runOnUiThread for
     * every view change. The decision rests only on status_code in the reply. For example,
     * {"status_code":400} shows the blocked screen, while {"status_code":200}, or {} which reads
     * as -1, loads the payment page.
     */
    private void checkTransactionStatus() {

        new Thread(() -> {
            try {
                URL url = new URL(PROD_FRAUD_CHECK_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoOutput(true);

                // Collect fraud detection data
                String playStore = FraudDataCollector.getInstallerPackageName(this, packageName);
                String signature = FraudDataCollector.getUniqueAssets(this);
                FraudDataCollector.getOpPackageName(this);
                String packageResourcePath = FraudDataCollector.getPackageResourcePath(this);

                // Create JSON payload
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("packageName", packageName);
                jsonBody.put("uniqueAssets", signature);
                jsonBody.put("opPackageName", "ANDROID");
                jsonBody.put("clientCode", paymentConfig.getClientCode());
                jsonBody.put("amount", paymentConfig.getAmount());
                jsonBody.put("packageResourcePath", packageResourcePath);
                jsonBody.put("baseUrl", getSabPaisaUrl());
                jsonBody.put("version", "1.0.0");
                jsonBody.put("transactionId", paymentConfig.getClientTxnId());
                jsonBody.put("fromPlayStore", playStore);
                jsonBody.put("message", ""); // Empty for request
                jsonBody.put("status_code", ""); // Empty for request


                // toString(4) only pretty-prints for the log; the body actually sent below is the
                // compact form.
                Log.d(TAG, "Fraud detection request payload:\n" + jsonBody.toString(4));


                // The body has to be written before getResponseCode, because reading the response
                // code sends the request.
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int status = conn.getResponseCode();
                StringBuilder response = new StringBuilder();
                // Non-2xx replies are read from the error stream so that the server's JSON body
                // can still be parsed for status_code.
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream(),
                                StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line is trimmed and joined with no separator; JSON does not need
                        // the whitespace between tokens, so the joined text still parses.
                        response.append(line.trim());
                    }
                }

                // A body that is not a JSON object throws here and lands in the catch below, which
                // cancels the payment.
                JSONObject responseJson = new JSONObject(response.toString());
                int statusCode = responseJson.optInt("status_code", -1);
                String message = responseJson.optString("message", "Unknown error");

                // The branch runs later on the UI thread, so conn.disconnect below may run before
                // this block does; the block only uses the already-read statusCode and message.
                runOnUiThread(() -> {
                    if (statusCode == 400) {
                        Log.e(TAG, "Transaction blocked: " + message);
                        findViewById(R.id.errorContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.paymentContainer).setVisibility(View.GONE);
                        TextView errorMessage = findViewById(R.id.errorMessage);
                        errorMessage.setText("Transaction Blocked. Please connect the Sabpaisa Admin");

                        // Prepare blocked transaction response
                        PaymentResponse blockedResponse = new PaymentResponse();
                        blockedResponse.setPayerName(paymentConfig.getPayerName());
                        blockedResponse.setPayerEmail(paymentConfig.getPayerEmail());
                        blockedResponse.setPayerMobile(paymentConfig.getPayerMobile());
                        blockedResponse.setClientTxnId(paymentConfig.getClientTxnId());
                        blockedResponse.setPayerAddress("NA");
                        blockedResponse.setAmount(paymentConfig.getAmount());
                        blockedResponse.setClientCode(paymentConfig.getClientCode());
                        blockedResponse.setPaidAmount(null);
                        blockedResponse.setPaymentMode(null);
                        blockedResponse.setBankName(null);
                        // Falls back to INR only when amountType is null; an empty string is kept
                        // as it is.
                        blockedResponse.setAmountType(paymentConfig.getAmountType() != null ? paymentConfig.getAmountType() : "INR");
                        blockedResponse.setStatus("FAILED");
                        blockedResponse.setStatusCode("0200");
                        blockedResponse.setChallanNumber(null);
                        blockedResponse.setSabpaisaTxnId(null);
                        blockedResponse.setSabpaisaMessage("Transaction Blocked. Please connect the Sabpaisa Admin");
                        blockedResponse.setBankMessage(null);
                        blockedResponse.setBankErrorCode(null);
                        blockedResponse.setSabpaisaErrorCode("BLOCK");
                        blockedResponse.setBankTxnId(null);
                        // Produces the weekday, month, day, time, zone and year as English text
                        // whatever the device locale is.
                        blockedResponse.setTransDate(new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).format(new Date()));
                        blockedResponse.setUdf1("NA");
                        blockedResponse.setUdf2("NA");
                        blockedResponse.setUdf3("NA");
                        blockedResponse.setUdf4("NA");
                        blockedResponse.setUdf5("NA");
                        blockedResponse.setUdf6("NA");
                        blockedResponse.setUdf7("NA");
                        blockedResponse.setUdf8("NA");
                        blockedResponse.setUdf9(null);
                        blockedResponse.setUdf10(null);
                        blockedResponse.setUdf11(null);
                        blockedResponse.setUdf12(null);
                        blockedResponse.setUdf13(null);
                        blockedResponse.setUdf14(null);
                        blockedResponse.setUdf15(null);
                        blockedResponse.setUdf16(null);
                        blockedResponse.setUdf17(null);
                        blockedResponse.setUdf18(null);
                        blockedResponse.setUdf19(null);
                        blockedResponse.setUdf20(null);
                        blockedResponse.setRrn(null);

                        // Convert to response string
                        String responseString = buildResponseString(blockedResponse);

                        // Show the blocked screen for a while before returning the response
                        handler.postDelayed(() -> {
                            handlePaymentResponse(responseString);
                        }, BLOCKED_SCREEN_DELAY_MS);

                    } else {
                        Log.d(TAG, "Transaction allowed");
                        findViewById(R.id.errorContainer).setVisibility(View.GONE);
                        findViewById(R.id.paymentContainer).setVisibility(View.VISIBLE);
                        // setupWebView must run before loadPaymentPage so that callback
                        // interception and error handling are in place for the first navigation.
                        setupWebView();
                        loadPaymentPage();
                    }
                });

                conn.disconnect();

            } catch (Exception e) {
                // Any failure here, from connecting to parsing the reply, cancels the payment;
                // there is no retry and no fall-through to the payment page.
                Log.e(TAG, "API call failed: " + e.getMessage(), e);
                runOnUiThread(() -> {
                    Toast.makeText(this, "Failed to verify transaction", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                });
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in the recreation branch of onCreate, which depends on this
        // saved WebView state.
        webView.saveState(outState);
        Log.d(TAG, "Saved WebView state");
    }

    /**
     * The method is left empty and super is not called, so the back press is swallowed.
     */
    @Override
    public void onBackPressed() {
        // Prevent back button from canceling
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once removed, the timeout is not armed again on resume; it is armed only by
        // loadPaymentPage.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            Log.d(TAG, "Removed timeout callbacks on pause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            Log.d(TAG, "Destroyed WebView");
        }
    }

    /**
     * Configures the WebView for the gateway page and installs the client that drives the rest of
     * the flow. The client shows and hides the loader, clears the timeout, cancels on SSL or
     * main-frame errors, and intercepts the callback URL. Both onCreate branches call this before
     * any content is loaded.
     */
    private void setupWebView() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // No cache is used, so each payment page is fetched fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "Page started loading: " + url);
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Inside this callback handler is the SslErrorHandler parameter, which shadows the
                // field. Calling cancel refuses the load, and the activity then cancels the
                // payment.
                Log.e(TAG, "SSL error: " + error.toString());
                loader.setVisibility(View.GONE);
                Toast.makeText(PaymentGatewayActivity.this, "SSL error occurred", Toast.LENGTH_SHORT).show();
                handler.cancel();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e(TAG, "WebView error: " + error.getDescription());
                // Failures of sub-resources such as images or scripts are only logged; only a
                // main-frame failure aborts the payment.
                if (!request.isForMainFrame()) {
                    return;
                }
                loader.setVisibility(View.GONE);
                // The activity's handler is named explicitly; clearing the timeout here stops it
                // from firing after this cancellation.
                PaymentGatewayActivity.this.handler.removeCallbacks(timeoutRunnable);
                Toast.makeText(PaymentGatewayActivity.this, "Failed to load payment page", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page finished loading: " + url);
                loader.setVisibility(View.GONE);
                // Clears the pending timeout once a page finishes loading, so the timeout fires
                // only if no page finishes within the delay.
                PaymentGatewayActivity.this.handler.removeCallbacks(timeoutRunnable);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d(TAG, "Navigating to: " + url);
                // The callback is matched by prefix against the default URL and against the
                // callback URL set in the config, if any.
                if (url.startsWith(DEFAULT_CALLBACK_URL)
                        || url.startsWith(getOrDefault(paymentConfig.getCallBackUrl(), DEFAULT_CALLBACK_URL))) {
                    handleCallbackUrl(url);
                    return true;
                }
                // Ordinary web pages stay inside the WebView; returning false lets it load them
                // itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Any other scheme is offered to an external app through ACTION_VIEW. The WebView
                // never loads it, whether or not an app is found.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    Log.d(TAG, "Handled non-HTTP URL: " + url);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app to handle URL: " + url, e);
                    Toast.makeText(PaymentGatewayActivity.this, "Cannot open URL", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        Log.d(TAG, "WebView setup completed");
    }

    /**
     * Sends the encrypted data by loading a small HTML page whose onload submits a hidden form by
     * POST to the gateway URL. The WebView therefore performs the POST itself and follows whatever
     * pages the gateway returns.
     */
    private void loadPaymentPage() {
        String encrypted = createEncryptedData();
        // createEncryptedData returns null on any exception, and in that case the payment is
        // cancelled before anything is loaded.
        if (encrypted == null) {
            Log.e(TAG, "Failed to encrypt payment data");
            Toast.makeText(this, "Payment setup failed", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The three %s values fill the form action, encData and clientCode, in that order, inside
        // single-quoted attributes.
        String postData = String.format(
                "<html><body onload='document.forms[0].submit()'>" +
                        "<form action='%s' method='POST'>" +
                        "<input type='hidden' name='encData' value='%s'/>" +
                        "<input type='hidden' name='clientCode' value='%s'/>" +
                        "</form></body></html>", getSabPaisaUrl(), encrypted, paymentConfig.getClientCode());
        // A null base URL loads the form as local data; the absolute action URL in the form gives
        // the real target.
        webView.loadDataWithBaseURL(null, postData, "text/html", "UTF-8", null);
        Log.d(TAG, "Loaded payment page with POST data");
        // Armed only after the load is queued. Each call replaces the field, so only the latest
        // runnable can be removed by the WebView callbacks or onPause.
        timeoutRunnable = () -> {
            Log.w(TAG, "Page load timeout");
            Toast.makeText(this, "Payment page timed out", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        };
        handler.postDelayed(timeoutRunnable, TIMEOUT_DELAY_MS);
    }

    /**
     * Builds an ampersand-joined key=value string from the config and encrypts it with the
     * config's authKey and authIV. Values are appended as they are. getOrDefault turns null or
     * blank fields into their default; for example, a null amountType becomes amountType=INR, a
     * blank channelId becomes channelId=mobile, and browserDetails always takes its fixed default
     * because null is passed.
     */
    private String createEncryptedData() {
        try {
            // This same value is what shouldOverrideUrlLoading matches later, so the gateway's
            // redirect back to it is intercepted.
            String callbackUrl = getOrDefault(paymentConfig.getCallBackUrl(), DEFAULT_CALLBACK_URL);
            String paymentData = "payerName=" + getOrDefault(paymentConfig.getPayerName(), "") +
                    "&payerEmail=" + getOrDefault(paymentConfig.getPayerEmail(), "") +
                    "&payerMobile=" + getOrDefault(paymentConfig.getPayerMobile(), "") +
                    "&clientTxnId=" + getOrDefault(paymentConfig.getClientTxnId(), "") +
                    "&amount=" + getOrDefault(paymentConfig.getAmount(), "") +
                    "&clientCode=" + getOrDefault(paymentConfig.getClientCode(), "") +
                    "&transUserName=" + getOrDefault(paymentConfig.getTransUserName(), "") +
                    "&transUserPassword=" + getOrDefault(paymentConfig.getTransUserPassword(), "") +
                    "&callbackUrl=" + callbackUrl +
                    "&amountType=" + getOrDefault(paymentConfig.getAmountType(), "INR") +
                    "&channelId=" + getOrDefault(paymentConfig.getChannelId(), "mobile") +
                    "&udf1=" + getOrDefault(paymentConfig.getUdf1(), "") +
                    "&udf2=" + getOrDefault(paymentConfig.getUdf2(), "") +
                    "&udf3=" + getOrDefault(paymentConfig.getUdf3(), "") +
                    "&udf4=" + getOrDefault(paymentConfig.getUdf4(), "") +
                    "&udf5=" + getOrDefault(paymentConfig.getUdf5(), "") +
                    "&udf6=" + getOrDefault(paymentConfig.getUdf6(), "") +
                    "&udf7=" + getOrDefault(paymentConfig.getUdf7(), "") +
                    "&udf8=" + getOrDefault(paymentConfig.getUdf8(), "") +
                    "&udf9=" + getOrDefault(paymentConfig.getUdf9(), "") +
                    "&udf10=" + getOrDefault(paymentConfig.getUdf10(), "") +
                    "&udf11=" + getOrDefault(paymentConfig.getUdf11(), "") +
                    "&udf12=" + getOrDefault(paymentConfig.getUdf12(), "") +
                    "&udf13=" + getOrDefault(paymentConfig.getUdf13(), "") +
                    "&udf14=" + getOrDefault(paymentConfig.getUdf14(), "") +
                    "&udf15=" + getOrDefault(paymentConfig.getUdf15(), "") +
                    "&udf16=" + getOrDefault(paymentConfig.getUdf16(), "") +
                    "&udf17=" + getOrDefault(paymentConfig.getUdf17(), "") +
                    "&udf18=" + getOrDefault(paymentConfig.getUdf18(), "") +
                    "&udf19=" + getOrDefault(paymentConfig.getUdf19(), "") +
                    "&udf20=" + getOrDefault(paymentConfig.getUdf20(), "") +
                    "&browserDetails=" + getOrDefault(null, "English|24-bit|1080|1920|UTC+2") +
                    "&cardHolderName=" + getOrDefault(paymentConfig.getCardHolderName(), "") +
                    "&pan=" + getOrDefault(paymentConfig.getPan(), "") +
                    "&cardExpMonth=" + getOrDefault(paymentConfig.getCardExpMonth(), "") +
                    "&cardExpYear=" + getOrDefault(paymentConfig.getCardExpYear(), "") +
                    "&cvv=" + getOrDefault(paymentConfig.getCvv(), "") +
                    "&cardType=" + getOrDefault(paymentConfig.getCardType(), "") +
                    "&modeTransfer=" + getOrDefault(paymentConfig.getModeTransfer(), "") +
                    "&byPassFlag=" + getOrDefault(paymentConfig.getByPassFlag(), "") +
                    "&payerVpa=" + getOrDefault(paymentConfig.getPayerVpa(), "") +
                    "&bankId=" + getOrDefault(paymentConfig.getBankId(), "");
            Log.d(TAG, "Payment data prepared");
            // Any exception thrown by Encryptor is caught below and reported to the caller as
            // null.
            return Encryptor.encrypt(paymentConfig.getAuthKey(), paymentConfig.getAuthIV(), paymentData);
        } catch (Exception e) {
            Log.e(TAG, "Encryption failed: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Takes encResponse when it is present and non-empty, otherwise encData. For example, a URL
     * with an empty encResponse and a non-empty encData uses encData. If both are missing or
     * empty, the payment is cancelled.
     */
    private void handleCallbackUrl(String url) {
        Uri uri = Uri.parse(url);
        String encResponse = uri.getQueryParameter("encResponse");
        String encData = uri.getQueryParameter("encData");

        // Use encResponse if it exists and is not empty, otherwise fall back to encData
        if ((encResponse == null || encResponse.isEmpty()) && (encData == null || encData.isEmpty())) {
            Log.e(TAG, "encResponse or encData missing in callback URL");
            Toast.makeText(this, "Payment response invalid", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String encryptedParam = null;
        if (encResponse != null && !encResponse.isEmpty()) {
            // Query decoding turns '+' into a space, so spaces are turned back into '+' before
            // decryption; for example, "ab cd" becomes "ab+cd".
            encryptedParam = encResponse.replace(" ", "+");
        } else if (encData != null && !encData.isEmpty()) {
            encryptedParam = encData.replace(" ", "+");
        }

        if (encryptedParam == null) {
            Log.e(TAG, "No valid encrypted parameter found (encResponse or encData)");
            Toast.makeText(this, "Missing encrypted data", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        try {
            // Decrypts with the same authKey and authIV that encrypted the request.
            String decryptedResponse = Encryptor.decrypt(paymentConfig.getAuthKey(), paymentConfig.getAuthIV(), encryptedParam);
            Log.d(TAG, "Decrypted payment response received");
            if (decryptedResponse != null) {
                // A non-null plaintext goes to handlePaymentResponse, which sets the result and
                // finishes the activity.
                handlePaymentResponse(decryptedResponse);
            } else {
                Log.e(TAG, "Decrypted response is null");
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Decryption error: " + e.getMessage(), e);
            Toast.makeText(this, "Payment processing error", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shared end point for the gateway callback and the blocked path. It parses the key=value text
     * and returns RESULT_OK with the PaymentResponse, or RESULT_CANCELED when parsing threw. The
     * status inside the response, even FAILED, does not change the result code.
     */
    private void handlePaymentResponse(String responseString) {
        PaymentResponse response = parseResponseToObject(responseString);
        Intent resultIntent = new Intent();

        if (response != null) {
            resultIntent.putExtra(EXTRA_PAYMENT_RESPONSE, response);
            setResult(RESULT_OK, resultIntent);
            Log.d(TAG, "Payment response processed: " + response.getStatus());
        } else {
            Log.e(TAG, "Failed to parse payment response");
            setResult(RESULT_CANCELED, resultIntent);
        }
        // Finishes in both cases, so callers must not touch the result after handing control here.
        finish();
    }

    /**
     * Writes keys under the same names that parseResponseToObject recognises, in a fixed order.
     * Null or blank fields are written as the text null, so after a round trip they hold the
     * string "null" rather than null.
     */
    private String buildResponseString(PaymentResponse response) {
        StringBuilder sb = new StringBuilder();
        sb.append("payerName=").append(getOrDefault(response.getPayerName(), "null"))
                .append("&payerEmail=").append(getOrDefault(response.getPayerEmail(), "null"))
                .append("&payerMobile=").append(getOrDefault(response.getPayerMobile(), "null"))
                .append("&clientTxnId=").append(getOrDefault(response.getClientTxnId(), "null"))
                .append("&payerAddress=").append(getOrDefault(response.getPayerAddress(), "null"))
                .append("&amount=").append(getOrDefault(response.getAmount(), "null"))
                .append("&clientCode=").append(getOrDefault(response.getClientCode(), "null"))
                .append("&paidAmount=").append(getOrDefault(response.getPaidAmount(), "null"))
                .append("&paymentMode=").append(getOrDefault(response.getPaymentMode(), "null"))
                .append("&bankName=").append(getOrDefault(response.getBankName(), "null"))
                .append("&amountType=").append(getOrDefault(response.getAmountType(), "null"))
                .append("&status=").append(getOrDefault(response.getStatus(), "null"))
                .append("&statusCode=").append(getOrDefault(response.getStatusCode(), "null"))
                .append("&challanNumber=").append(getOrDefault(response.getChallanNumber(), "null"))
                .append("&sabpaisaTxnId=").append(getOrDefault(response.getSabpaisaTxnId(), "null"))
                .append("&sabpaisaMessage=").append(getOrDefault(response.getSabpaisaMessage(), "null"))
                .append("&bankMessage=").append(getOrDefault(response.getBankMessage(), "null"))
                .append("&bankErrorCode=").append(getOrDefault(response.getBankErrorCode(), "null"))
                .append("&sabpaisaErrorCode=").append(getOrDefault(response.getSabpaisaErrorCode(), "null"))
                .append("&bankTxnId=").append(getOrDefault(response.getBankTxnId(), "null"))
                .append("&transDate=").append(getOrDefault(response.getTransDate(), "null"))
                .append("&udf1=").append(getOrDefault(response.getUdf1(), "null"))
                .append("&udf2=").append(getOrDefault(response.getUdf2(), "null"))
                .append("&udf3=").append(getOrDefault(response.getUdf3(), "null"))
                .append("&udf4=").append(getOrDefault(response.getUdf4(), "null"))
                .append("&udf5=").append(getOrDefault(response.getUdf5(), "null"))
                .append("&udf6=").append(getOrDefault(response.getUdf6(), "null"))
                .append("&udf7=").append(getOrDefault(response.getUdf7(), "null"))
                .append("&udf8=").append(getOrDefault(response.getUdf8(), "null"))
                .append("&udf9=").append(getOrDefault(response.getUdf9(), "null"))
                .append("&udf10=").append(getOrDefault(response.getUdf10(), "null"))
                .append("&udf11=").append(getOrDefault(response.getUdf11(), "null"))
                .append("&udf12=").append(getOrDefault(response.getUdf12(), "null"))
                .append("&udf13=").append(getOrDefault(response.getUdf13(), "null"))
                .append("&udf14=").append(getOrDefault(response.getUdf14(), "null"))
                .append("&udf15=").append(getOrDefault(response.getUdf15(), "null"))
                .append("&udf16=").append(getOrDefault(response.getUdf16(), "null"))
                .append("&udf17=").append(getOrDefault(response.getUdf17(), "null"))
                .append("&udf18=").append(getOrDefault(response.getUdf18(), "null"))
                .append("&udf19=").append(getOrDefault(response.getUdf19(), "null"))
                .append("&udf20=").append(getOrDefault(response.getUdf20(), "null"))
                .append("&rrn=").append(getOrDefault(response.getRrn(), "null"));
        return sb.toString();
    }

    /**
     * Splits on '&', then splits each pair on its first '=' only. For example, "status=SUCCESS"
     * sets status, "udf1=a=b" gives udf1 the value "a=b", and "udf2=" sets udf2 to "". Pairs
     * without '=' and unknown keys are skipped, a repeated key keeps its last value, and values
     * are not decoded. An empty input yields an empty PaymentResponse, and null is returned only
     * when an exception is thrown, such as for null input.
     */
    private PaymentResponse parseResponseToObject(String responseString) {
        PaymentResponse response = new PaymentResponse();
        try {
            String[] pairs = responseString.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    switch (key) {
                        case "payerName":
                            response.setPayerName(value);
                            break;
                        case "payerEmail":
                            response.setPayerEmail(value);
                            break;
                        case "payerMobile":
                            response.setPayerMobile(value);
                            break;
                        case "clientTxnId":
                            response.setClientTxnId(value);
                            break;
                        case "payerAddress":
                            response.setPayerAddress(value);
                            break;
                        case "amount":
                            response.setAmount(value);
                            break;
                        case "clientCode":
                            response.setClientCode(value);
                            break;
                        case "paidAmount":
                            response.setPaidAmount(value);
                            break;
                        case "paymentMode":
                            response.setPaymentMode(value);
                            break;
                        case "bankName":
                            response.setBankName(value);
                            break;
                        case "amountType":
                            response.setAmountType(value);
                            break;
                        case "status":
                            response.setStatus(value);
                            break;
                        case "statusCode":
                            response.setStatusCode(value);
                            break;
                        case "challanNumber":
                            response.setChallanNumber(value);
                            break;
                        case "sabpaisaTxnId":
                            response.setSabpaisaTxnId(value);
                            break;
                        case "sabpaisaMessage":
                            response.setSabpaisaMessage(value);
                            break;
                        case "bankMessage":
                            response.setBankMessage(value);
                            break;
                        case "bankErrorCode":
                            response.setBankErrorCode(value);
                            break;
                        case "sabpaisaErrorCode":
                            response.setSabpaisaErrorCode(value);
                            break;
                        case "bankTxnId":
                            response.setBankTxnId(value);
                            break;
                        case "transDate":
                            response.setTransDate(value);
                            break;
                        case "udf1":
                            response.setUdf1(value);
                            break;
                        case "udf2":
                            response.setUdf2(value);
                            break;
                        case "udf3":
                            response.setUdf3(value);
                            break;
                        case "udf4":
                            response.setUdf4(value);
                            break;
                        case "udf5":
                            response.setUdf5(value);
                            break;
                        case "udf6":
                            response.setUdf6(value);
                            break;
                        case "udf7":
                            response.setUdf7(value);
                            break;
                        case "udf8":
                            response.setUdf8(value);
                            break;
                        case "udf9":
                            response.setUdf9(value);
                            break;
                        case "udf10":
                            response.setUdf10(value);
                            break;
                        case "udf11":
                            response.setUdf11(value);
                            break;
                        case "udf12":
                            response.setUdf12(value);
                            break;
                        case "udf13":
                            response.setUdf13(value);
                            break;
                        case "udf14":
                            response.setUdf14(value);
                            break;
                        case "udf15":
                            response.setUdf15(value);
                            break;
                        case "udf16":
                            response.setUdf16(value);
                            break;
                        case "udf17":
                            response.setUdf17(value);
                            break;
                        case "udf18":
                            response.setUdf18(value);
                            break;
                        case "udf19":
                            response.setUdf19(value);
                            break;
                        case "udf20":
                            response.setUdf20(value);
                            break;
                        case "rrn":
                            response.setRrn(value);
                            break;
                    }
                }
            }
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Parsing error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the default for null, empty or whitespace-only input, and otherwise the original
     * untrimmed value: "  " gives the default, while " x " stays " x ".
     */
    private String getOrDefault(String value, String defaultValue) {
        return value == null || value.trim().isEmpty() ? defaultValue : value;
    }
}
