/*
 * Runs a timed multiple-choice exam: questions for the student and exam in the intent extras are
 * loaded from the server and shown one at a time in an MCQWebFragment. The fragment reports
 * choices through onDataPass, and the bubble strip and counter follow the current question.
 * Answers are posted on each Next, when the user leaves the app, at time-up and on a confirmed
 * finish. selectedModals holds chosen option positions and answerModals holds server option ids,
 * both keyed by question id, while index and prevCounter track the shown question. Only the
 * response to the latest final save shows the completion dialog and closes the screen.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.QuestionCountAdapter;
import com.talrirex.uis.onlineExam.api.ExamQuesionsRequest;
import com.talrirex.uis.onlineExam.api.ExamSubmissionRequest;
import com.talrirex.uis.onlineExam.fragments.MCQWebFragment;
import com.talrirex.uis.onlineExam.modal.AnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestionCount;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;
import com.talrirex.uis.onlineExam.modal.Options;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends BaseActivity implements MCQWebFragment.OnDataPass {

    private Fragment fragment;
    /**
     * Rebuilt on every Next; recipients is the array that Next sends to the server.
     */
    private JSONObject mainObject;
    private JSONArray recipients;
    private ScrollView scrollView, mcqScrollView, shortAnswerScrollView, longAnswerScrollView;
    private TextView timeCount, examMark, questionCount;
    private String type;
    /**
     * Replaced by the server result once the questions load.
     */
    private ArrayList<ExamQuestions> examQuestions = new ArrayList<>();
    private ArrayList<ExamQuestions> mcqArray = new ArrayList<>();
    private ArrayList<ExamQuestions> longAnswer = new ArrayList<>();
    /**
     * Question currently handed to the fragment.
     */
    private ExamQuestions examSingleQuestion;
    private CountDownTimer countDownTimer;
    /** The last save sent with final_submission "true". */
    private RPCRequest finalRequest;
    private ArrayList<ExamQuestionCount> examQuestionCounts = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * prevCounter moves with index on Next and Previous; questionCounter is used only for the
     * first counter label.
     */
    private int questionCounter = 1, prevCounter = 0;
    /**
     * One entry per question id, holding the server option id or 0 when unanswered; seeded for
     * every question after loading.
     */
    private ArrayList<AnswerModal> answerModals = new ArrayList<>();
    /**
     * Option positions picked in the fragment, one per question id; passed to each new fragment so
     * it can show the earlier choice.
     */
    private ArrayList<AnswerModal> selectedModals = new ArrayList<>();
    private ArrayList<Integer> selectedOptions = new ArrayList<>();
    private FlashMessage flashMessage;
    private QuestionCountAdapter questionCountAdapter;
    private MaterialButton next, previous;
    /**
     * index is the position of the shown question in examQuestions.
     */
    private int index = 0, prevPos = 0, prevColorCode = 3, prevAttended = 0;
    /**
     * examFinished stops Next from advancing; lastQuestion turns Next into the finish step.
     */
    private boolean examFinished = false, lastQuestion = false, isChanged = false;
    /**
     * Online exams never show the Previous button.
     */
    boolean onlineExam = false;
    boolean answerSaved = true;
    private int retryCount = 0;
    /**
     * Option position as text from the fragment, or empty when nothing was picked for the current
     * question since the last Next.
     */
    private String selected = "";
    /**
     * Number of questions passed with Next; loadColors recolours bubbles only up to this position.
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

        // Any exam type other than "offline", ignoring case, counts as online.
        if (getIntent().getStringExtra("exam_type").equalsIgnoreCase("offline"))
            onlineExam = false;
        else onlineExam = true;


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Bubble taps reach a listener that takes no action.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        };

        questionCountAdapter = new QuestionCountAdapter(ExamActivity.this, itemClickListener);
        examSingleQuestion = new ExamQuestions();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(questionCountAdapter);

        // The request is asynchronous; questions, timer and bubbles are set up later in
        // listener.onSuccessResponse.
        loadFromServer();
        previous.setVisibility(View.GONE);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The advance path runs only while index is inside the list and the exam is not
                // finishing; otherwise Next leads straight to the finish dialog.
                if (index < examQuestions.size() & !examFinished) {

                    // Counts a question only on its first pass: at index 2 with totalAttended 2 it
                    // becomes 3, but Next after going back to index 1 leaves it at 3.
                    if(index+1>totalAttended)
                        totalAttended++;

                    // No new selection: fall back to the option stored earlier for this question
                    if(selected.equalsIgnoreCase("")) {
                        // Stored positions 0 to 3 become the matching text; any other position
                        // leaves selected empty.
                        for (int i =0; i<selectedModals.size(); i++) {
                            if(selectedModals.get(i).getqId() == examQuestions.get(index).getqId()){
                                switch (selectedModals.get(i).getOptionId()){
                                    case 0:
                                        selected = "0";
                                        break;
                                        case 1:
                                            selected = "1";
                                            break;
                                            case 2:
                                                selected = "2";
                                                break;
                                    case 3:
                                        selected = "3";
                                        break;
                                }
                                break;
                            }

                        }
                    }

                    // Drops the stored answer for this question so the entry added below is its
                    // only one.
                    for (int i =0; i<answerModals.size(); i++) {
                        if(answerModals.get(i).getqId() == examQuestions.get(index).getqId())
                            answerModals.remove(i);
                    }

                    // The position is turned back into the option's server id, e.g. "2" gives the
                    // id of the third option; with no choice, 0 is stored.
                    if(!selected.equalsIgnoreCase("")){
                        AnswerModal answerModal = new AnswerModal();
                        answerModal.setOptionId(examQuestions.get(index).getOptionsList().get(Integer.parseInt(selected)).getOptionId());
                        answerModal.setqId(examQuestions.get(index).getqId());
                        answerModals.add(answerModal);
                    }else {
                        AnswerModal answerModal = new AnswerModal();
                        answerModal.setOptionId(0);
                        answerModal.setqId(examQuestions.get(index).getqId());
                        answerModals.add(answerModal);
                    }
                    // Cleared so the next question starts with no pending choice.
                    selected = "";
                    // Entries that AnswerModal's equality treats as equal collapse to one, and the
                    // list order after the HashSet round trip is unspecified.
                    HashSet<AnswerModal> hashSet = new HashSet<>(selectedModals);
                    selectedModals.clear();
                    selectedModals.addAll(hashSet);

                    MCQWebFragment.selected = 10;

                    // The full answers array is rebuilt on every Next. The background, time-up and
                    // finish submissions build their own with the current choice.
                    try {
                        mainObject = new JSONObject();
                        recipients = new JSONArray();
                        for (AnswerModal model : answerModals) {

                            JSONObject recipient = new JSONObject();
                            recipient.put("q_id", model.getqId());
                            recipient.put("option_id", model.getOptionId());
                            recipients.put(recipient);
                        }
                        mainObject.put("answers", recipients);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On the last question, no Next save is sent; the dialog's Yes sends the final
                    // save built by currentAnswers.
                    if (lastQuestion) {
                        examFinished = true;
                        finishExam("Are you sure you want to finish your exam?");

                    } else {
                        sendDataToServer(recipients, "false","Next");
                    }

                    prevAttended = index;
                    // The question advances only when the exam is not finishing and the current
                    // question is of type "mcq".
                    if (!examFinished && examQuestions.get(index).getType().equalsIgnoreCase("mcq")) {
                        index++;
                        prevCounter++;
                        examSingleQuestion = examQuestions.get(index);
                        scrollView.smoothScrollTo(0, 0);
                        openFragment(new MCQWebFragment(examSingleQuestion, selectedModals, index + 1));
                        examMark.setText("" + examQuestions.get(index).getMark());
                        // loadColors runs before the bubble for the new question is rebuilt below,
                        // which keeps its existing colour code.
                        loadColors(index);
                        prevPos = index;
                        ExamQuestionCount examQuestionCount = new ExamQuestionCount(true, index + 1, 2, examQuestionCounts.get(index).getColorCode());
                        examQuestionCounts.set(index, examQuestionCount);
                        // Scrolls the bubble strip so the current question sits at its start.
                        linearLayoutManager.scrollToPositionWithOffset(index, 0);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        questionCountAdapter.notifyDataSetChanged();
                        questionCount.setText(index + 1 + "/" + examQuestions.size());
                    }

                    // With 5 questions, reaching index 4 relabels Next as Finish.
                    if (index == examQuestions.size() - 1) {
                        next.setText("Finish");
                        lastQuestion = true;
                    }

                    // Previous appears only for offline exams past the first question.
                    if (index > 0 & !onlineExam)
                        previous.setVisibility(View.VISIBLE);
                } else {
                    // Next is disabled until the dialog's No enables it again.
                    examFinished = true;
                    next.setEnabled(false);
                    finishExam("Are you sure you want to finish your exam?");
                }

            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevCounter drops first; index follows only when the target question is of type
                // "mcq".
                prevCounter--;
                // Going back always leaves the last question, so the Finish label is undone.
                next.setText("Save & Next");
                lastQuestion = false;
                if (prevCounter >= 0) {
                    if (examQuestions.get(prevCounter).getType().equalsIgnoreCase("mcq")) {
                        // Ends with the stored position for the target question, or empty when it
                        // has none.
                        for (int i =0; i<selectedModals.size(); i++) {
                            if(selectedModals.get(i).getqId() == examQuestions.get(prevCounter).getqId()) {
                                switch (selectedModals.get(i).getOptionId()){
                                    case 0:
                                        selected = "0";
                                        break;
                                    case 1:
                                        selected = "1";
                                        break;
                                    case 2:
                                        selected = "2";
                                        break;
                                    case 3: selected = "3"; break;
                                }
                                break;
                            }else
                                selected = "";

                        }

                        index--;
                        examSingleQuestion = examQuestions.get(prevCounter);
                        examMark.setText("" + examQuestions.get(prevCounter).getMark());
                        scrollView.smoothScrollTo(0, 0);
                        openFragment(new MCQWebFragment(examSingleQuestion, selectedModals, prevCounter + 1));
                        loadColors(prevCounter);
                    }
                    // Strip and counter are refreshed even when the target question was not of
                    // type "mcq".
                    linearLayoutManager.scrollToPositionWithOffset(index, 0);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    questionCountAdapter.notifyDataSetChanged();
                    questionCount.setText(prevCounter + 1 + "/" + examQuestions.size());
                } else {
                    // Clamped at 0 so repeated taps on the first question only show the toast.
                    prevCounter = 0;
                    Toast.makeText(ExamActivity.this, "First Question", Toast.LENGTH_SHORT).show();
                }
                // Previous hides again once index is back at the first question.
                if (index == 0)
                    previous.setVisibility(View.GONE);


            }
        });
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving the app through home or recents saves the current choices as a non-final
        // "Background" submission.
        sendDataToServer(currentAnswers(), "false", "Background");
        super.onUserLeaveHint();
    }

    /**
     * Shows the progress wheel and requests the questions; the response arrives in listener.
     */
    private void loadFromServer() {
        showProgressWheel();
        ExamQuesionsRequest request = new ExamQuesionsRequest(this, listener);
        request.addParam("student_id", getIntent().getStringExtra("student_id"));
        request.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        request.fire();
    }

    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamQuestions>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<ExamQuestions> result) {
            hideProgressWheel(false);
            flashMessage.setVisibility(View.GONE);
            int minute;
            // An exam without questions shows the message instead of a question.
            if (result.isEmpty()) {
                flashMessage.setTitleText("No records found");
                flashMessage.present();
                return;
            }
            // Every question is seeded with option 0 so that each submission covers all
            // questions, answered or not.
            if (result.get(0).getType().equalsIgnoreCase("mcq")) {
                examSingleQuestion = result.get(0);
                for (ExamQuestions model : result) {
                    AnswerModal answerModal = new AnswerModal();
                    answerModal.setOptionId(0);
                    answerModal.setqId(model.getqId());
                    answerModals.add(answerModal);
                }
                openFragment(new MCQWebFragment(examSingleQuestion, selectedModals, 1));
            }
            // The duration extra is whole minutes, with 1 minute when absent; "30" gives 30 * 60 *
            // 1000 = 1,800,000 ms for the timer.
            if (getIntent().hasExtra("duration"))
                minute = Integer.parseInt(getIntent().getStringExtra("duration"));
            else
                minute = 1;

            counter(minute * 60 * 1000);
            // A single-question exam starts with Next already labelled Finish.
            if (result.size() == 1) {
                lastQuestion = true;
                next.setText("Finish");
            }

            examQuestions = result;
            examMark.setText("" + result.get(0).getMark());
            questionCount.setText(questionCounter + "/" + result.size());


            // Builds one bubble per question numbered from 1; the first gets the state value 2
            // that Next gives the current question, and the rest get 3.
            for (int i = 1; i <= result.size(); i++) {
                if (i == 1) {
                    prevPos = index;
                    ExamQuestionCount examQuestionCount = new ExamQuestionCount(false, i, 2, 3);
                    examQuestionCounts.add(examQuestionCount);
                    questionCountAdapter.setData(examQuestionCounts);
                } else {
                    ExamQuestionCount examQuestionCount = new ExamQuestionCount(false, i, 3, 3);
                    examQuestionCounts.add(examQuestionCount);
                    questionCountAdapter.setData(examQuestionCounts);
                }


            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(false);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());

            // Error type 7 gets no retry button; every other error offers "Try again", which
            // reloads the questions.
            if (error.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener((message) -> {
                    hideProgressWheel(false);
                    loadFromServer();
                });
            }
            flashMessage.present();
        }
    };


    /**
     * Despite its name, the argument is the total time in milliseconds; the timer ticks once a
     * second.
     */
    private void counter(long minutes) {
        countDownTimer = new CountDownTimer(minutes, 1000) {

            @Override
            public void onTick(long l) {
                // For 3,725,000 ms left: 3725 s gives 5 seconds, 62 minutes mod 60 gives 2, and 1
                // hour, shown as "01:02:05"; hours wrap at 24.
                int seconds = (int) (l / 1000) % 60;
                int minute = (int) ((l / (1000 * 60)) % 60);
                int hour = (int) ((l / (1000 * 60 * 60)) % 24);
                timeCount.setText(String.format("%02d:%02d:%02d", hour, minute, seconds));
            }

            @Override
            public void onFinish() {
                // Time-up sends the current choices as the final "TimeUp" submission and blocks
                // further Next taps.
                examFinished = true;
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true", "TimeUp");
                timeCount.setText("Time Up!");
            }
        }.start();
    }

    RPCRequest.OnResponseListener sendListener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject result) {
            hideProgressWheel(false);
            // Any finished save, final or not, enables Next again.
            next.setEnabled(true);
            // Only the response to the latest final save completes the exam, so a Next or
            // Background save that returns after finishing does not close the screen.
            if (examFinished && request == finalRequest) {
                hideProgressWheel(false);
                examSavedAlert("Exam Successfully Completed.");
            }

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            next.setEnabled(true);
            hideProgressWheel(false);
            // Failures while the exam is still running are not shown; after finishing, the error
            // summary appears in a dialog, and any exception while showing it is ignored.
            if (examFinished) {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExamActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(error.getErrorSummary());
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * flag is "true" for final submissions and "false" otherwise; finishType names the trigger
     * sent with the save.
     */
    private void sendDataToServer(JSONArray array, String flag, String finishType) {
        showProgressWheel();
        ExamSubmissionRequest request = new ExamSubmissionRequest(this, sendListener);
        request.addParam("student_id", getIntent().getStringExtra("student_id"));
        request.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        request.addParam("finish_type", finishType);
        request.addParam("final_submission", flag);
        request.addParam("answers", array);
        // A later final save replaces the remembered one, so only the newest final response
        // counts.
        if (flag.equals("true")) finalRequest = request;
        request.fire();
    }

    public void openFragment(Fragment fragment) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_view, fragment);
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // Allowing state loss lets this run from network callbacks after the activity state is
        // saved, at the risk of the change being dropped on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * The stored answers, each replaced by the option chosen since on its question (onDataPass
     * keeps option positions), so a save made without Next still holds the current choice.
     */
    private JSONArray currentAnswers() {
        // For each stored answer, a chosen position for the same question id replaces the stored
        // option id with that option's server id; e.g. stored 0 and chosen position 1 give the id
        // of the second option. Otherwise the stored id is kept.
        JSONArray answers = new JSONArray();
        try {
            for (AnswerModal modal : answerModals) {
                int optionId = modal.getOptionId();
                for (ExamQuestions question : examQuestions) {
                    for (AnswerModal chosen : selectedModals) {
                        if (question.getqId() == modal.getqId() && chosen.getqId() == modal.getqId())
                            optionId = question.getOptionsList().get(chosen.getOptionId()).getOptionId();
                    }
                }
                answers.put(new JSONObject().put("q_id", modal.getqId()).put("option_id", optionId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answers;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from sending a time-up submission after the screen is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks to finish the exam, and super is not called.
        finishExam("Are you sure you want to finish your exam?");
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen.
     */
    private void finishExam(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExamActivity.this);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes sends the final "Finish" save; the success response then shows the
                // completion dialog.
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true","Finish");
                examFinished = true;
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No undoes the examFinished set by the last-question path of Next or by its else
                // branch, so the exam continues.
                examFinished = false;
                next.setEnabled(true);
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * OK closes the activity; if the dialog cannot be shown, a toast carries the message and the
     * screen stays open.
     */
    private void examSavedAlert(String message) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExamActivity.this);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow takes the same finish path as Back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finishExam("Are you sure you want to finish your exam?");
        }
        return true;
    }

    @Override
    public void onDataPass(String data) {
        selected = data;


        // Removes the stored position for the current question so the new choice replaces it.
        for (int i =0; i<selectedModals.size(); i++) {
            if(selectedModals.get(i).getqId() == examQuestions.get(index).getqId())
                selectedModals.remove(i);

        }

        AnswerModal answerModal = new AnswerModal();
        answerModal.setOptionId(Integer.parseInt(selected));
        answerModal.setqId(examQuestions.get(index).getqId());
        selectedModals.add(answerModal);
    }

    /**
     * The given position gets the current-question state; earlier bubbles up to totalAttended
     * become answered (state 1) or unanswered (state 0) by whether selectedModals holds their
     * question id, and later bubbles keep their state.
     */
    private void loadColors(int position) {
        for (int i = 0; i < examQuestions.size(); i++) {

            if (i == position) {
                ExamQuestionCount examQuestionCount = new ExamQuestionCount(true, i + 1, 2, 0);
                examQuestionCounts.set(i, examQuestionCount);
                questionCountAdapter.notifyDataSetChanged();
            }else if(i<=totalAttended) {

                // Visited questions are marked answered or unanswered depending on a stored selection
                boolean flag = false;
                for (int j = 0; j <selectedModals.size(); j++) {
                    if (selectedModals.get(j).getqId() == examQuestions.get(i).getqId()) {
                        flag = true;
                        ExamQuestionCount examQuestionCount = new ExamQuestionCount(true, i + 1, 1, 0);
                        examQuestionCounts.set(i, examQuestionCount);
                        questionCountAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                if (!flag) {
                    ExamQuestionCount examQuestionCount = new ExamQuestionCount(false, i + 1, 0, 0);
                    examQuestionCounts.set(i, examQuestionCount);
                    questionCountAdapter.notifyDataSetChanged();
                }

            }


        }
    }
}
