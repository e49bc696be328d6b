/*
 * Runs a timed exam of descriptive questions, one question at a time. loadFromServer fetches the
 * questions, and the response listener seeds the answer list, shows the first question in an
 * SAQWebFragment, builds the numbered bubbles and starts the countdown. The fragment reports typed
 * text through onDataPass into selectedModals; Next copies it into answerModals, saves the whole
 * list as a non-final submission before the last question, and moves on. Finishing from the dialog
 * or the timer running out sends a final submission built by currentAnswers, and the reply to that
 * request shows the dialog that closes the activity. index, prevCounter, totalAttended and both
 * answer lists are shared by the buttons and every callback.
 */
package com.talrirex.uis.onlineExam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.QuestionCountAdapter;
import com.talrirex.uis.onlineExam.api.ExamQuesionsRequest;
import com.talrirex.uis.onlineExam.api.ExamSubmissionRequest;
import com.talrirex.uis.onlineExam.fragments.SAQWebFragment;
import com.talrirex.uis.onlineExam.modal.DescriptiveAnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestionCount;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's OnDataPass so the question fragment can hand back answer text; the
 * activity owns every answer list and the navigation position.
 */
public class ExamActivityNew extends BaseActivity implements SAQWebFragment.OnDataPass {
    private TextView timeCount;
    private ScrollView scrollView;
    private MaterialButton previous;
    private MaterialButton next;
    private FlashMessage flashMessage;
    private ExamQuestions examSingleQuestion;
    private RecyclerView recyclerView;
    private TextView questionCount;
    private TextView examMark;
    private QuestionCountAdapter questionCountAdapter;
    private OnItemClickListener itemClickListener;
    private Fragment fragment;
    private JSONArray recipients;
    private JSONObject mainObject;
    private CountDownTimer countDownTimer;
    /** The last save sent with final_submission "true". */
    private RPCRequest finalRequest;
    /**
     * Public and static, so it is readable without an instance; onCreate overwrites it from the
     * ans_type extra each time the activity is created.
     */
    public static String ansType="";

    private ScrollView longAnswerScrollView, mcqScrollView, shortAnswerScrollView;
    private String type;
    /**
     * The questions as returned by the server, replaced wholesale in onSuccessResponse; index
     * points at the one on screen.
     */
    private ArrayList<ExamQuestions> examQuestions = new ArrayList<>();
    private ArrayList<ExamQuestions> mcqArray = new ArrayList<>();
    private ArrayList<ExamQuestions> longAnswer = new ArrayList<>();
    /**
     * One bubble entry per question in the same order as examQuestions, so position i in both
     * lists is the same question.
     */
    private ArrayList<ExamQuestionCount> examQuestionCounts = new ArrayList<>();
    /**
     * questionCounter only feeds the first count label; prevCounter moves in step with index on
     * Next and is the position Previous steps back to.
     */
    private int questionCounter = 1, prevCounter = 0;

    /**
     * answerModals holds answers committed by Next, one per question id; selectedModals holds the
     * latest text the fragment reported through onDataPass.
     */
    private ArrayList<DescriptiveAnswerModal> answerModals = new ArrayList<>();
    private ArrayList<DescriptiveAnswerModal> selectedModals = new ArrayList<>();
    private ArrayList<Integer> selectedOptions = new ArrayList<>();
    /**
     * index is the 0-based position in examQuestions of the question on screen.
     */
    private int index = 0, prevPos = 0, prevColorCode = 3, prevAttended = 0;
    /**
     * examFinished blocks Next once a finish starts and is cleared if the user declines the
     * dialog; lastQuestion switches Next from saving to finishing.
     */
    private boolean examFinished = false, lastQuestion = false, isChanged = false;
    boolean onlineExam = false, enableSwitch = false, answerSaved = true;
    private int retryCount = 0;
    /**
     * Text last passed by the fragment; Next consumes it and resets it to empty.
     */
    private String selected = "";
    /**
     * totalAttended counts the furthest question Next was pressed on, which loadColors uses to
     * decide which bubbles were reached.
     */
    private int color = 0, totalAttended = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getIntent().getStringExtra("exam_name"));

        timeCount = findViewById(R.id.time);
        flashMessage = findViewById(R.id.flash_message);
        recyclerView = findViewById(R.id.question_bubble);
        next = findViewById(R.id.btn_next);
        previous = findViewById(R.id.btn_prev);
        questionCount = findViewById(R.id.question_count);
        examMark = findViewById(R.id.exam_mark);
        scrollView = findViewById(R.id.scroll_view);
        ansType=getIntent().getStringExtra("ans_type");

        // Any exam_type other than offline, ignoring case, counts as online, and online exams
        // never get a visible Previous button.
        if (getIntent().getStringExtra("exam_type").equalsIgnoreCase("offline"))
            onlineExam = false;
        else
            onlineExam = true;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ExamActivityNew.this, LinearLayoutManager.HORIZONTAL, false);
        // The listener given to the adapter ignores taps, so navigation happens through Next and
        // Previous.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
            }
        };
        questionCountAdapter = new QuestionCountAdapter(ExamActivityNew.this, itemClickListener);
        examSingleQuestion = new ExamQuestions();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(questionCountAdapter);
        // The request is asynchronous and examQuestions stays empty until its reply, so pressing
        // Next before then fails index < examQuestions.size() and goes straight to the finish
        // dialog.
        loadFromServer();
        previous.setVisibility(View.GONE);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and advances while a question is on screen; once index has run past the
                // list or a finish started, Next only offers the finish dialog.
                if (index < examQuestions.size() & !examFinished) {
                    // Counts this question as reached only the first time Next is pressed on it.
                    // Example: at index 2 with totalAttended 2 it becomes 3; a later Next at index
                    // 1 leaves it at 3.
                    if ((index + 1) > totalAttended) {
                        totalAttended += 1;
                    }

                    // No text reported since the last Next, so fall back to the last text the
                    // fragment passed for this question, keeping an answer typed on an earlier
                    // visit.
                    if (selected.equalsIgnoreCase("")) {
                        for (int i = 0; i < selectedModals.size(); i++) {
                            if (selectedModals.get(i).getqId() == examQuestions.get(index).getqId()) {
                                selected = selectedModals.get(i).getAnswer();
                                break;
                            }
                        }
                    }

                    // Drops the committed entry for this question so the add below leaves one
                    // entry per question id.
                    for (int i = 0; i < answerModals.size(); i++) {
                        if (answerModals.get(i).getqId() == examQuestions.get(index).getqId()) {
                            answerModals.remove(i);
                        }
                    }

                    DescriptiveAnswerModal singleModal = new DescriptiveAnswerModal();
                    singleModal.setAnswer(selected);
                    singleModal.setqId(examQuestions.get(index).getqId());
                    answerModals.add(singleModal);
                    selected = "";
                    // The payload carries every committed answer, not just this one, so each save
                    // sends the whole exam so far.
                    try {
                        mainObject = new JSONObject();
                        recipients = new JSONArray();
                        for (DescriptiveAnswerModal modals : answerModals) {
                            JSONObject object = new JSONObject();
                            object.put("q_id", modals.getqId());
                            object.put("answer", modals.getAnswer());
                            recipients.put(object);
                        }
                        mainObject.put("answers", recipients);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On the last question Next does not save by itself; the dialog's Finish
                    // button sends the final submission.
                    if (lastQuestion) {
                        examFinished = true;
                        finishExam("Are you sure you want to finish your exam?");
                    } else
                        sendDataToServer(recipients, "false", "Next");
                    prevAttended = index;

                    // Advances only when the current question is descriptive and no finish was
                    // started; otherwise index stays put.
                    if ((!examFinished) && examQuestions.get(index).getType().equalsIgnoreCase("descriptive")) {
                        index += 1;
                        prevCounter += 1;
                        examSingleQuestion = examQuestions.get(index);
                        scrollView.smoothScrollTo(0, 0);
                        // Hands the fragment the shared selectedModals list and the 1-based
                        // question number.
                        openFragment(new SAQWebFragment(examSingleQuestion, selectedModals, index + 1));
                        examMark.setText("" + examQuestions.get(index).getMark());
                        loadColors(index);
                        prevPos = index;
                        // Marks the new current bubble, keeping the colour code loadColors just
                        // gave it.
                        ExamQuestionCount examQuestionCount = new ExamQuestionCount(true, index + 1, 2, examQuestionCounts.get(index).getColorCode());
                        examQuestionCounts.set(index, examQuestionCount);
                        // Scrolls the bubble row so the current bubble sits at its start edge.
                        linearLayoutManager.scrollToPositionWithOffset(index, 0);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        questionCountAdapter.notifyDataSetChanged();
                        questionCount.setText("" + (index + 1) + "/" + examQuestions.size());

                    }

                    // Example: with 3 questions, Next from index 1 lands on index 2, which is size
                    // - 1, so Next becomes Finish.
                    if (index == examQuestions.size() - 1) {
                        next.setText("Finish");
                        lastQuestion = true;
                    }

                    // Previous appears only for offline exams, after the first question has been
                    // left.
                    if (index > 0 & !onlineExam) {
                        previous.setVisibility(View.VISIBLE);
                    }
                } else {
                    examFinished = true;
                    next.setEnabled(false);
                    finishExam("Are you sure you want to finish your exam?");
                }

            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prevCounter steps back first; dropping below 0 means there is no earlier
                // question.
                prevCounter -= 1;
                next.setText("Save & Next");
                lastQuestion = false;
                if (prevCounter >= 0) {
                    if (examQuestions.get(prevCounter).getType().equalsIgnoreCase("descriptive")) {
                        // Restores the reported text of the earlier question so a following Next
                        // commits it unchanged; each non-matching entry sets it to empty until a
                        // match is found.
                        for (int i = 0; i < selectedModals.size(); i++) {
                            if (selectedModals.get(i).getqId() == examQuestions.get(prevCounter).getqId()) {
                                selected = selectedModals.get(i).getAnswer();
                                break;
                            } else selected = "";
                        }
                        index -= 1;
                        examSingleQuestion = examQuestions.get(prevCounter);

                        examMark.setText("" + examQuestions.get(prevCounter).getMark());
                        scrollView.smoothScrollTo(0, 0);
                        openFragment(new SAQWebFragment(examSingleQuestion, selectedModals, prevCounter + 1));
                        loadColors(prevCounter);
                    }
                    linearLayoutManager.scrollToPositionWithOffset(index, 0);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    questionCountAdapter.notifyDataSetChanged();
                    questionCount.setText("" + (prevCounter + 1) + "/" + examQuestions.size());

                } else {
                    // Clamps so repeated presses on the first question keep prevCounter at 0.
                    prevCounter = 0;
                    Toast.makeText(ExamActivityNew.this, "First Question", Toast.LENGTH_SHORT).show();
                }

                if (index == 0) {
                    previous.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadFromServer() {
        // Both ids come from the launching intent; either listener callback hides the wheel again.
        showProgressWheel();
        ExamQuesionsRequest questionsRequest = new ExamQuesionsRequest(ExamActivityNew.this, listener);
        questionsRequest.addParam("student_id", getIntent().getStringExtra("student_id"));
        questionsRequest.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        questionsRequest.fire();
    }

    /**
     * Handles the question list: an empty list only shows the message, any other list fills
     * answers, bubbles and labels and starts the timer.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamQuestions>>() {
        @Override
        public void onSuccessResponse(RPCRequest caller, ArrayList<ExamQuestions> data) {
            hideProgressWheel(false);
            flashMessage.setVisibility(View.GONE);
            flashMessage.setVisibility(View.GONE);
            // An exam without questions shows the message instead of a question.
            if (data.isEmpty()) {
                flashMessage.setTitleText("No records found");
                flashMessage.present();
                return;
            }

            // Only a descriptive first question opens the fragment and seeds answerModals with an
            // empty answer per question id, so a final submission lists every question even if
            // unanswered.
            if (data.get(0).getType().equalsIgnoreCase("descriptive")) {
                examSingleQuestion = data.get(0);
                for (ExamQuestions examSingleQuestion : data) {
                    DescriptiveAnswerModal answerModal = new DescriptiveAnswerModal();
                    answerModal.setAnswer("");
                    answerModal.setqId(examSingleQuestion.getqId());
                    answerModals.add(answerModal);
                }

                openFragment(new SAQWebFragment(examSingleQuestion, selectedModals, 1));
            }

            // The duration extra is in minutes and defaults to 1. Example: "45" gives 45 * 60 *
            // 1000 = 2,700,000 ms.
            int duration = getIntent().hasExtra("duration") ? Integer.parseInt(getIntent().getStringExtra("duration")) : 1;
            counter(duration * 60 * 1000);
            // With a single question Next must finish at once, since no later Next would set
            // lastQuestion.
            if (data.size() == 1) {
                lastQuestion = true;
                next.setText("Finish");
            }
            examQuestions = data;
            examMark.setText("" + data.get(0).getMark());
            questionCount.setText("" + questionCounter + "/" + data.size());

            // Bubbles are numbered from 1; the first starts with code 2, as loadColors gives the
            // current position, and the rest with 3.
            for (int i = 1; i <= data.size(); i++) {
                if (i == 1) {
                    prevPos = index;
                    ExamQuestionCount questionCount = new ExamQuestionCount(false, i, 2, 3);
                    examQuestionCounts.add(questionCount);
                    questionCountAdapter.setData(examQuestionCounts);
                } else {
                    ExamQuestionCount questionCount = new ExamQuestionCount(false, i, 3, 3);
                    examQuestionCounts.add(questionCount);
                    questionCountAdapter.setData(examQuestionCounts);
                }
            }
        }

        @Override
        public void onErrorResponse(RPCRequest caller, ResponseError errorModel) {
            hideProgressWheel(false);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setTitleText(errorModel.getErrorTitle());
            flashMessage.setSubTitleText(errorModel.getErrorSummary());

            // Errors of type 7 get no retry button; any other type retries by firing the same load
            // again.
            if (errorModel.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(flashMessage -> {
                    hideProgressWheel(false);
                    loadFromServer();
                });
            }
            flashMessage.present();
        }
    };

    private void counter(long duration) {
        // Ticks once a second; each tick rewrites the label, and onFinish submits.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millis) {
                // Example: 3,725,000 ms left gives 3725 s, so seconds 5, minutes 2, hours 1, shown
                // as 01:02:05. Hours wrap at 24.
                int seconds = (int) (millis / 1000) % 60;
                int minutes = (int) ((millis / (1000 * 60)) % 60);
                int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

                String timeFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                timeCount.setText(timeFormatted);
            }

            @Override
            public void onFinish() {
                // Time up forces a final submission of the current answers without asking for
                // confirmation.
                examFinished = true;
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true", "TimeUp");
                timeCount.setText("Time Up!");
            }
        }.start();
    }

    /**
     * Every save uses the same server method; finish_type records what triggered it and
     * final_submission is the string true or false.
     */
    private void sendDataToServer(JSONArray array, String isDone, String type) {
        showProgressWheel();
        ExamSubmissionRequest submissionRequest = new ExamSubmissionRequest(ExamActivityNew.this, sendListener);
        submissionRequest.setMethod("saveOnlineOfflineDescriptiveAnswer");
        submissionRequest.addParam("student_id", getIntent().getStringExtra("student_id"));
        submissionRequest.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        submissionRequest.addParam("finish_type", type);
        submissionRequest.addParam("final_submission", isDone);
        submissionRequest.addParam("answers", array);
        // Remembering the final request lets sendListener tell its reply apart from a non-final
        // save that returns later.
        if (isDone.equals("true")) finalRequest = submissionRequest;
        submissionRequest.fire();
    }

    /**
     * Any reply re-enables Next. Only the reply to the final submission shows the completion
     * dialog, and that dialog closes the activity.
     */
    RPCRequest.OnResponseListener sendListener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest caller, JSONObject data) {
            hideProgressWheel(false);
            next.setEnabled(true);
            if (examFinished && caller == finalRequest) {
                examSavedAlert("Exam Successfully Completed.");
            }
        }

        @Override
        public void onErrorResponse(RPCRequest caller, ResponseError errorModel) {
            // Next is re-enabled even after a failed final submission while examFinished stays
            // true, so pressing Next takes the else branch and reopens the finish dialog, which
            // can resend.
            next.setEnabled(true);
            hideProgressWheel(false);
            // Any exception while building or showing the error dialog is dropped.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityNew.this);
                builder.setCancelable(false);
                builder.setMessage(errorModel.getErrorSummary());
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Replaces whatever question fragment is in the container. The commit is not applied
     * immediately, and is allowed after the state was saved.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.container_view, fragment);
        beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks first, and the reply to the final submission is what
        // closes the activity.
        finishExam("Are you sure you want to finish your exam?");
    }

    private void finishExam(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityNew.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // examFinished and the disabled Next stop further navigation while the final
                // request is in flight.
                examFinished = true;
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true", "Finish");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining undoes what the Next handler set before opening the dialog, so Next
                // works again on the same question.
                examFinished = false;
                next.setEnabled(true);
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The stored answers, each replaced by the latest text the fragment passed for its question,
     * so a save made without Next still holds what was typed.
     */
    private JSONArray currentAnswers() {
        JSONArray answers = new JSONArray();
        try {
            for (DescriptiveAnswerModal modal : answerModals) {
                String answer = modal.getAnswer();
                // No break, so if several entries share an id the last one wins. Example:
                // committed "a" and reported "b" for id 5 sends "b".
                for (DescriptiveAnswerModal typed : selectedModals) {
                    if (typed.getqId() == modal.getqId()) answer = typed.getAnswer();
                }
                answers.put(new JSONObject().put("q_id", modal.getqId()).put("answer", answer));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answers;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from submitting after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through Home saves the current answers as a non-final Background submission; the
        // exam and its timer keep going.
        sendDataToServer(currentAnswers(), "false", "Background");
        super.onUserLeaveHint();
    }

    private void examSavedAlert(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityNew.this);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishing is the only way out of this dialog, since it is not cancelable.
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            // If the dialog cannot be shown, the message goes to a toast and the activity still
            // closes.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like Back; every item returns true, marking it handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishExam("Are you sure you want to finish your exam?");
                break;
        }
        return true;
    }

    @Override
    public void onDataPass(String data) {
        // Keyed by the question at index, so the text belongs to whichever question is on screen
        // when the callback arrives. Removing and re-adding keeps one entry per question id with
        // the newest text.
        selected = data;
        for (int i = 0; i < selectedModals.size(); i++) {
            if (selectedModals.get(i).getqId() == examQuestions.get(index).getqId()) {
                selectedModals.remove(i);
            }
        }
        DescriptiveAnswerModal selectedModal = new DescriptiveAnswerModal();
        selectedModal.setAnswer(selected);
        selectedModal.setqId(examQuestions.get(index).getqId());
        selectedModals.add(selectedModal);
    }

    /**
     * Rebuilds each bubble up to totalAttended: the given position gets code 2, a reached question
     * with reported text gets 1, one without gets 0, and bubbles beyond totalAttended keep their
     * state. Example: position 1, totalAttended 2, text only for question 0 gives codes 1, 2, 0.
     */
    private void loadColors(int position) {
        for (int i = 0; i < examQuestions.size(); i++) {
            if (i == position) {
                ExamQuestionCount questionCount = new ExamQuestionCount(true, i + 1, 2, 0);
                examQuestionCounts.set(i, questionCount);
                questionCountAdapter.notifyDataSetChanged();
            } else if (i <= totalAttended) {
                boolean hasItem = false;
                for (int j = 0; j < selectedModals.size(); j++) {
                    if (selectedModals.get(j).getqId() == examQuestions.get(i).getqId()) {
                        hasItem = true;
                        ExamQuestionCount questionCount = new ExamQuestionCount(true, i + 1, 1, 0);
                        examQuestionCounts.set(i, questionCount);
                        questionCountAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (!hasItem) {
                    ExamQuestionCount questionCount = new ExamQuestionCount(false, i + 1, 0, 0);
                    examQuestionCounts.set(i, questionCount);
                    questionCountAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
