/*
 * Shows one multiple-choice question: the question HTML goes into a WebView and its options into a
 * one-column RecyclerView driven by OptionsAdapter. A tap on an option sends that option's list
 * position, as a string, to the host activity through OnDataPass, and shows the option's id in a
 * toast. The host activity must implement this class's own OnDataPass before attach, because
 * onAttach casts the context to it. The static selection fields belong to the class, so every
 * instance reads and writes the same values.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.OptionsAdapter;
import com.talrirex.uis.onlineExam.modal.AnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;

import java.util.ArrayList;

public class MCQNewFragment extends Fragment {

    public static int selectedAnswer;
    public static int prevAns = 10;
    public static int selected = 10;
    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;
    TextView question;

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

    public MCQNewFragment() {
    }

    /**
     * Stores the question, the saved answers and the displayed question number. An instance
     * rebuilt by the system through the empty constructor has none of these, which is why
     * onViewCreated checks examQuestions before loading.
     */
    public MCQNewFragment(ExamQuestions examQuestions,ArrayList<AnswerModal> answerModals,int questionNumber) {
        this.examQuestions=examQuestions;
        this.answerModals=answerModals;
        this.questionNumber=questionNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement this fragment's OnDataPass.
        // passData later relies on this reference.
        dataPasser = (OnDataPass) context;
    }

    public void passData(String data) {
        dataPasser.onDataPass(data);
    }

    public static int getSelected() {
        return selected;
    }

    public static void setSelected(int selected) {
        MCQNewFragment.selected = selected;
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

        // Wide viewport with overview mode zooms the page out to fit the view's width. Pinch zoom
        // stays on, but without the on-screen buttons. The default font size of 40 applies to text
        // that sets no size of its own.
        questionWebview.getSettings().setUseWideViewPort(true);
        questionWebview.getSettings().setLoadWithOverviewMode(true);
        questionWebview.getSettings().setBuiltInZoomControls(true);
        questionWebview.getSettings().setDisplayZoomControls(false);
        questionWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        questionWebview.getSettings().setDefaultFontSize(40);
        // Recreated through the empty constructor, the fragment has no question to show.
        if (examQuestions == null) return;
        // Newlines are stripped before loading. With a null base URL the page gets about:blank as
        // its base, so relative links in the question resolve to nothing.
        questionWebview.loadDataWithBaseURL(null, examQuestions.getQuestion().replace("\n", ""), "text/html", "UTF-8", null);
        // A GridLayoutManager with one span lays the options out as a single vertical column. It
        // fits the LinearLayoutManager field because it extends that class.
        linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        optionsRecyclerView.setLayoutManager(linearLayoutManager);
        optionsRecyclerView.suppressLayout(true);

        optionsAdapter = new OptionsAdapter(examQuestions.getOptionsList(), new OptionsAdapter.ItemClickAdapterListener() {
            @Override
            public void itemClick(View v, int position) {
                // The host receives the position, not the option id. For example, tapping the
                // third row sends "2", while the toast shows that row's getOptionId().
                passData(String.valueOf(position));
                Toast.makeText(getActivity(),""+examQuestions.getOptionsList().get(position).getOptionId(),Toast.LENGTH_SHORT).show();

            }
        });
        optionsRecyclerView.setAdapter(optionsAdapter);
        optionsAdapter.notifyDataSetChanged();
    }
}
