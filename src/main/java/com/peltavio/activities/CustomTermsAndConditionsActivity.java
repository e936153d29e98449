/*
 * Shows a terms document chosen by build flavor in a WebView through an online document viewer.
 * When the agree button is tapped, it records acceptance in the user preferences. Back presses do
 * nothing, so within this code the screen closes only through the agree button's finish().
 */
package com.peltavio.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;

public class CustomTermsAndConditionsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_terms_and_conditions);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));

        Button btnAgree = (Button) findViewById(R.id.btnAgree);
        final WebView myWebView = (WebView) findViewById(R.id.webview);
        final ProgressBar progressBar = findViewById(R.id.progressBar);

        // Only the flavors "bdmi" and "bdm" have a document; any other flavor keeps the empty
        // link.
        String tncLink = "";
        if (BuildConfig.FLAVOR.equals("bdmi")) {
            tncLink = "https://files.example/terms/flavor-one-terms.pdf";
        } else if (BuildConfig.FLAVOR.equals("bdm")) {
            tncLink = "https://files.example/terms/flavor-two-terms.pdf";
        }
        // The PDF is not opened directly; the viewer page is loaded with the link appended,
        // unencoded, as its url parameter.
        String url = "http://docs.google.com/viewer?embedded=true&url=" + tncLink;
        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new WebViewClient() {
            // Kept per client instance, so one activity instance reloads the viewer at most once.
            private boolean reloaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty title is taken as a failed load, so the page reloads once; if the title
                // is still empty after that, the progress bar is hidden anyway.
                if ("".equals(view.getTitle()) && !reloaded) {
                    reloaded = true;
                    view.reload();
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                editor.putBoolean("isCustomTermsAndConditionsShown", true);
                // commit() writes synchronously, so the isCustomTermsAndConditionsShown flag is
                // stored before the activity finishes.
                editor.commit();
                finish();
            }
        });
    }

    /**
     * The empty override swallows back presses instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
