/*
 * Shows a screen whose WebView loads the string in the documentUrl intent extra, using the
 * WebView's default settings.
 */
package com.peltavio.documentViewer;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * Shows the document at the documentUrl extra.
 */
public class DocumentViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_viewer);
        WebView webView = findViewById(R.id.webView);
        // The caller must supply documentUrl, and the layout must hold a view with id webView.
        webView.loadUrl(getIntent().getStringExtra("documentUrl"));
    }
}
