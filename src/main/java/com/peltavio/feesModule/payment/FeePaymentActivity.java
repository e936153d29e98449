/*
 * Runs a fee payment inside a WebView and closes itself once the page lands on a payment response
 * path on the service's own host. onCreate builds the start URL from the "vendorId" and
 * "feeDetails" intent extras, sets up the WebView and loads the URL. The nested client keeps every
 * later navigation inside the same WebView. The client shows the shared progress dialog on each
 * navigation and hides it when a page reports full progress. On a response page it sets
 * AppUtils.isPaymentProcessCompleted to true before finish(), which is how the result is handed
 * back.
 */
package com.peltavio.feesModule.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.Arrays;
import java.util.HashSet;

public class FeePaymentActivity extends AppCompatActivity {

    WebView webView;
    String url;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_payment_web_view);
        AppUtils.showSystemBar(FeePaymentActivity.this, findViewById(R.id.webView));
        webView = findViewById(R.id.webView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.fee_payment));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String vendorId = intent.getStringExtra("vendorId");
            String feeDetails = intent.getStringExtra("feeDetails");
            if (vendorId != null && feeDetails != null) {
                // Vendor ids in this set open "/Account/policyNew/" and every other id opens
                // "/Account/selectPaymentGateway/". Matching is exact on the string, so "04" is
                // not "4". For example, vendorId "4" with feeDetails "abc" gives BASE_URL +
                // "/Account/policyNew/abc", and vendorId "2" gives BASE_URL +
                // "/Account/selectPaymentGateway/abc".
                String[] activeDevxVendors = new String[]{"3", "4", "6", "7", "8"};
                HashSet<String> devxVendors = new HashSet<>(Arrays.asList(activeDevxVendors));
                String urlSystem = (devxVendors.contains(vendorId)) ? "/Account/policyNew/" : "/Account/selectPaymentGateway/";
                url = WebServiceURLS.BASE_URL + urlSystem + feeDetails;
                Log.e("PaymentUrl", url);
            }
        }

        // url stays null when the intent has no extras or either extra is missing. In that case
        // only a toast is shown, and the activity stays open with an empty WebView.
        if (AppUtils.stringNotEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDomStorageEnabled(true);

            // The dialog opened here is closed by the client's onPageFinished or by onDestroy. It
            // is also cancelable, so the user can close it by hand.
            showProgress();
            webView.loadUrl(url);

            webView.setWebViewClient(new MyWebViewClient());
        } else {
            Toast.makeText(
                    this,
                    App.getContext().getResources().getString(R.string.label_something_went_wrong),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Does nothing while the activity is finishing. The dialog is created on the first call and
     * then reused, so repeated calls only show the same instance again.
     */
    public void showProgress() {
        if (!isFinishing()) {
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(FeePaymentActivity.this, FeePaymentActivity.this);
                pdProgress.setCancelable(true);
            }
            pdProgress.show();
        }
    }

    /**
     * Skips the call when no dialog exists, when it is already hidden, or once the activity is
     * finishing.
     */
    public void hideProgress() {
        if (pdProgress != null && !isFinishing() && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is dismissed here directly rather than through hideProgress, because
     * isFinishing() is normally true during destroy and hideProgress would then skip it.
     */
    @Override
    protected void onDestroy() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
        super.onDestroy();
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgress();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("NewUrl", url);

            // The dialog is hidden and the response check is made only when the WebView reports
            // the page as fully loaded.
            if (view.getProgress() == 100) {
                hideProgress();
                // A gateway response page means the payment flow is over
                if (isGatewayResponse(url)) {
                    Log.e("payuSuccessUrl", "/Account/payuResponse");
                    AppUtils.isPaymentProcessCompleted = true;
                    finish();
                }
            }
        }

        /**
         * Returns true only when the page host equals the BASE_URL host, ignoring case, and the
         * path contains one of the two response paths. For example, "/Account/payuResponse/9" on
         * the base host matches, but the same path on another host does not. If either host or the
         * path is null, the result is false.
         */
        private boolean isGatewayResponse(String pageUrl) {
            Uri page = Uri.parse(pageUrl);
            String host = Uri.parse(WebServiceURLS.BASE_URL).getHost();
            String path = page.getPath();
            return host != null && host.equalsIgnoreCase(page.getHost()) && path != null
                    && (path.contains("/Account/rpResponse") || path.contains("/Account/payuResponse"));
        }
    }
}
