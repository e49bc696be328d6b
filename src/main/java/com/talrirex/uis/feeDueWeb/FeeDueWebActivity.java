/*
 * Shows the fee-payment page for the selected student inside a WebView. loadFromServer sends a
 * getVAMFeePaymentLink request with a student's admission number. Its listener loads the returned
 * URL and keeps it in homeURL, or shows a flash message with a retry button. Each reload path
 * reads the admission number of User's default student: swipe-to-refresh, spinner selection,
 * retry, the confirm dialog, and the first load when there are fewer than two students. Page-load
 * progress drives the progress wheel, and downloads started by the page go to the system
 * DownloadManager.
 */
package com.talrirex.uis.feeDueWeb;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.feeDueWeb.api.FeeRequest;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

public class FeeDueWebActivity extends BaseActivity {

    WebView webView;
    private Student spinnerStudent;
    private FlashMessage flashMessage;
    private String baseURL = "http://school.example/parent/quick_pay.php?admission_no=";
    private SwipeRefreshLayout swipeRefreshLayout;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * URL returned by the last successful link request, empty until then; cancelAlert compares the
     * current page against it.
     */
    private String homeURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_due_web);

        // The same flag both asks ActionBarUtils for the student spinner and enables it in the
        // base activity.
        Boolean showSpinner = true;
        ActionBarUtils.setActionBar(this, showSpinner);
        updateActionBar();
        enableBaseSpinner(showSpinner);
        setTitle("Fee Dues");
        loadBaseSpinnerVam();

        // On a new instance the field is still null here, so it always takes User's default
        // student.
        if (spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();
        }

        webView = (WebView) findViewById(R.id.webview);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        webView.getSettings().setJavaScriptEnabled(true);  // enable javascript
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen; pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Show the wheel while the page loads and hide it once loading is complete
                if (progress < 100) {
                    showProgressWheel();
                }
                if (progress == 100) {
                    hideProgressWheel(true);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadFromServer stops the swipe spinner itself and shows the progress wheel
                // instead.
                loadFromServer("" + Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo());
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d("onDownloadStart", url);
                // The user agent is forwarded so the download request matches the WebView's
                // client. The file name is guessed from the URL, Content-Disposition and MIME
                // type, then used as both the notification title and the file name in the public
                // Downloads directory.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file");
                Toast.makeText(FeeDueWebActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                DownloadManager  dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                // The request is queued only when the download service is available; the toast has
                // already been shown either way.
                if (dm != null) {
                    dm.enqueue(request);
                }
            }
        });
        // With fewer than two children there is no spinner to trigger the first load.
        if (Student.getAll().size() < 2) loadFromServer("" + Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo());

    }

    private void loadFromServer(String admissionNo){
        // Stops the swipe indicator first so only the progress wheel shows while the request is in
        // flight.
        swipeRefreshLayout.setRefreshing(false);
        showProgressWheel();
        FeeRequest getWebURLRequest = new FeeRequest(this, listener);
        getWebURLRequest.setMethod("getVAMFeePaymentLink");
        getWebURLRequest.addParam("admissionNo", admissionNo);
        // The force flag is true only when a network is available.
        if (!isNetworkAvailable()) {
            getWebURLRequest.setForceRequest(false);
        } else {
            getWebURLRequest.setForceRequest(true);
        }
        getWebURLRequest.fire();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up button finishes the activity; every item returns true, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The base class handles the selection first, then the link is requested for the student
        // id User reports as default after that.
        super.onItemSelected(parent, view, position, id);
        loadFromServer("" + Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo());
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history and leaves the activity only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();       // goBack the visited page
        } else {
            finish();
        }
    }

    /**
     * On yes, it leaves if the WebView shows the URL from the last link request (compared ignoring
     * case), otherwise requests the payment link again. No just closes the dialog.
     */
    private void cancelAlert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (webView.getUrl().equalsIgnoreCase(homeURL)) {    // check if loaded page is the home-page
                    finish();
                } else {
                    loadFromServer("" + Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo());
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// close the dialog
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<String>() {
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {
            try {
                // The response is used as the page URL itself; storing it first lets cancelAlert
                // recognise the start page. If loading throws, the wheel is hidden here so it does
                // not stay up.
                homeURL = response;
                webView.loadUrl(response);
            } catch (Exception e){
                hideProgressWheel(true);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // Clears both loading indicators, then shows the error summary with a retry button
            // that shows the wheel, requests the link again and hides the message.
            hideProgressWheel(true);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(error.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage view) {
                    showProgressWheel();
                    loadFromServer("" + Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo());
                    flashMessage.hide(false);
                }
            });
            flashMessage.present();
        }
    };
}
