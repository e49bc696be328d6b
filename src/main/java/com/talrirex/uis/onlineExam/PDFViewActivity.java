/*
 * Shows an exam result document from the "url" extra in a WebView, titled with the last path
 * segment of that URL. Downloads the page starts are passed to downloadFile.
 */
package com.talrirex.uis.onlineExam;

import android.os.Bundle;
import android.webkit.WebView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;

/**
 * A PDF of an exam result, opened from the "url" extra.
 */
public class PDFViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_web);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        String url = getIntent().getStringExtra("url");
        // The title is whatever follows the last '/'. For example, ".../results/report.pdf" gives
        // "report.pdf". A URL with no slash gives lastIndexOf -1, so the whole string becomes the
        // title. The "url" extra must be present, because substring is called on it.
        setTitle(url.substring(url.lastIndexOf('/') + 1));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only the link is passed on; the user agent, disposition, MIME type and length are not
        // used.
        webView.setDownloadListener((link, userAgent, contentDisposition, mimeType, length) -> downloadFile(link));
        webView.loadUrl(url);
    }
}
