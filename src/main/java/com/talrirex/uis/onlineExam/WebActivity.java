/*
 * Shows a dialog titled Exam Result that renders the bundled asset result_test.html in a WebView
 * and has a Close button to dismiss it. onCreate sets the layout and action bar, reads the whole
 * asset into a string, and loads that string into a WebView that becomes the dialog's content.
 */
package com.talrirex.uis.onlineExam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ActionBarUtils.setActionBar(WebActivity.this, true);

        updateActionBar();


        // The outer catch is empty, so an exception from any step below leaves the activity open
        // with no dialog and nothing logged.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Exam Result");

            InputStream inputStream = null;
            try {
                inputStream = getAssets().open("result_test.html");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Writer writer = new StringWriter();
            // Copies the asset in chunks of at most 1024 chars, decoded as UTF-8; n is the count
            // actually read, so a short last chunk (say 300 chars) writes only those 300 and no
            // leftover buffer contents.
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String text = writer.toString();

            WebView webView = new WebView(this);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.setInitialScale(100);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // links to another app.
            webView.setWebViewClient(new WebViewClient());
            // With a null base URL, relative links in the page resolve against about:blank rather
            // than against any real location.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

            alert.setView(webView);

            alert.setNegativeButton("Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            alert.show();
        } catch (Exception e) {

        }
    }




}
