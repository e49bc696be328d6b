/*
 * Shows an exam's question paper as HTML, runs the exam countdown, and submits the exam when time
 * runs out or the student confirms finishing. onCreate calls loadFromServer with the exam_id and
 * student_id extras. On success the listener loads the HTML into the WebView, enables the start
 * button and starts a CountDownTimer from the duration extra. The start button opens
 * ExamAttachmentActivity and sets background. On return, onActivityResult clears background and
 * submits if the clock already reached zero, or closes this screen for any result other than 0.
 * Each submission goes through sendDataToServer and ends in a dialog whose Ok closes the activity.
 */
package com.talrirex.uis.onlineExam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.api.ExamAttachmentSubmissionRequest;
import com.talrirex.uis.onlineExam.api.ExamQstnPreviewRequest;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionPreviewActivity extends BaseActivity {
    private FlashMessage flashMessage;
    WebView qstnPreview;
     /**
      * A new timer is created on each successful preview response, and onDestroy cancels the
      * current one.
      */
     CountDownTimer timer;
     Button start;
     TextView timerTxt;
     /**
      * Remaining time as of the last tick, set to zero by onFinish. onActivityResult reads all
      * three at zero as the time being up.
      */
     long seconds,minutes,hours;
    /**
     * True while ExamAttachmentActivity is in front. It stops onFinish from submitting, so
     * onActivityResult can do it on return.
     */
    boolean background=false;
    /**
     * Handles the question preview response, which arrives as an HTML string.
     */
    RPCRequest.OnResponseListener listener=new RPCRequest.OnResponseListener<String>(){
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {
            start.setEnabled(true);
            qstnPreview.setVisibility(View.VISIBLE);
            flashMessage.setVisibility(View.GONE);
            hideProgressWheel(false);
            // With a null base URL, relative links in the HTML have no base to resolve against.
            qstnPreview.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
            // duration extra is in minutes
            timer=new CountDownTimer(Long.parseLong(getIntent().getStringExtra("duration"))*60*1000,1000) {
                @Override
                public void onTick(long l) {
                    // For l = 3,725,000: seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2, hours =
                    // 1, shown as "01:02:05". Hours is not wrapped, so 100 hours or more shows
                    // three digits. These fields keep the values from the last tick until the
                    // finish sets them to zero.
                    seconds=(l / 1000) % 60;
                    minutes=(l / (1000 * 60)) % 60;
                    hours=TimeUnit.MILLISECONDS.toHours(l);
                    timerTxt.setText(String.format("%02d:%02d:%02d", hours, minutes,seconds));
                }

                @Override
                public void onFinish() {
                    // Zeroing these lets onActivityResult see that the time ran out while the
                    // attachment screen was open.
                    hours = minutes = seconds = 0;
                    if(!background){
                        sendDataToServer("TimeUp");
                    }

                }
            };
            timer.start();
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(false);
            start.setEnabled(true);
            qstnPreview.setVisibility(View.GONE);
            flashMessage.setSubTitleText(error.getErrorSummary());
            // error type 7 gets no retry button
            if(error.getErrorType() != 7){
                flashMessage.setReTryButtonText("Try again");
                // The retry reloads the preview through the same listener. This error path sets
                // only the subtitle, not a title.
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
        setContentView(R.layout.activity_question_preview);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getIntent().getStringExtra("exam_name"));
        start = (Button) findViewById(R.id.go);
        qstnPreview = (WebView) findViewById(R.id.preview);
        timerTxt = (TextView) findViewById(R.id.timer);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        WebSettings ws = qstnPreview.getSettings();
        // Enabled so that scripts in the question HTML run in the WebView.
        ws.setJavaScriptEnabled(true);
        // Start stays disabled until the first preview response, success or error, enables it
        // again.
        start.setEnabled(false);
        loadFromServer();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start.setEnabled(false);
                // Set before launching, so a timer that finishes while the attachment screen is in
                // front does not submit. onActivityResult clears it.
                background=true;
                Intent intent = new Intent(QuestionPreviewActivity.this, ExamAttachmentActivity.class);
                intent.putExtra("exam_id",getIntent().getStringExtra("exam_id"));
                intent.putExtra("student_id",getIntent().getStringExtra("student_id"));
                intent.putExtra("duration",getIntent().getStringExtra("duration"));
                intent.putExtra("exam_type",getIntent().getStringExtra("exam_type"));
                intent.putExtra("exam_name",getIntent().getStringExtra("exam_name"));
                intent.putExtra("ans_type",getIntent().getStringExtra("ans_type"));
                // onActivityResult matches on request code 101. Every exam extra is passed on
                // unchanged.
                startActivityForResult(intent,101);
            }
        });
    }

    private void loadFromServer() {
        showProgressWheel();
        ExamQstnPreviewRequest previewRequest=new ExamQstnPreviewRequest(this,listener);
        previewRequest.addParam("student_id",getIntent().getStringExtra("student_id"));
        previewRequest.addParam("exam_id",getIntent().getStringExtra("exam_id"));
        previewRequest.fire();
    }
    /**
     * Toggles the timer text between visible and invisible about once a second. A background
     * thread sleeps, then posts the toggle to the Handler, and the toggle calls blink again, so
     * the cycle keeps going.
     */
    private void blink() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timerTxt.getVisibility() == View.VISIBLE) {
                            timerTxt.setVisibility(View.INVISIBLE);
                        } else {
                            timerTxt.setVisibility(View.VISIBLE);
                        }
                        blink();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 (RESULT_CANCELED) means the student came back to the exam. Any other
        // result closes this screen.
        if (requestCode == 101) {
            if (resultCode == 0) {
                start.setEnabled(true);
                background = false;
                // All three are zero after onFinish has run. onFinish skipped the submission
                // because background was true, so the TimeUp submission is made here instead.
                if (hours == 0 & minutes == 0 & seconds == 0) {
                    sendDataToServer("TimeUp");
                }
            } else {
                finish();
            }
        }
    }
    /**
     * Handles the final submission. Success and error both end in examSavedAlert, whose Ok closes
     * the activity.
     */
    RPCRequest.OnResponseListener sendListener=new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject response) {
            hideProgressWheel(false);
            examSavedAlert("Exam completed successfully.");
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            try {
                // On error the dialog shows the error summary in place of the success text.
                examSavedAlert(error.getErrorSummary());
            } catch (Exception e) {
            }
        }
    };

    /**
     * Sends a final submission with an empty attachments array. action becomes finish_type:
     * "TimeUp" from the timer path or "Finish" from the confirm dialog.
     */
    private void sendDataToServer(String action) {
        showProgressWheel();
        ExamAttachmentSubmissionRequest atchRequest=new ExamAttachmentSubmissionRequest(this,sendListener);
        atchRequest.addParam("student_id",getIntent().getStringExtra("student_id"));
        atchRequest.addParam("exam_id",getIntent().getStringExtra("exam_id"));
        atchRequest.addParam("finish_type",action);
        atchRequest.addParam("final_submission","true");
        atchRequest.addParam("attachments", new JSONArray());
        atchRequest.fire();
    }
    /**
     * Yes submits with "Finish". No only dismisses, and the exam and timer keep running.
     * setCancelable(false) stops back or an outside tap from dismissing the dialog.
     */
    private void finishExam(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sendDataToServer("Finish");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * If building or showing the dialog throws, a short Toast is shown instead and the activity
     * closes at once.
     */
    private void examSavedAlert(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes to the finish confirmation instead of closing the screen. Returning
        // true marks every menu item as handled.
        if (item.getItemId() == android.R.id.home) {
            finishExam("Are you sure you want to finish your exam?");
        }
        return true;
    }

     @Override
    public void onBackPressed() {
        // The default back behaviour is skipped, so back never closes the screen directly.
        finishExam("Are you sure you want to finish your exam?");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from submitting after the activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
