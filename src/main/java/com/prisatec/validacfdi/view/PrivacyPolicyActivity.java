/*
 * Shows an HTML page bundled in the app's assets in a WebView, with an up arrow in the action bar.
 */
package com.prisatec.validacfdi.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy, shipped in assets, in a WebView.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    static final String POLICY_URL = "file:///android_asset/politica_privacidad.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(POLICY_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button and returns to the screen that opened this
            // one.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
