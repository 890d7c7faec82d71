package com.dalvazo.gnsssurveyor.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvazo.gnsssurveyor.R;

/**
 * Shows the web page passed in the "Website" extra. The About screen passes a bare host name, so
 * "https://" is put in front of any address that has no scheme.
 */
public class PGGWebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        // Links open inside this screen instead of handing the page to another browser.
        webView.setWebViewClient(new WebViewClient());
        String website = getIntent().getStringExtra("Website");
        if (!website.contains("://")) {
            website = "https://" + website;
        }
        webView.loadUrl(website);
    }
}
