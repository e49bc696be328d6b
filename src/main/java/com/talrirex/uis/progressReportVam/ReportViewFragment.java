/*
 * Fragment that shows one web page: newInstance stores the URL (and a name) in the fragment's
 * arguments, and onCreateView inflates a WebView from the layout and loads that URL into it.
 */
package com.talrirex.uis.progressReportVam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrirex.uis.R;

/**
 * Shows one term's report page.
 */
public class ReportViewFragment extends Fragment {

    public static ReportViewFragment newInstance(String url, String name) {
        ReportViewFragment fragment = new ReportViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", name);
        // The framework keeps a fragment's arguments when it re-creates the fragment, so the URL
        // is still there after, for example, a rotation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_report_view, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // With a plain WebViewClient, links tapped in the page open in this WebView rather than in
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
