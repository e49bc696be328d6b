/*
 * Shows the detail of one activity. onCreate reads the id from the event_id extra and fetches the
 * record through an ActivityDetailsRequest. The shared listener stores the result and fills the
 * detail layout through loadDetailView. On a failure it shows a FlashMessage whose retry button
 * calls loadFromServer again. The TYPE extra goes to the request constructor, while the request's
 * own type parameter is always "activities". At start the screen also asks for external-storage
 * write permission and only reports a denial.
 */
package com.talrirex.uis.elcActivityCalendar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.Acknowledgement;
import com.talrirex.uis.circular.CustomOptions;
import com.talrirex.uis.circular.adapter.AttachmentsListAdapter;
import com.talrirex.uis.elcActivityCalendar.api.ActivityDetailsRequest;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

public class ActivitiesDetailViewActivity extends BaseActivity {


    EditText acknowledgeText;
    RadioButton resultButton;
    RadioGroup radioGroup;

    private String resultRemark;
    Activities activities = new Activities();
    private AttachmentsListAdapter attachmentsAdapter;
    private ArrayList<CustomOptions> resultOptions = new ArrayList<CustomOptions>();
    Acknowledgement acknowledgement;
    /**
     * The default "circular" is overwritten by the TYPE extra in onCreate; when that extra is
     * absent getStringExtra returns null, and the request then receives null.
     */
    private String type = "circular";
    /**
     * Parsed id of the activity to load; 0 means no id was passed.
     */
    private static final int REQUEST_TAG_ACKNOWLEDGE = 103;
    Button acknowledgeButton;
    private FlashMessage flashMessage;


    private long activityId;
    private Activities activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_detail_view);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        acknowledgeButton = (Button) findViewById(R.id.acknowledge);


        // Read request type from intent
        try {
            type = getIntent().getStringExtra("TYPE");


        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionBarUtils.setActionBar(this, true);
        setTitle("Detail");
        try {
            // getLongExtra falls back to 0 when event_id is missing, and then no request is fired,
            // so the screen stays empty without a progress wheel.
            activityId = getIntent().getLongExtra("event_id", 0);
            if (activityId != 0) {
                showProgressWheel();
                loadFromServer();
            }
        } catch (Exception ex) {
            Log.d("NullPointerException", ex.getMessage());
        }
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        // Permission is requested with code 1, the only code that onRequestPermissionsResult
        // handles.
        if (this.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant needs no follow-up; a denial only shows a toast, and other request codes are
        // ignored.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Shared by the first load and every retry. On success it stores the model in both the
     * activity and activities fields, hides the wheel, and renders the model only when it is
     * non-null.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<Activities>() {
        @Override
        public void onSuccessResponse(RPCRequest request, Activities activities) {
            activity = activities;
            ActivitiesDetailViewActivity.this.activities = activities;
            hideProgressWheel(true);
            if (ActivitiesDetailViewActivity.this.activities != null) {
                loadDetailView(ActivitiesDetailViewActivity.this.activities);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            hideProgressWheel(true);
            flashMessage.setTitleText(e.getErrorTitle());
            flashMessage.setSubTitleText(e.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage1) {
                    showProgressWheel();
                    loadFromServer();
                    flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };


    /**
     * Builds the detail call getActivitiesDetailsForParent with task_id set to activityId. The
     * force flag mirrors isNetworkAvailable(): true online, false offline.
     */
    private void loadFromServer() {
        ActivityDetailsRequest request = new ActivityDetailsRequest(ActivitiesDetailViewActivity.this, listener, type);
        request.setMethod("getActivitiesDetailsForParent");
        request.addParam("task_id", activityId);
        request.addParam("type", "activities");
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else
            request.setForceRequest(true);
        request.fire();

    }

    /**
     * Expects a non-null model. Only the name is guarded; every later field is read from the model
     * without a check, which holds because the listener calls this only with a non-null result.
     */
    public void loadDetailView(Activities activitiesModal) {

        TextView nameView = (TextView) findViewById(R.id.from);
        if (activitiesModal != null) {
            nameView.setText(activitiesModal.getName());
        }
        TagGroup tagGroup = (TagGroup) findViewById(R.id.subject_tag);
        ArrayList<String> tags = new ArrayList<String>();
        // The subject, when present, is shown as a single tag; without one the tag group is
        // hidden.
        if (activitiesModal.getSubjectName() != null) {
            tags.add(activitiesModal.getSubjectName());
            tagGroup.setTags(tags);
        } else {
            tagGroup.setVisibility(View.GONE);
        }

        WebView messageView = (WebView) findViewById(R.id.message);
        // Without a description, both the web view and its divider are hidden. Otherwise newlines
        // become <br> so plain-text breaks survive HTML rendering; for example "Bring kit\nBe on
        // time" shows on two lines.
        if (activitiesModal.getDescription() == null) {
            findViewById(R.id.message_boottom_line).setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setWebViewClient(new WebViewClient());
            messageView.getSettings().setSupportZoom(true);
            messageView.getSettings().setBuiltInZoomControls(true);
            messageView.getSettings().setDisplayZoomControls(false);
            final String mimeType = "text/html; charset=utf-8";
            final String encoding = "UTF-8";
            String html = "";
            html = activitiesModal.getDescription().replace("\n", "<br>");
            messageView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
        }

        // Open web links in an external browser
        messageView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }

            }
        });
        TextView timeView = (TextView) findViewById(R.id.time);
        // The time row joins date, time and duration, giving text like "<date> <time>,
        // <duration>".
        timeView.setText(activitiesModal.getDetailDisplayDate() + " " + activitiesModal.getTime() + ", " + activitiesModal.getDuration());

        TextView date = (TextView) findViewById(R.id.to_date);
        // This shared layout's to-date field is always hidden for activities.
        date.setVisibility(View.GONE);

        TextView class_name_txt = (TextView) findViewById(R.id.class_name);
        // A missing class name hides its view instead of showing empty text.
        if (activitiesModal.getClassName() != null) {
            class_name_txt.setText(String.format(activitiesModal.getClassName()));
        } else {
            class_name_txt.setVisibility(View.GONE);
        }


        // The attachment list gets a layout manager and adapter only when the model has at least
        // one asset; otherwise it stays unconfigured.
        if (activitiesModal.getArticleAssets() != null && activitiesModal.getArticleAssets().size() > 0) {

            RecyclerView attachmentsList = (RecyclerView) findViewById(R.id.attachments_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            attachmentsList.setLayoutManager(layoutManager);
            attachmentsAdapter = new AttachmentsListAdapter(this);
            attachmentsList.setAdapter(attachmentsAdapter);
            attachmentsAdapter.setData(activitiesModal.getArticleAssets());
        }
    }

}
