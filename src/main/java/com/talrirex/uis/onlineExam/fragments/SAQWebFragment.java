/*
 * Shows one short-answer question: the numbered question fills the asset template
 * exam_options_new.html in a JavaScript-enabled WebView, and the answer is typed into an EditText
 * below it. onViewCreated first empties the clipboard, puts back any saved answer with this
 * question's id, blocks the field's text-selection action mode, and only then starts sending each
 * non-empty edit, whole, to the host activity through OnDataPass. The clipboard is emptied again
 * on every resume. The host activity must implement this class's own OnDataPass, since onAttach
 * casts the context to it, and the static fields are shared by all instances.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.OptionsAdapter;
import com.talrirex.uis.onlineExam.modal.DescriptiveAnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class SAQWebFragment extends Fragment {

    public static int selectedAnswer;
    public static int prevAns = 10;
    public static int selected = 10;
    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;
    TextView question;

    private WebView questionWebview;
    private OptionsAdapter optionsAdapter;
    private RadioGroup radioGroup;
    private LinearLayoutManager linearLayoutManager;
    private ExamQuestions examQuestions;
    private ArrayList<DescriptiveAnswerModal> answerModals = new ArrayList<>();
    private int optionSelected = -1;
    private int questionNumber;
    private OnDataPass dataPasser;

    private EditText answerEdittext;

    public interface OnDataPass {
        public void onDataPass(String data);
    }

    public SAQWebFragment() {
    }

    /**
     * Keeps the question, the saved descriptive answers and the question number. A
     * system-recreated instance built through the empty constructor has none of them.
     */
    public SAQWebFragment(ExamQuestions examQuestions, ArrayList<DescriptiveAnswerModal> answerModals, int questionNumber) {
        this.examQuestions = examQuestions;
        this.answerModals = answerModals;
        this.questionNumber = questionNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the activity implements this fragment's OnDataPass.
        dataPasser = (OnDataPass) context;
    }

    public void passData(String data) {
        dataPasser.onDataPass(data);
    }

    public static int getSelected() {
        return selected;
    }

    public static void setSelected(int selected) {
        SAQWebFragment.selected = selected;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_saq_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Init
        questionWebview = (WebView) view.findViewById(R.id.question);
        answerEdittext = view.findViewById(R.id.answer);

        questionWebview.getSettings().setUseWideViewPort(true);
        questionWebview.getSettings().setJavaScriptEnabled(true);
        questionWebview.getSettings().setLoadWithOverviewMode(true);
        questionWebview.getSettings().setBuiltInZoomControls(true);
        questionWebview.getSettings().setDisplayZoomControls(false);
        questionWebview.getSettings().setDomStorageEnabled(true);
        answerEdittext.setVisibility(View.VISIBLE);
        // The clipboard is emptied before the field is filled or can take input.
        clearClipboard();
        try {
            // The last saved answer matching this question's id wins. If examQuestions is null,
            // getqId throws, the catch swallows it, and the field stays empty.
            for (int i = 0; i < answerModals.size(); i++) {
                if (examQuestions.getqId() == answerModals.get(i).getqId()) {
                    answerEdittext.setText(answerModals.get(i).getAnswer());
                    System.out.println("selected::::" + optionSelected);
                }
            }
        } catch (Exception e) {

        }
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so selecting text brings up no cut, copy or paste bar.
        answerEdittext.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // The watcher is added after the saved answer is restored, so putting that text back does
        // not send it to the host again.
        answerEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only non-empty text is sent, so clearing the field reports nothing. For example,
                // typing "ab" and then deleting both characters sends "a", "ab", "a", and the host
                // is left holding "a".
                if (charSequence.length() != 0)
                    passData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Recreated through the empty constructor, the fragment has no question to show.
        if (examQuestions != null) loadHtml(examQuestions.getQuestion().replace("\n", ""));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptied on every resume, so text copied in another app while this screen was away is no
        // longer on the clipboard when it returns.
        clearClipboard();
    }

    /**
     * Overwrites the primary clip with an empty plain-text clip. Any failure, such as
     * getActivity() returning null once detached, is ignored.
     */
    private void clearClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the asset through a 1024-char buffer and keeps any partial text if reading fails. The
     * outer catch swallows a missing asset or a null activity, which leaves the WebView without
     * content.
     */
    public void loadHtml(String question) {
        try {
            InputStream is = getActivity().getAssets().open("exam_options_new.html");
            Writer writer = new StringWriter();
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
            // Every [QUESTION] token is replaced, with no line break after the number. For
            // example, question 4 "Define inertia." becomes "Q4. Define inertia.".
            String ques = writer.toString().replace("[QUESTION]", "Q" + questionNumber + ". " + question);
            questionWebview.loadDataWithBaseURL(null, ques, "text/html", "UTF-8", null);

        } catch (Exception e) {

        }
    }

    public class MyJavaScriptInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void receiveValueFromJs(String value) {
            // Called on a WebView background thread. Values equal to "null", ignoring case, are
            // not passed on.
            if (!value.equalsIgnoreCase("null")) passData(value);
        }
    }

    /**
     * The callback runs on the main thread with the JSON form of getResult()'s value. A null
     * result arrives as "null" and is skipped; a string arrives wrapped in quotes.
     */
    public void callJS() {
        questionWebview.evaluateJavascript("javascript:getResult()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!value.equalsIgnoreCase("null")) passData(value);
            }
        });
    }
}
