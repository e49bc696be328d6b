/*
 * Runs a timed exam for a student, online or offline, in multiple-choice or descriptive mode.
 * Questions are fetched from the server and each one is rendered into a WebView from an HTML
 * asset. Answers are kept in Realm, as option ids or typed text, and the whole answer list is sent
 * again on every move between questions. The Next and Previous buttons, the question-bubble strip,
 * a JavaScript bridge and a countdown all share the fields index, prevCounter, totalAttended,
 * lastQuestion and examFinished. A final submission comes from the finish dialog or the timer;
 * once it succeeds, stored answers are deleted and the screen closes after an alert.
 */
package com.talrirex.uis.onlineExam;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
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
import com.talrirex.uis.onlineExam.modal.DescriptiveAnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestionCount;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;
import com.talrirex.uis.onlineExam.modal.Options;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.button.MaterialButton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivityMCQ extends BaseActivity implements MCQWebFragment.OnDataPass {

    /**
     * Replaced by the server's list when questions load; index, prevCounter and bubble positions
     * all look up questions in it by position.
     */
    private ArrayList<ExamQuestions> examQuestions = new ArrayList<>();
    private ArrayList<ExamQuestions> mcqArray = new ArrayList<>();
    private ArrayList<ExamQuestions> longAnswer = new ArrayList<>();
    /**
     * One entry per question, in order, shared with the adapter; entries are rebuilt rather than
     * edited, and notifyDataSetChanged must follow each change.
     */
    private ArrayList<ExamQuestionCount> examQuestionCounts = new ArrayList<>();
    private ScrollView mcqScrollView, longAnswerScrollView, shortAnswerScrollView;
    private MaterialButton next, previous;
    private TextView timeCount, questionCount, examMark;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private QuestionCountAdapter questionCountAdapter;
    private CountDownTimer countDownTimer;
    /** The last save sent with final_submission "true". */
    private RPCRequest finalRequest;
    /**
     * questionCounter only feeds the first "1/N" label. prevCounter tracks the shown position
     * alongside index and is what Previous steps back from.
     */
    private int questionCounter = 1, prevCounter = 0;
    private ArrayList<AnswerModal> answerModals = new ArrayList<>();
    private ArrayList<AnswerModal> selectedModals = new ArrayList<>();
    private ArrayList<Integer> selectedOptions = new ArrayList<>();
    private JSONObject mainObject;
    private JSONArray answers;
    /**
     * index is the position of the shown question: the JavaScript bridge, the save steps and
     * currentAnswers all store answers against examQuestions.get(index).
     */
    private int index = 0, prevPos = 0, prevColorCode = 3, prevAttended = 0;
    private FlashMessage flashMessage;
    private ExamQuestions examSingleQuestion;
    /**
     * Set when a final submission starts or time runs out; Next refuses to advance while it is
     * true, and sendListener only shows completion when it is true.
     */
    private boolean examFinished = false;
    /**
     * True while the shown question is the last one, so Next opens the finish prompt instead of
     * moving on.
     */
    private boolean lastQuestion = false;
    private boolean isChanged = false;
    EditText answerEdittext;
    /**
     * False for offline exams, which are the only ones where bubbles respond to taps and Previous
     * is shown by Next.
     */
    boolean onlineExam = false;
    boolean answerSaved = true;
    private int retryCount = 0;
    private String selected = "", type;
    private int color = 0;

    WebView webView;
    private Fragment fragment;

    Realm realm;
    /**
     * Highest position the student has reached; loadColors only recolours bubbles up to this
     * position and leaves later ones as they were.
     */
    private int totalAttended = 0;

    NestedScrollView scrollView;
    private int optionSelected = -1;
    boolean isDescriptive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, which all read views from
        // it.
        setContentView(R.layout.activity_exam_webview);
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
        webView = findViewById(R.id.container_view);
        answerEdittext = findViewById(R.id.answer_edittxt);
        scrollView = findViewById(R.id.scroll_view);
        // The realm field is reassigned by most methods, and each one closes the instance it
        // opened, so no open instance is kept across calls.
        realm = Realm.getDefaultInstance();

        // Scripts must run so the option inputs' onclick handlers work and can reach the bridge
        // registered under the name AndroidFunction below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(this);
        webView.addJavascriptInterface(mjsi, "AndroidFunction");


        // Any exam_type other than "offline", compared ignoring case, runs as online; the extra
        // must be present because it is dereferenced directly.
        if (getIntent().getStringExtra("exam_type").equalsIgnoreCase("offline")) {
            onlineExam = false;

        } else {
            onlineExam = true;
        }

        // Descriptive exams collect answers from the text box; in the other mode the box is hidden
        // and answers come from radio buttons in the web page.
        if (getIntent().getStringExtra("exam_mode").equalsIgnoreCase("descriptive")) {
            isDescriptive = true;
            answerEdittext.setVisibility(View.VISIBLE);

        } else {
            isDescriptive = false;
            answerEdittext.setVisibility(View.GONE);

        }
        // Must run after isDescriptive is set, because deleteRealm only removes the record type
        // for the current mode, clearing answers left from an earlier exam.
        deleteRealm();

        // Horizontal list for the bubbles; the same manager is reused by Next and Previous to
        // scroll the current bubble into view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // A bubble tap jumps straight to that question, but only in offline exams. The steps are:
        // save the text typed for the question being left, gather every stored answer, send a
        // non-final save, then render the tapped question and move index there.
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!onlineExam) {
                    // A forward jump raises the reach so loadColors covers every bubble up to the
                    // target; for example, at index 1, tapping position 5 sets totalAttended to 5.
                    if (totalAttended < position) {
                        totalAttended = position;
                    }
                    examFinished = false;
                    // Reads the tapped entry's code before loadColors rebuilds the entries; a code
                    // of 0 resets the button label to Save & Next.
                    prevColorCode = examQuestionCounts.get(position).getColorCode();
                    prevAttended = index;
                    if (prevColorCode == 0) {
                        next.setText("Save & Next");
                    }
                    // The text is stored against index, which still points at the question being
                    // left, because index only moves to position at the end of this handler.
                    if (isDescriptive) {
                        realm = Realm.getDefaultInstance();
                        try {
                            realm.beginTransaction();
                            DescriptiveAnswerModal answerModal = realm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.get(index).getqId()).findFirst();
                            if (answerModal != null) {
                                answerModal.setAnswer(answerEdittext.getText().toString().trim());
                                realm.commitTransaction();
                            } else {
                                DescriptiveAnswerModal modal = realm.createObject(DescriptiveAnswerModal.class);
                                modal.setAnswer(answerEdittext.getText().toString().trim());
                                modal.setqId(examQuestions.get(index).getqId());
                                realm.commitTransaction();
                            }
                            realm.close();

                        } catch (Exception e) {
                            Toast.makeText(ExamActivityMCQ.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The answer list is rebuilt from Realm, with one object per stored record.
                    // Since a record is created for every question when the questions load,
                    // unanswered questions are sent too, with option_id 0 or empty text.
                    try {

                        mainObject = new JSONObject();
                        answers = new JSONArray();

                        realm = Realm.getDefaultInstance();
                        if (isDescriptive) {
                            for (final DescriptiveAnswerModal answer : realm.where(DescriptiveAnswerModal.class).findAll()) {
                                JSONObject object = new JSONObject();
                                object.put("q_id", answer.getqId());
                                object.put("answer", answer.getAnswer());

                                answers.put(object);
                                System.out.println("Realm====" + answer.getqId() + "::::" + answer.getAnswer());
                            }
                        } else {
                            for (final AnswerModal answer : realm.where(AnswerModal.class).findAll()) {
                                JSONObject object = new JSONObject();
                                object.put("q_id", answer.getqId());
                                object.put("option_id", answer.getOptionId());
                                answers.put(object);
                                System.out.println("Realm====" + answer.getqId() + "::::" + answer.getOptionId());
                            }
                        }
                        mainObject.put("answers", answers);
                        realm.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The save is sent before the new question is loaded, so it carries the
                    // answers as they stood on the question being left.
                    sendDataToServer(answers, "false", "Next");

                    // loadHtml takes a 1-based number for the "Q<n>." label, while position is
                    // 0-based.
                    loadHtml(examQuestions.get(position), position + 1);
                    loadColors(position);
                    questionCount.setText((position + 1) + "/" + examQuestions.size());
                    if (position > 0) {
                        previous.setVisibility(View.VISIBLE);
                    } else {
                        previous.setVisibility(View.GONE);
                    }
                    // For example, with 10 questions, tapping position 9 makes this the last
                    // question, so Next shows Finish and will open the finish prompt.
                    if (position + 1 == examQuestions.size()) {
                        lastQuestion = true;
                        next.setText("Finish");
                    } else {
                        lastQuestion = false;
                        next.setText("Save & Next");
                    }

                    // index and prevCounter move together so a later Previous steps back from the
                    // tapped question.
                    index = position;
                    prevCounter = position;
                }
            }
        };

        questionCountAdapter = new QuestionCountAdapter(this, itemClickListener);

        examSingleQuestion = new ExamQuestions();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(questionCountAdapter);

        loadFromServer();

        previous.setVisibility(View.GONE);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard allows advancing only while index is inside the list and the exam is
                // not finished; otherwise Next is disabled.
                if (index < examQuestions.size() & !examFinished) {
                    // Raises the reach by one when leaving the furthest question so far; for
                    // example, at index 0 with totalAttended 0 it becomes 1.
                    if (index + 1 > totalAttended) {
                        totalAttended++;
                    }
                    // The typed text of the shown question is written to its record, updating it
                    // or creating one, before the answers are gathered.
                    if (isDescriptive) {
                        realm = Realm.getDefaultInstance();
                        try {
                            realm.beginTransaction();
                            DescriptiveAnswerModal answerModal = realm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.get(index).getqId()).findFirst();
                            if (answerModal != null) {
                                answerModal.setAnswer(answerEdittext.getText().toString().trim());
                                realm.commitTransaction();
                            } else {
                                DescriptiveAnswerModal modal = realm.createObject(DescriptiveAnswerModal.class);
                                modal.setAnswer(answerEdittext.getText().toString().trim());
                                modal.setqId(examQuestions.get(index).getqId());
                                realm.commitTransaction();
                            }
                            realm.close();

                        } catch (Exception e) {
                            Toast.makeText(ExamActivityMCQ.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }


                    try {

                        mainObject = new JSONObject();
                        answers = new JSONArray();

                        realm = Realm.getDefaultInstance();
                        if (isDescriptive) {
                            for (final DescriptiveAnswerModal answer : realm.where(DescriptiveAnswerModal.class).findAll()) {
                                JSONObject object = new JSONObject();
                                object.put("q_id", answer.getqId());
                                object.put("answer", answer.getAnswer());

                                answers.put(object);
                                System.out.println("Realm====" + answer.getqId() + "::::" + answer.getAnswer());
                            }
                        } else {
                            for (final AnswerModal answer : realm.where(AnswerModal.class).findAll()) {
                                JSONObject object = new JSONObject();
                                object.put("q_id", answer.getqId());
                                object.put("option_id", answer.getOptionId());
                                answers.put(object);
                                System.out.println("Realm====" + answer.getqId() + "::::" + answer.getOptionId());
                            }
                        }
                        mainObject.put("answers", answers);
                        realm.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On the last question no plain save is sent; examFinished is set first so the
                    // block below does not advance, then the dialog sends the final submission or,
                    // on No, clears examFinished.
                    if (lastQuestion) {
                        examFinished = true;
                        finishExam("Are you sure you want to finish your exam?", "Finish");
                    } else {
                        sendDataToServer(answers, "false", "Next");
                    }
                    prevAttended = index;
                    // Advancing moves index and prevCounter together and then renders, labels and
                    // recolours the new question from that index.
                    if (!examFinished) {

                        index++;
                        prevCounter++;
                        examSingleQuestion = examQuestions.get(index);

                        loadHtml(examQuestions.get(index), index + 1);
                        examMark.setText(examQuestions.get(index).getMark() + "");
                        loadColors(index);

                        prevPos = index;
                        // Rebuilds the new current entry with the value 2, keeping its existing
                        // colour code, then scrolls the strip so its bubble is at the left edge.
                        examQuestionCounts.set(index, new ExamQuestionCount(true, index + 1, 2, examQuestionCounts.get(index).getColorCode()));
                        linearLayoutManager.scrollToPositionWithOffset(index, 0);
                        recyclerView.setLayoutManager(linearLayoutManager);

                        questionCountAdapter.notifyDataSetChanged();

                        questionCount.setText((index + 1) + "/" + examQuestions.size());
                    }
                    // On arriving at the last position the label becomes Finish and lastQuestion
                    // is set, so the next tap opens the finish prompt.
                    if (index == examQuestions.size() - 1) {
                        next.setText("Finish");
                        lastQuestion = true;
                    }
                    // Previous is revealed only for offline exams; online exams move forward only.
                    if (index > 0 & !onlineExam) {
                        previous.setVisibility(View.VISIBLE);
                    }
                } else {
                    examFinished = true;
                    next.setEnabled(false);
                }

            }

        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The typed text is written only into an existing record; records are created
                    // for every question when the questions load, so one normally exists.
                    if (isDescriptive) {
                        realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        DescriptiveAnswerModal typed = realm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.get(index).getqId()).findFirst();
                        if (typed != null) typed.setAnswer(answerEdittext.getText().toString().trim());
                        realm.commitTransaction();
                        realm.close();
                    }
                    // prevCounter is decremented first; if it falls below 0 the move is refused,
                    // it is reset to 0 and a toast is shown instead.
                    prevCounter = prevCounter - 1;
                    next.setText("Save & Next");
                    lastQuestion = false;
                    if (prevCounter >= 0) {
                        // index is stepped back in step with prevCounter, so both still point at
                        // the question being shown.
                        index--;
                        examSingleQuestion = examQuestions.get(prevCounter);
                        examMark.setText(examQuestions.get(prevCounter).getMark() + "");
                        try {

                            mainObject = new JSONObject();
                            answers = new JSONArray();

                            realm = Realm.getDefaultInstance();
                            if (isDescriptive) {
                                for (final DescriptiveAnswerModal answer : realm.where(DescriptiveAnswerModal.class).findAll()) {
                                    JSONObject object = new JSONObject();
                                    object.put("q_id", answer.getqId());
                                    object.put("answer", answer.getAnswer());

                                    answers.put(object);
                                    System.out.println("Realm====" + answer.getqId() + "::::" + answer.getAnswer());
                                }
                            } else {
                                for (final AnswerModal answer : realm.where(AnswerModal.class).findAll()) {
                                    JSONObject object = new JSONObject();
                                    object.put("q_id", answer.getqId());
                                    object.put("option_id", answer.getOptionId());
                                    answers.put(object);
                                    System.out.println("Realm====" + answer.getqId() + "::::" + answer.getOptionId());
                                }
                            }
                            mainObject.put("answers", answers);
                            realm.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A non-final save of type Previous goes out before the earlier question
                        // is rendered.
                        sendDataToServer(answers, "false", "Previous");
                        loadHtml(examQuestions.get(prevCounter), prevCounter+1);
                        loadColors(prevCounter);
                        // Scrolls the strip so the bubble at the new index is at the left edge.
                        linearLayoutManager.scrollToPositionWithOffset(index, 0);
                        recyclerView.setLayoutManager(linearLayoutManager);

                        questionCountAdapter.notifyDataSetChanged();

                        questionCount.setText((prevCounter + 1) + "/" + examQuestions.size());

                    } else {
                        prevCounter = 0;
                        Toast.makeText(ExamActivityMCQ.this, "First Question", Toast.LENGTH_SHORT).show();
                    }
                    // At the first question there is nothing to go back to, so the button is
                    // hidden.
                    if (index == 0 ) {

                        previous.setVisibility(View.GONE);
                    }


            }
        });

    }


    @Override
    protected void onUserLeaveHint() {
        // Leaving the app, for example with Home, sends a non-final Background save;
        // currentAnswers first stores the text typed on the shown question.
        sendDataToServer(currentAnswers(), "false", "Background");
        super.onUserLeaveHint();
    }

    /**
     * Exposed to the page as AndroidFunction; only the method annotated with JavascriptInterface
     * can be called from page scripts, and the WebView calls it on its own background thread, not
     * the UI thread.
     */
    public class MyJavaScriptInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context c) {
            // The context is kept but not read by the bridge method.
            mContext = c;

        }

        /**
         * Stores the option chosen in the web page for the current question
         */
        @JavascriptInterface
        public void receiveValueFromJs(String s) {
            // s is the position of the chosen option in the question's options list, because
            // loadHtml gives each input its list index as its id. The literal text "null" is
            // ignored, and the position is mapped back to that option's optionId before storing.
            if (!s.equalsIgnoreCase("null")) {
                realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    // The choice is stored against the question at index, updating the existing
                    // record or creating one if none exists.
                    AnswerModal answerModal = realm.where(AnswerModal.class).equalTo("qId", examQuestions.get(index).getqId()).findFirst();
                    if (answerModal != null) {
                        answerModal.setOptionId(examQuestions.get(index).getOptionsList().get(Integer.parseInt(s)).getOptionId());
                        realm.commitTransaction();
                    } else {
                        AnswerModal modal = realm.createObject(AnswerModal.class);
                        modal.setOptionId(examQuestions.get(index).getOptionsList().get(Integer.parseInt(s)).getOptionId());
                        modal.setqId(examQuestions.get(index).getqId());
                        realm.commitTransaction();
                    }
                    realm.close();

                } catch (Exception e) {
                    Toast.makeText(ExamActivityMCQ.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Builds the page for one question from the exam_options.html asset. [QUESTION] becomes the
     * numbered question text and [OPTIONS] becomes radio inputs, or nothing in descriptive mode.
     * Any saved answer is restored, either as a checked option or as text in the box.
     */
    public void loadHtml(ExamQuestions examQuestions, int qNumber) {
        try {
            // Scrolls the outer view back to the top so a new question does not open at the old
            // scroll offset.
            scrollView.smoothScrollTo(0, 0);

            final InputStream inputStream = getAssets().open("exam_options.html"); // reads html file to a inputstream

            final StringWriter writer = new StringWriter();

            // The asset is copied in chunks of up to 1024 chars; a read error is printed and
            // leaves whatever text was read so far.
            final char[] buffer = new char[1024];

            try {
                final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                int bytes;
                while ((bytes = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, bytes);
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
// and now you're done reading the file

            String pattern = writer.toString().replace("[QUESTION]", "Q" + qNumber + ". " + "<br/>" + examQuestions.getQuestion());
            realm = Realm.getDefaultInstance();
            if (!isDescriptive) {
                AnswerModal savedAnswer = realm.where(AnswerModal.class).equalTo("qId", examQuestions.getqId()).findFirst();
                // An option id of 0 means no choice was saved, so no input is checked. For
                // example, with option ids 11, 12 and 13 and a stored 12, the second input, id=1,
                // gets the checked attribute.
                int prevSelected = 0;
                if (savedAnswer != null) {
                    if (savedAnswer.getOptionId() != 0) {
                        prevSelected = savedAnswer.getOptionId();
                    }
                    // Each input's id is its index in the options list, not its optionId;
                    // receiveValueFromJs maps the index back to the optionId.
                    String optionHtml = "";
                    for (int i = 0; i < examQuestions.getOptionsList().size(); i++) {
                        if ((prevSelected != 0) & (examQuestions.getOptionsList().get(i).getOptionId() == prevSelected)) {
                            optionHtml = optionHtml + " <label class=\"container\">[TITLE]<input id=[OPTION_ID] type=\"radio\" name=\"option\" [CHECKED] onclick=\"getValue(this.id)\"><span class=\"checkmark\"></span></label>".
                                    replace("[TITLE]", examQuestions.getOptionsList().get(i).getOption()).
                                    replace("[OPTION_ID]", String.valueOf(i)).replace("[CHECKED]", "checked");
                        } else {
                            optionHtml = optionHtml + " <label class=\"container\">[TITLE]<input id=[OPTION_ID] type=\"radio\" name=\"option\" [CHECKED] onclick=\"getValue(this.id)\"><span class=\"checkmark\"></span></label>".
                                    replace("[TITLE]", examQuestions.getOptionsList().get(i).getOption()).
                                    replace("[OPTION_ID]", String.valueOf(i)).replace("[CHECKED]", "");
                        }
                    }
                    pattern = pattern.replace("[OPTIONS]", optionHtml);

                } else {
                    // Without a stored record, every option is rendered unchecked.
                    String optionHtml = "";
                    for (int i = 0; i < examQuestions.getOptionsList().size(); i++) {
                        optionHtml = optionHtml + " <label class=\"container\">[TITLE]<input id=[OPTION_ID] type=\"radio\" name=\"option\" [CHECKED] onclick=\"getValue(this.id)\"><span class=\"checkmark\"></span></label>".
                                replace("[TITLE]", examQuestions.getOptionsList().get(i).getOption()).
                                replace("[OPTION_ID]", String.valueOf(i)).replace("[CHECKED]", "");

                    }
                    pattern = pattern.replace("[OPTIONS]", optionHtml);
                }

            } else {
                // In descriptive mode the options slot is emptied. If no record exists for the
                // question, the text box keeps whatever text it already held.
                pattern = pattern.replace("[OPTIONS]", "");
                DescriptiveAnswerModal savedAnswer = realm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.getqId()).findFirst();
                if (savedAnswer != null) {
                    if (!TextUtils.isEmpty(savedAnswer.getAnswer())) {
                        answerEdittext.setText(savedAnswer.getAnswer());
                    } else {
                        answerEdittext.setText("");

                    }

                }
            }

            // The page is loaded with no base URL, so the template can only reach what it embeds
            // itself.
            webView.loadDataWithBaseURL(null, pattern, "text/html", "UTF-8", null);
            realm.close();
        } catch (Exception e) {
            // Any failure while building the page, including a missing asset or a Realm error, is
            // only reported in a toast.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFromServer() {
        // The progress wheel stays up until listener handles the result.
        showProgressWheel();

        // The student and exam ids come from the intent; the question list arrives in listener.
        ExamQuesionsRequest request = new ExamQuesionsRequest(this, listener);
        request.addParam("student_id", getIntent().getStringExtra("student_id"));
        request.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        request.fire();
    }

    /**
     * Counts down from initialTime milliseconds with one tick per second, writing the remaining
     * time as HH:MM:SS.
     */
    private void counter(long initialTime) {
        countDownTimer = new CountDownTimer(initialTime, 1000) {

            public void onTick(long millisUntilFinished) {

                // For example, 5,400,000 ms left gives 01:30:00. Hours wrap at 24, so 25 hours
                // left shows as 01.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                timeCount.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }


            public void onFinish() {
                // When time runs out, Next is disabled and a final TimeUp submission is sent with
                // the current answers. examFinished is already true, so a successful reply to that
                // request shows the completion alert.
                examFinished = true;
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true", "TimeUp");
                timeCount.setText("Time Up!");
            }
        }.start();
    }

    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamQuestions>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<ExamQuestions> response) {
            hideProgressWheel(false);
            flashMessage.setVisibility(View.GONE);
            // An exam without questions shows the message instead of a question.
            if (response.isEmpty()) {
                flashMessage.setTitleText("No records found");
                flashMessage.present();
                return;
            }
            examSingleQuestion = response.get(0);

            // Seeds one record per question, with empty text or option id 0, each in its own
            // transaction, so later lookups by qId find a record to update.
            realm = Realm.getDefaultInstance();
            if (isDescriptive) {
                for (ExamQuestions questions : response) {
                    realm.beginTransaction();
                    DescriptiveAnswerModal modal = realm.createObject(DescriptiveAnswerModal.class);
                    modal.setAnswer("");
                    modal.setqId(questions.getqId());
                    realm.commitTransaction();
                }
                for (final DescriptiveAnswerModal modal : realm.where(DescriptiveAnswerModal.class).findAll()) {

                    System.out.println("Realm====" + modal.getqId() + "::::" + modal.getAnswer());
                }
            } else {
                for (ExamQuestions questions : response) {
                    realm.beginTransaction();
                    AnswerModal modal = realm.createObject(AnswerModal.class);
                    modal.setOptionId(0);
                    modal.setqId(questions.getqId());
                    realm.commitTransaction();
                }
            }
            realm.close();
            // The first question is passed in directly because examQuestions is not replaced with
            // the response until a few lines below.
            loadHtml(response.get(0), 1);
            // The duration extra is read as whole minutes, falling back to 1 minute when it is
            // absent; for example, "45" starts the timer at 2,700,000 ms.
            int examDuration=0;
            if(getIntent().hasExtra("duration")){
                examDuration = Integer.parseInt(getIntent().getStringExtra("duration"));
            }else {
                examDuration = 1;
            }
            counter(examDuration * 60 * 1000);
            // With a single question, Next becomes Finish straight away.
            if (response.size() == 1) {
                lastQuestion = true;
                next.setText("Finish");
            }
            examQuestions = response;
            examMark.setText(response.get(0).getMark() + "");
            questionCount.setText(questionCounter + "/" + response.size());
            // Builds one bubble entry per question: the first with the value 2 and the rest with
            // 3, each with colour code 3. The same list is handed to the adapter on every pass.
            for (int i = 1; i <= response.size(); i++) {
                if (i == 1) {
                    prevPos = index;
                    ExamQuestionCount qCount = new ExamQuestionCount(false, i, 2, 3);
                    examQuestionCounts.add(qCount);
                    questionCountAdapter.setData(examQuestionCounts);
                } else {
                    ExamQuestionCount qCount = new ExamQuestionCount(false, i, 3, 3);
                    examQuestionCounts.add(qCount);
                    questionCountAdapter.setData(examQuestionCounts);
                }

            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError errorResponse) {
            hideProgressWheel(false);

            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(errorResponse.getErrorSummary());

            // The retry button text and handler are set for every error type except 7; either way
            // the message is shown.
            if (errorResponse.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(message -> {
                    hideProgressWheel(false);
                    loadFromServer();
                });

            }

            flashMessage.present();
        }
    };

    /**
     * Sends one save of the answer list, with a method name chosen by mode. finish_type names the
     * trigger, such as Next, Previous, Background, TimeUp, Finish, Navigation Back or Top Back.
     * final_submission is passed as the text "true" or "false".
     */
    private void sendDataToServer(JSONArray answers, String finalSubmission, String type) {
        showProgressWheel();
        ExamSubmissionRequest request = new ExamSubmissionRequest(this, sendListener);
        if (isDescriptive) {
            request.setMethod("saveOnlineOfflineDescriptiveAnswer");

        } else {
            request.setMethod("updateOnlineOfflineResult");

        }
        request.addParam("student_id", getIntent().getStringExtra("student_id"));
        request.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        request.addParam("finish_type", type);
        request.addParam("final_submission", finalSubmission);
        request.addParam("answers", answers);
        // Remembering the final request lets sendListener tell its reply apart from a late reply
        // to an earlier non-final save.
        if (finalSubmission.equals("true")) finalRequest = request;

        request.fire();
    }

    RPCRequest.OnResponseListener sendListener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject response) {
            hideProgressWheel(false);
            // Each reply re-enables Next, which may have been disabled while the save was in
            // flight.
            next.setEnabled(true);
            // Completion needs both the finished flag and the reply to the final request itself;
            // only then are the stored answers deleted and the alert that closes the screen shown.
            if (examFinished && request == finalRequest) {
                deleteRealm();
                hideProgressWheel(false);

                examSavedAlert("Exam Successfully Completed.");
            }


        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError errorResponse) {
            next.setEnabled(true);
            hideProgressWheel(false);

            // A failed save is reported in a dialog only once the exam is finished; failures of
            // non-final saves show nothing beyond hiding the progress wheel.
            if (examFinished) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityMCQ.this);
                    builder.setCancelable(false);
                    builder.setMessage(errorResponse.getErrorSummary());
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {

                }
            }
        }
    };

    public void openFragment(Fragment fragment) {
        // Replaces whatever is in container_view with the given fragment, using a fade in and fade
        // out.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_view, fragment);
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; it asks to finish, and the screen closes only
        // after a successful final save and the Ok in examSavedAlert.
        finishExam("Are you sure you want to finish your exam?", "Navigation Back");
    }

    /**
     * Yes disables Next and sends a final submission of the current answers with the given finish
     * type. No clears examFinished and re-enables Next, undoing what Next set on the last
     * question.
     */
    private void finishExam(String message, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityMCQ.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                next.setEnabled(false);
                sendDataToServer(currentAnswers(), "true", type);
                examFinished = true;
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                examFinished = false;
                next.setEnabled(true);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * The alert cannot be cancelled, so Ok is the only way out, and it closes the screen. If the
     * dialog cannot be shown, the message appears as a toast and the screen stays open.
     */
    private void examSavedAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityMCQ.this);
            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();


                }
            });
            builder.create().show();
        } catch (Exception e) {
            Toast.makeText(ExamActivityMCQ.this, message, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same finish prompt, with type Top Back; every item
        // is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finishExam("Are you sure you want to finish your exam?", "Top Back");
        }
        return true;
    }

    /**
     * The value passed in is parsed as an option id and kept in the in-memory selectedModals list,
     * not in Realm, after removing entries for the shown question; for example, "2" is stored as
     * option id 2.
     */
    @Override
    public void onDataPass(String data) {
        this.selected = data;
        for (int i = 0; i < selectedModals.size(); i++) {
            if (selectedModals.get(i).getqId() == examQuestions.get(index).getqId()) {
                selectedModals.remove(i);
            }
        }
        AnswerModal answerModal = new AnswerModal();
        answerModal.setOptionId(Integer.parseInt(this.selected));
        answerModal.setqId(examQuestions.get(index).getqId());
        selectedModals.add(answerModal);

    }

    /**
     * Rebuilds bubble entries around position. The shown question gets the value 2. Other
     * questions up to totalAttended get 1 when they have a non-zero option or non-empty text, and
     * 0 otherwise. Bubbles past totalAttended keep their earlier entries.
     */
    private void loadColors(int position) {
        realm = Realm.getDefaultInstance();
        for (int i = 0; i < examQuestions.size(); i++) {

            if (i == position) {
                examQuestionCounts.set(i, new ExamQuestionCount(true, i + 1, 2, 0));
                questionCountAdapter.notifyDataSetChanged();
            } else {

                if (i <= totalAttended) {
                    boolean found = false;
                    if (isDescriptive) {
                        RealmResults<DescriptiveAnswerModal> modals = realm.where(DescriptiveAnswerModal.class).findAll();
                        for (int j = 0; j < modals.size(); j++) {
                            // The lookup depends only on i, not j, so every pass gives the same
                            // outcome. With no stored records the loop never runs and the question
                            // is marked unanswered.
                            DescriptiveAnswerModal modal = realm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.get(i).getqId()).findFirst();
                            if (modal != null && !TextUtils.isEmpty(modal.getAnswer())) {
                                examQuestionCounts.set(i, new ExamQuestionCount(true, i + 1, 1, 0));
                                questionCountAdapter.notifyDataSetChanged();
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            examQuestionCounts.set(i, new ExamQuestionCount(false, i + 1, 0, 0));
                            questionCountAdapter.notifyDataSetChanged();
                        }

                    } else {

                        // For example, with position 2, totalAttended 4 and only the question at 1
                        // answered, entries 0, 3 and 4 get 0, entry 1 gets 1 and entry 2 gets 2.
                        RealmResults<AnswerModal> modals = realm.where(AnswerModal.class).findAll();
                        for (int j = 0; j < modals.size(); j++) {
                            AnswerModal modal = realm.where(AnswerModal.class).equalTo("qId", examQuestions.get(i).getqId()).findFirst();
                            if (modal != null && modal.getOptionId() != 0) {
                                examQuestionCounts.set(i, new ExamQuestionCount(true, i + 1, 1, 0));
                                questionCountAdapter.notifyDataSetChanged();
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            examQuestionCounts.set(i, new ExamQuestionCount(false, i + 1, 0, 0));
                            questionCountAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }

        realm.close();

    }

    /**
     * Stores the text typed on the shown question and returns every stored answer, so a save
     * made without moving to another question still holds the current answer.
     */
    private JSONArray currentAnswers() {
        JSONArray answers = new JSONArray();
        Realm answerRealm = Realm.getDefaultInstance();
        try {
            if (isDescriptive) {
                // The bounds check covers calls made before the questions have loaded, such as
                // leaving the app while the list is still empty; then only the stored records are
                // sent.
                if (index < examQuestions.size()) {
                    answerRealm.beginTransaction();
                    DescriptiveAnswerModal typed = answerRealm.where(DescriptiveAnswerModal.class).equalTo("qId", examQuestions.get(index).getqId()).findFirst();
                    if (typed != null) typed.setAnswer(answerEdittext.getText().toString().trim());
                    answerRealm.commitTransaction();
                }
                for (DescriptiveAnswerModal modal : answerRealm.where(DescriptiveAnswerModal.class).findAll()) {
                    answers.put(new JSONObject().put("q_id", modal.getqId()).put("answer", modal.getAnswer()));
                }
            } else {
                for (AnswerModal modal : answerRealm.where(AnswerModal.class).findAll()) {
                    answers.put(new JSONObject().put("q_id", modal.getqId()).put("option_id", modal.getOptionId()));
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed and the answers built so far are still returned.
            e.printStackTrace();
        }
        answerRealm.close();
        return answers;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot send a TimeUp submission after the screen is
        // gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Removes only the answer records for the current mode, so isDescriptive must be set first. If
     * anything fails, the instance is still closed.
     */
    private void deleteRealm() {
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            if (!isDescriptive) {
                final RealmResults<AnswerModal> cancelModals = realm.where(AnswerModal.class).findAll();
                cancelModals.deleteAllFromRealm();
            } else {
                final RealmResults<DescriptiveAnswerModal> cancelModals = realm.where(DescriptiveAnswerModal.class).findAll();
                cancelModals.deleteAllFromRealm();
            }
            realm.commitTransaction();
            realm.close();

        } catch (Exception e) {
            if (realm != null) {
                realm.close();
            }
        }
    }

}
