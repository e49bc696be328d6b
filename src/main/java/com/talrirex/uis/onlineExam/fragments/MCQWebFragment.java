/*
 * Shows one multiple-choice question as a single JavaScript-enabled HTML page, with the options
 * drawn inside the page instead of in the layout's RecyclerView. onViewCreated looks the question
 * up in the saved answers, then loadHtml fills the asset template exam_options.html with the
 * numbered question and one radio input per option, marking the saved one checked. Choices reach
 * Java in two ways: through the bridge method receiveValueFromJs, exposed to the page as
 * AndroidFunction, or through callJS, which the host can call to run the page's getResult(). Both
 * routes pass any value other than "null" to the host activity through OnDataPass, which the host
 * must implement.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.OptionsAdapter;
import com.talrirex.uis.onlineExam.modal.AnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class MCQWebFragment extends Fragment {

    public static int selectedAnswer;
    public static int prevAns = 10;
    public static int selected = 10;
    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;
    TextView question;
    Realm realm;

    private WebView questionWebview;
    private RecyclerView optionsRecyclerView;
    private OptionsAdapter optionsAdapter;
    private RadioGroup radioGroup;
    private LinearLayoutManager linearLayoutManager;
    private ExamQuestions examQuestions;
    private ArrayList<AnswerModal> answerModals = new ArrayList<>();
    private int optionSelected = -1;
    private int questionNumber;
    private OnDataPass dataPasser;

    public interface OnDataPass {
        public void onDataPass(String data);
    }

    public MCQWebFragment() {
    }

    /**
     * Keeps the question, the saved answers and the question number. All three are absent when the
     * system recreates the fragment through the empty constructor.
     */
    public MCQWebFragment(ExamQuestions examQuestions, ArrayList<AnswerModal> answerModals, int questionNumber) {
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
        MCQWebFragment.selected = selected;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mcq_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Init
        questionWebview = (WebView) view.findViewById(R.id.question);
        optionsRecyclerView = (RecyclerView) view.findViewById(R.id.options);

        realm = Realm.getDefaultInstance();

        questionWebview.getSettings().setUseWideViewPort(true);
        questionWebview.getSettings().setJavaScriptEnabled(true);
        questionWebview.getSettings().setLoadWithOverviewMode(true);
        questionWebview.getSettings().setBuiltInZoomControls(true);
        questionWebview.getSettings().setDisplayZoomControls(false);
        questionWebview.getSettings().setDomStorageEnabled(true);
        // WebView exposes an added interface only from the next page load onward, so it must be
        // registered before loadHtml runs. The page reaches it under the name AndroidFunction.
        questionWebview.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "AndroidFunction");
        // The shared layout's options list is hidden because the options are rendered inside the
        // HTML page.
        optionsRecyclerView.setVisibility(View.GONE);
        try {
            // The loop has no break, so if several saved answers share this question's id, the
            // last one wins. If examQuestions is null, getqId throws, and the empty catch leaves
            // optionSelected at -1. The value is also written to the static prevAns, which all
            // instances share.
            for (int i = 0; i < answerModals.size(); i++) {
                if (examQuestions.getqId() == answerModals.get(i).getqId()) {
                    optionSelected = answerModals.get(i).getOptionId();
                    prevAns = answerModals.get(i).getOptionId();
                    System.out.println("selected::::" + optionSelected);
                }
            }
        } catch (Exception e) {

        }
        // Recreated through the empty constructor, the fragment has no question to show.
        if (examQuestions != null) loadHtml(examQuestions.getQuestion().replace("\n", ""));
    }

    /**
     * Reads the whole asset into a string through a 1024-char buffer. If reading fails partway,
     * the text read so far is still used. Any later exception, such as a missing asset or
     * getActivity() returning null after detach, is swallowed and the WebView stays unchanged.
     */
    public void loadHtml(String question) {
        try {
            InputStream is = getActivity().getAssets().open("exam_options.html");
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
            // String.replace swaps every [QUESTION] token. For example, questionNumber 3 with
            // "What is 2+2?" gives "Q3. <br/>What is 2+2?".
            String ques = writer.toString().replace("[QUESTION]", "Q" + questionNumber + ". <br/>" + question);
            String options = "";
            for (int j = 0; j < examQuestions.getOptionsList().size(); j++) {
                // The saved value is compared with the list index j, not with an option's own id,
                // so a stored 1 checks the second option. optionSelected is reset to -1 afterward,
                // so a later loadHtml call on the same instance draws no option checked.
                if (j == optionSelected) {
                    // Each input's id is its index j, which the radio's onclick hands to the
                    // page's getValue.
                    String op = " <label class=\"container\">[TITLE]<input id=[OPTION_ID] type=\"radio\" name=\"option\" [CHECKED] onclick=\"getValue(this.id)\"><span class=\"checkmark\"></span></label>";
                    options += op.replace("[TITLE]", examQuestions.getOptionsList().get(j).getOption()).replace("[OPTION_ID]", String.valueOf(j)).replace("[CHECKED]", "checked");
                    optionSelected = -1;
                } else {
                    String op = " <label class=\"container\">[TITLE]<input id=[OPTION_ID] type=\"radio\" name=\"option\" [CHECKED] onclick=\"getValue(this.id)\"><span class=\"checkmark\"></span></label>";
                    options += op.replace("[TITLE]", examQuestions.getOptionsList().get(j).getOption()).replace("[OPTION_ID]", String.valueOf(j)).replace("[CHECKED]", "");
                }

            }
            // All option labels are joined into one string in list order. An empty options list
            // replaces [OPTIONS] with nothing.
            String replaced = ques.replace("[OPTIONS]", options);
            questionWebview.loadDataWithBaseURL(null, replaced, "text/html", "UTF-8", null);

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
            // JavascriptInterface methods run on a WebView background thread, not the main thread,
            // so passData is called from there. The string "null", in any letter case, is dropped.
            if (!value.equalsIgnoreCase("null")) passData(value);
        }
    }

    /**
     * evaluateJavascript calls back on the main thread with the script result in JSON form. A null
     * or undefined result therefore arrives as "null" and is skipped, while a string result keeps
     * its JSON quotes, so "2" arrives as "\"2\"".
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
