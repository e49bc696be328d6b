/*
 * Opens a web exam inside the app: the page at the "url" extra, with the "exam_name" extra as the
 * screen title.
 */
package com.talrirex.uis.onlineExam;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;

/**
 * A web exam: the page at the "url" extra, titled with "exam_name".
 */
public class OnlineExamWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_web);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getIntent().getStringExtra("exam_name"));
        WebView webView = findViewById(R.id.web_view);
        // JavaScript and DOM storage are turned on for exam pages that run scripts or keep state
        // in web storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient, links the page opens load inside this WebView instead of
        // being handed to a separate browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
