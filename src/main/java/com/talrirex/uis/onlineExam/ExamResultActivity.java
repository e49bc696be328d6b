/*
 * Fetches an exam result for the student and exam named in the launching intent and shows the
 * returned HTML in a WebView. onCreate binds the views and calls loadFromServer, whose request
 * reports back through listener. On success the WebView is configured and the response is loaded;
 * on failure a flash message appears, and its retry runs the request again. WebViewController
 * keeps the progress wheel in step with page loads and sends PDF and image links to their own
 * viewer screens. downloadFile queues a file with the system DownloadManager and registers
 * onComplete to show an alert when a download finishes.
 */
package com.talrirex.uis.onlineExam;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.ImagePreviewActivity;
import com.talrirex.uis.onlineExam.api.ExamResultRequest;
import com.talrirex.uis.onlineExam.modal.ExamModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class ExamResultActivity extends BaseActivity {
    WebView webView;
    /**
     * Holds a file name only after downloadFile has fallen back to the app-specific directory; the
     * first attempt leaves it unchanged.
     */
    String uploadedFile = "";
    ExamModal examModal;
    SwipeRefreshLayout refreshLayout;
    FlashMessage flashMessage;

    // Handles the exam result response
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<String>() {
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {
            InputStream is = null;
            try {
                is = getAssets().open("result_test.html");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Writer writer = new StringWriter();
            // Each read fills at most 1024 chars and the loop stops when read returns -1, so a
            // 2500-char asset is copied in three passes of 1024, 1024 and 452.
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String jsonString = writer.toString();
            // The settings are applied on every successful response before the load, so a retry
            // applies them again; file-URL access is switched off, while JavaScript, DOM storage
            // and mixed content are allowed.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.setInitialScale(100);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // WebViewController intercepts link taps in the loaded result, so PDF and image links
            // open separate screens instead of navigating this WebView.
            webView.setWebViewClient(new WebViewController());
            webView.setWebChromeClient(new WebChromeClient());
            // With a null base URL, WebView uses about:blank as the base and renders the server's
            // response string itself as the page.
            webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
            hideProgressWheel(false);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError errors) {
            hideProgressWheel(false);
            flashMessage.setSubTitleText(errors.getErrorSummary());
            // The retry button and its handler are attached only when the error type is not 7;
            // otherwise the message is presented with no handler set here.
            if (errors.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                // Retry reruns loadFromServer, which shows the wheel again and fires a fresh
                // request with the same intent extras, and then hides the message.
                flashMessage.setOnButtonClickListener(message -> {
                    hideProgressWheel(false);
                    loadFromServer();
                    flashMessage.hide(true);
                });
            }
            flashMessage.present();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Exam Result");
        webView = findViewById(R.id.result_view);
        flashMessage = findViewById(R.id.flash_message);
        // Called last because the listener writes to webView and flashMessage, which must already
        // be bound from the layout.
        loadFromServer();
    }

    // Initializing request
    private void loadFromServer() {
        showProgressWheel();
        ExamResultRequest examResultRequest = new ExamResultRequest(this, listener);
        // The ids are read from the intent on each call, so a retry reuses the same student and
        // exam.
        examResultRequest.addParam("student_id", getIntent().getStringExtra("student_id"));
        examResultRequest.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        examResultRequest.fire();
    }

    /**
     * Queues fileUrl with DownloadManager, saved and titled as uploadedFile under a TMS folder.
     * The first attempt targets the shared public directory. Any exception there leads to a second
     * attempt that targets the app-specific external files directory, and if that also fails, a
     * toast shows the exception message. Either path shows the progress wheel titled with the file
     * name and registers onComplete for download-complete broadcasts.
     */
    private void downloadFile(String fileUrl, String uploadedFile, String attachmentMimeType) {
        try {
            File externalPublicDirectory = Environment.getExternalStoragePublicDirectory("TMS");
            File direct = new File(externalPublicDirectory.getAbsolutePath() + "/");

            if (!direct.exists()) {
                direct.mkdir();
                Log.d("MPAndroidChart", "dir created for first time");
            }

            DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Downloads may use Wi-Fi or mobile data but not roaming, and the system notification
            // stays visible after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(uploadedFile)
                    .setMimeType(attachmentMimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir("TMS", File.separator + uploadedFile);
            downloadmanager.enqueue(request);
            showProgressWheel();
            progressWheelSetTitle("Downloading File " + uploadedFile);
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (Exception e) {
            try {
                File externalPublicDirectory = Environment.getExternalStoragePublicDirectory("TMS");
                File direct = new File(externalPublicDirectory.getAbsolutePath() + "/");

                if (!direct.exists()) {
                    direct.mkdir();
                    Log.d("MPAndroidChart", "dir created for first time");
                }

                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(fileUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle(uploadedFile)
                        .setMimeType(attachmentMimeType)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalFilesDir(ExamResultActivity.this, "TMS", File.separator + uploadedFile);

                downloadmanager.enqueue(request);
                this.uploadedFile = uploadedFile;
                showProgressWheel();
                progressWheelSetTitle("Downloading File " + uploadedFile);
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Broadcast receiver for download manager response
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            hideProgressWheel(false);
            showAlert("File Downloaded", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    };


    public String getImageDisplayName(String imageFileUrl) {
        Uri uri = Uri.parse(imageFileUrl.replaceAll(" ", "%20"));
        return uri.getLastPathSegment();
    }

    /**
     * Spaces are encoded and every & is removed before parsing, so a query such as a=1&b=2 reaches
     * Utils.getMimeType as a=1b=2.
     */
    public String getMimeType(String imageFileUrl) {
        Uri uri = Uri.parse(imageFileUrl.replaceAll(" ", "%20").replaceAll("&", ""));
        return Utils.getMimeType(uri);
    }

    /**
     * Shows the progress wheel when any page starts loading and hides it when the page finishes.
     */
    public class WebViewController extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressWheel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The suffix checks are case-sensitive and test the whole URL, so file.PDF or
            // a.pdf?x=1 falls through to the load in this WebView.
            if (url.endsWith(".pdf")) {
                Intent intent = new Intent(ExamResultActivity.this, PDFViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (url.endsWith(".jpg") | url.endsWith(".png") | url.endsWith(".jpeg")) {
                // A URL ending in .jpg, .png or .jpeg opens the image preview with empty name and
                // type extras and resultImage set to "true".
                Intent intent = new Intent(ExamResultActivity.this, ImagePreviewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", "");
                intent.putExtra("type", "");
                intent.putExtra("resultImage", "true");
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            // Returning true marks the tap as handled here, including the else branch, which loads
            // the URL itself.
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            hideProgressWheel(true);
        }

    }
}
