/*
 * Fetches an exam's rules for the student and exam in the launching intent, shows their HTML and
 * controls the Start button from the returned timing. startIn minutes are counted down on the
 * button itself. When they run out, or when startIn is 0, the button is enabled and a second timer
 * stores the remaining balance time in the hours, minutes and seconds fields. Pressing Start reads
 * those fields to pass the time left, picks the exam screen from the exam and answer types, and
 * finishes this activity.
 */
package com.talrirex.uis.onlineExam;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.api.ExamRulesRequest;
import com.talrirex.uis.onlineExam.modal.Rules;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ExamRulesActivity extends BaseActivity {
    private WebView rules;
    private MaterialButton start;
    private Intent intent;
    private Rules examRules;
    private TextView time;
    private CountDownTimer countDownTimer;
    /**
     * seconds, minutes and hours are rewritten on every tick of balanceDurationCounter and stay 0
     * until its first tick.
     */
    private int seconds = 0;
    public int counter;
    private int minutes = 0;
    boolean home = false;
    private int hours = 0;
    private FlashMessage flashMessage;

    // Handles the rules response.
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<Rules>() {
        @Override
        public void onSuccessResponse(RPCRequest request, Rules response) {
            hideProgressWheel(false);
            examRules = response;
            rules.loadDataWithBaseURL(null, response.getRulesHtml(), "text/html", "UTF-8", null);
            // startIn and balance duration arrive in minutes and are converted to milliseconds; a
            // startIn of 0 skips the pre-start countdown and enables Start at once.
            if (response.getStartIn() == 0) {
                start.setEnabled(true);
                // A balance duration of 90 becomes a 5400000 ms timer.
                balanceDurationCounter((response.getBalanceDuration() * 60L) * 1000L);
            } else {
                counter((response.getStartIn() * 60L) * 1000L, (response.getBalanceDuration() * 60L) * 1000L);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError errors) {
            hideProgressWheel(false);
            flashMessage.setSubTitleText(errors.getErrorSummary());
            if (errors.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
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
        setContentView(R.layout.activity_exam_rules);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Rules");
        rules = findViewById(R.id.rules);
        start = findViewById(R.id.start);
        time = findViewById(R.id.time);
        flashMessage = findViewById(R.id.flash_message);
        // A placeholder until the response replaces it, so the click handler has a Rules object to
        // read.
        examRules = new Rules();
        rules.getSettings().setJavaScriptEnabled(true);
        // Start stays disabled until the rules arrive with startIn 0 or the pre-start countdown
        // finishes.
        start.setEnabled(false);
        loadFromServer();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot launch the exam again before finish()
                // takes effect.
                start.setEnabled(false);
                if (examRules != null) {
                    // Only a descriptive exam whose answer type is not text goes to
                    // QuestionPreviewActivity; text answers and every other exam type use
                    // ExamActivityMCQ, and both comparisons ignore case.
                    if (examRules.getExamType().equalsIgnoreCase("descriptive")) {
                        if (examRules.getAnsType().equalsIgnoreCase("text")) {
                            intent = new Intent(ExamRulesActivity.this, ExamActivityMCQ.class);
                        } else {
                            intent = new Intent(ExamRulesActivity.this, QuestionPreviewActivity.class);
                        }
                    } else {
                        intent = new Intent(ExamRulesActivity.this, ExamActivityMCQ.class);
                    }
                } else {
                    intent = new Intent(ExamRulesActivity.this, ExamActivityMCQ.class);
                }
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("exam_mode", examRules.getExamType());
                intent.putExtra("student_id", getIntent().getStringExtra("student_id"));
                // Passes the remaining minutes plus one: with 1 h 14 min 30 s left the value is 60
                // + 14 + 1 = 75, seconds are dropped, and before the first balance tick it is 1.
                intent.putExtra("duration", String.valueOf(hours * 60 + minutes + 1));
                intent.putExtra("exam_type", getIntent().getStringExtra("exam_type"));
                intent.putExtra("exam_name", getIntent().getStringExtra("exam_name"));
                intent.putExtra("ans_type", examRules.getAnsType());
                intent.putExtra("q_html", examRules.getqHtml());
                startActivity(intent);
                // Finishing removes the rules screen, so going back from the exam screen does not
                // return here.
                finish();
            }
        });
    }

    // Initializing request.
    private void loadFromServer() {
        showProgressWheel();
        ExamRulesRequest examRulesRequest = new ExamRulesRequest(this, listener);
        examRulesRequest.addParam("student_id", getIntent().getStringExtra("student_id"));
        examRulesRequest.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        examRulesRequest.fire();
    }

    /**
     * Shows the startIn countdown as HH:MM:SS on the Start button, then passes the balance
     * duration to balanceDurationCounter when it ends.
     */
    private void counter(long startIn, long duration) {
        new CountDownTimer(startIn, 1000) {
            public void onTick(long millisUntilFinished) {
                long second = (millisUntilFinished / 1000) % 60;
                long min = (millisUntilFinished / (1000 * 60)) % 60;
                // Hours come from toHours without a modulo, so 3725000 ms left shows 01:02:05 and
                // more than a day shows hours above 24.
                long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                start.setText(String.format("%02d:%02d:%02d", hour, min, second));
            }

            public void onFinish() {
                start.setText("Start Exam");
                start.setEnabled(true);
                // A zero balance duration means no time remains after the start delay, so the
                // button is disabled again right after being enabled.
                if (duration != 0) {
                    balanceDurationCounter(duration);
                } else {
                    start.setEnabled(false);
                    start.setText("Exam Finished");
                }

            }
        }.start();
    }

    private void balanceDurationCounter(long duration) {
        new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                seconds = (int) (millisUntilFinished / 1000) % 60;
                minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                // Hours are kept modulo 24, so these fields cover less than a day of balance time.
                hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

            }

            public void onFinish() {
                start.setText("Exam Finished");
                start.setEnabled(false);
            }
        }.start();
    }

    /**
     * Counts down from serverTime to startTime on the Start button and enables it when the
     * countdown ends. Both strings must match yyyy-MM-dd HH:mm:ss; otherwise the ParseException is
     * only printed and no timer starts.
     */
    private void getDateDifference(String serverTime, String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date oldDate = format.parse(serverTime);
            Date currentDate = format.parse(startTime);

            // Get msec from each, and subtract.
            long diff = currentDate.getTime() - oldDate.getTime();
            long diffSeconds = diff / 1000;
            long diffMinutes = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // Only the log depends on which date is earlier; the timer below is built either way.
            if (oldDate.before(currentDate)) {
                Log.e("oldDate", "is previous date");
                Log.e("Difference: ", " seconds: " + diffSeconds + " minutes: " + diffMinutes + " hours: " + diffHours + " days: " + diffDays);
            }

            // The timer length counts whole minutes only: a 150000 ms difference gives diffMinutes
            // 2 and a 120000 ms timer.
            countDownTimer = new CountDownTimer(diffMinutes * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    start.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    start.setText("Start Exam");
                    start.setEnabled(true);
                }
            };
            countDownTimer.start();

        } catch (ParseException e) {
            // Parse error.
            e.printStackTrace();
        }
    }
}
