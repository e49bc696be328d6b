/*
 * Shows a student's progress-report terms as tabs; selecting a tab loads that term's page into a
 * fragment, and a menu action downloads a term's file. onCreate starts loading when there is
 * exactly one student, or when counting students throws. Loading also runs again on each
 * base-spinner selection and from the retry button after an error. The response listener replaces
 * the shared term list and rebuilds the tabs. Tab selection, the download action and the term
 * dialog all index into that list, so they rely on it matching the tabs.
 */
package com.talrirex.uis.progressReportVam;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.progressReportVam.api.Report;
import com.talrirex.uis.progressReportVam.api.ReportRequest;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ReportViewVamActivity extends BaseActivity {

    /**
     * Loads every link inside this WebView and returns true so no other app takes over. It hides
     * the progress wheel once a page finishes.
     */
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressWheel(true);
        }
    }

    WebView webView;
    Report report;
    TabLayout tabLayout;
    ViewPager viewPager;
    ReportViewFragment reportViewFragment;
    private FlashMessage flashMessage;
    private Student spinnerStudent;

    /**
     * Replaced whole by each successful response. Tab positions match indexes here because the
     * tabs are added in this list's order.
     */
    ArrayList<Report> term = new ArrayList<>();
    /**
     * Null until onPrepareOptionsMenu runs, hence the null checks before every use.
     */
    MenuItem downloadIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_view_vam);
        boolean showYear = true;
        ActionBarUtils.setActionBar(this, showYear);
        updateActionBar();
        enableBaseSpinner(showYear);
        setTitle("Progress Report");
        loadBaseSpinnerVam();

        // The field is never assigned before this point, so on creation it always takes the user's
        // default student.
        if (spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();
        }

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);


        webView = (WebView) findViewById(R.id.report_web);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Adding the first tab to an empty TabLayout selects it and runs this listener, so the
        // first term loads without a tap. The download item is shown only when the selected term
        // has a non-empty file URL.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (TextUtils.isEmpty(term.get(tab.getPosition()).getFileUrl())) {
                    if (downloadIcon != null) {
                        downloadIcon.setVisible(false);
                    }
                } else {
                    if (downloadIcon != null) {
                        downloadIcon.setVisible(true);
                    }
                }

                loadFragment(term.get(tab.getPosition()).getUrl(), term.get(tab.getPosition()).getName());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With exactly one student the report loads at once; with several, loading waits for
        // onItemSelected. If the student query throws, loading still runs with the default
        // student's admission number.
        try {
            if (Student.getAll().size() == 1) {
                loadFromServer(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo() + "");
            }
        } catch (Exception e) {
            loadFromServer(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo() + "");
        }

    }


    /**
     * Declared with the raw type but created with the ArrayList<Report> type argument, so
     * ReportRequest receives it as a plain OnResponseListener.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<Report>>() {

        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, ArrayList<Report> _terms) {
            flashMessage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            term = _terms;
            // Old tabs are removed before the new ones are added, so a reload does not duplicate
            // them.
            tabLayout.removeAllTabs();
            // Five or more terms make the tabs scrollable. Four or fewer use fixed mode and share
            // the bar's width.
            if (term.size() > 4) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }

            for (int i = 0; i < term.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(term.get(i).getName()));
            }


            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError responseError) {
            hideProgressWheel(true);
            tabLayout.removeAllTabs();
            if (downloadIcon != null)
                downloadIcon.setVisible(false);
            tabLayout.setVisibility(View.GONE);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setTitleText(responseError.getErrorTitle());
            flashMessage.setSubTitleText(responseError.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage message) {
                    showProgressWheel();
                    loadFromServer(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo() + "");
                    flashMessage.hide(false);
                }
            });
            flashMessage.present();
        }
    };


    /**
     * The admission number is sent as "admissionNo" and also passed through
     * getDefaultStudentForAPI as "children". The force flag is set only when a network is
     * available.
     */
    private void loadFromServer(String admissionNo) {
        ReportRequest reportRequest = new ReportRequest(this, listener);
        reportRequest.setMethod("getProgressReportLink");
        reportRequest.addParam("admissionNo", admissionNo);
        reportRequest.addParam("children", Student.getDefaultStudentForAPI(admissionNo));

        if (!isNetworkAvailable()) {
            reportRequest.setForceRequest(false);
        } else {
            reportRequest.setForceRequest(true);
        }

        reportRequest.fire();
    }

    /**
     * replace swaps the previous term's fragment out of container_view rather than stacking
     * fragments, and each call builds a new fragment.
     */
    private void loadFragment(String url, String name) {
        reportViewFragment = ReportViewFragment.newInstance(url, name);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_view, reportViewFragment).commit();
    }

    /**
     * Zoom uses built-in pinch gestures while the on-screen zoom buttons stay hidden; the client
     * is set after loadUrl, so the first page's link handling depends on timing.
     */
    private void loadReport(Report report) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(report.getUrl());
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewController());
    }

    /**
     * Term names are added in the order of term, so the clicked index "which" points straight to
     * the matching Report.
     */
    private void showTermListAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Term:-");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);


        for (Report r : term) {
            adapter.add(r.getName());
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only http or https file URLs are acted on; any other value is ignored without a
                // message.
                if (Utils.isHttpOrHttpsUrl(term.get(which).getFileUrl())) {
                    // When permission is denied, storage permission is requested with code 1000
                    // instead of downloading.
                    if (ContextCompat.checkSelfPermission(ReportViewVamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(ReportViewVamActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    } else {
                        downloadFile(term.get(which).getFileUrl());
                    }
                }
            }
        });

        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.download, menu);
        return true;
    }

    /**
     * Hides the download item every time the menu is prepared. It becomes visible again only
     * through a later tab selection.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        downloadIcon = menu.findItem(R.id.download);
        downloadIcon.setVisible(false);
        return true;
    }

    /**
     * Any item other than home is treated as the download action. With one term, its file
     * downloads directly once the permission check passes. Otherwise a term-picker dialog opens,
     * and it opens even when the list is empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            if (term.size() == 1) {
                if (Utils.isHttpOrHttpsUrl(term.get(0).getFileUrl())) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    } else {
                        downloadFile(term.get(0).getFileUrl());
                    }
                }
            } else {
                showTermListAlert();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onItemSelected runs first, then the wheel is shown and the report reloads using User's
     * default student id.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
        super.onItemSelected(arg0, view, position, id);

        showProgressWheel();
        loadFromServer(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo() + "");
    }
}
