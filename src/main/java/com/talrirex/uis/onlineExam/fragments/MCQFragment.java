/*
 * Shows one multiple-choice question with up to four options and checks an answer saved earlier
 * for the same question. Each new choice is reported to the host Activity as the option's position
 * in text. The chosen state lives in the static fields selected, selectedAnswer and prevAns, so
 * every instance shares them and the last question bound or clicked wins. The value 10 is the
 * state in which all options are unchecked.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.modal.AnswerModal;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;

import java.util.ArrayList;

public class MCQFragment extends Fragment {

    RadioButton option1,option2,option3,option4;
    RadioGroup radioGroup;
    TextView question;
    private ExamQuestions examQuestions;
    private ArrayList<AnswerModal> answerModals = new ArrayList<>();
    private int questionNumber;
    /**
     * Holds position 0–3 of the answer last restored, or 10 when there is none. It is shared by
     * all instances.
     */
    public static int prevAns = 10;
    OnDataPass dataPasser;

    public MCQFragment() {
    }

    /**
     * The question, the saved answers and the number are held in fields only, not in the arguments
     * Bundle.
     */
    public MCQFragment(ExamQuestions examQuestions,ArrayList<AnswerModal> answerModals,int questionNumber) {
        this.examQuestions = examQuestions;
        this.answerModals = answerModals;
        this.questionNumber = questionNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement OnDataPass, or this cast throws ClassCastException on
        // attach.
        dataPasser = (OnDataPass) context;
    }

    public void passData(String data)
    {
        dataPasser.onDataPass(data);
    }

    // Container Activity must implement this interface
    public interface OnDataPass {
        public void onDataPass(String data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcq, container, false);
    }

    /**
     * Only selected starts at 10. selectedAnswer starts at 0 as an uninitialised static int.
     */
    public static int selectedAnswer,selected = 10;

    /**
     * -1 means no saved answer matched this question. The switch below has no case for it, so the
     * static fields keep whatever the previous question left.
     */
    private int optionSelected = -1;

    public static int getSelected() {
        return selected;
    }

    public static void setSelected(int selected) {
        MCQFragment.selected = selected;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        option1 = view.findViewById(R.id.option1);
        option2 = view.findViewById(R.id.option2);
        option3 = view.findViewById(R.id.option3);
        option4 = view.findViewById(R.id.option4);
        radioGroup = view.findViewById(R.id.radiogroup);
        question = view.findViewById(R.id.question);

        try{
            // If several saved answers share this question's id, the last one in the list wins.
            for(int i=0;i<answerModals.size();i++){
                if(examQuestions.getqId() == answerModals.get(i).getqId()){
                    optionSelected = answerModals.get(i).getOptionId();
                    prevAns = answerModals.get(i).getOptionId();
                    System.out.println("selected::::"+optionSelected);
                }
            }
            // Clears any checked state left from before. No listener is attached yet, so nothing
            // is reported.
            radioGroup.clearCheck();
            // The saved option id is used as a position 0–3. For a saved value of 2, option3 is
            // checked, selectedAnswer becomes the id stored on the third option, and selected and
            // prevAns become 2.
            switch (optionSelected){
                case 0: option1.setChecked(true);
                    selectedAnswer = examQuestions.getOptionsList().get(0).getOptionId();
                    setSelected(0);
                    prevAns = 0;
                    break;
                case 1: option2.setChecked(true);
                    selectedAnswer = examQuestions.getOptionsList().get(1).getOptionId();
                    setSelected(1);
                    prevAns = 1;
                    break;
                case 2: option3.setChecked(true);
                    selectedAnswer = examQuestions.getOptionsList().get(2).getOptionId();
                    selected = 3;
                    setSelected(2);
                    prevAns = 2;
                    break;
                case 3: option4.setChecked(true);
                    selectedAnswer = examQuestions.getOptionsList().get(3).getOptionId();
                    setSelected(3);
                    prevAns = 3;
                    break;
                // 10 unchecks all options, resets selectedAnswer to 0 and sets both statics to 10.
                case 10:
                    option1.setChecked(false);
                    option2.setChecked(false);
                    option3.setChecked(false);
                    option4.setChecked(false);
                    selectedAnswer = 0;
                    setSelected(10);
                    prevAns = 10;
            }
        }catch (Exception ignored){}

        try {
            question.setText("Q"+questionNumber+". "+examQuestions.getQuestion());

            // A question with more than four options matches no case, so the layout's own
            // visibility stays in place.
            switch (examQuestions.getOptionsList().size()) {
                case 0:
                    option1.setVisibility(View.GONE);
                    option2.setVisibility(View.GONE);
                    option3.setVisibility(View.GONE);
                    option4.setVisibility(View.GONE);
                    break;
                case 1:
                    option1.setVisibility(View.VISIBLE);
                    option2.setVisibility(View.GONE);
                    option3.setVisibility(View.GONE);
                    option4.setVisibility(View.GONE);
                    break;
                case 2:
                    option1.setVisibility(View.VISIBLE);
                    option2.setVisibility(View.VISIBLE);
                    option3.setVisibility(View.GONE);
                    option4.setVisibility(View.GONE);
                    break;
                case 3:
                    option1.setVisibility(View.VISIBLE);
                    option2.setVisibility(View.VISIBLE);
                    option3.setVisibility(View.VISIBLE);
                    option4.setVisibility(View.GONE);
                    break;
                case 4:
                    option1.setVisibility(View.VISIBLE);
                    option2.setVisibility(View.VISIBLE);
                    option3.setVisibility(View.VISIBLE);
                    option4.setVisibility(View.VISIBLE);
                    break;
            }

            // With fewer than four options, get throws at the first missing index and the catch
            // skips the rest. Two options set the texts of option1 and option2 only.
            option1.setText(examQuestions.getOptionsList().get(0).getOption());
            option2.setText(examQuestions.getOptionsList().get(1).getOption());
            option3.setText(examQuestions.getOptionsList().get(2).getOption());
            option4.setText(examQuestions.getOptionsList().get(3).getOption());

        }catch (Exception ignored){}

        // These listeners are registered after the restore above, so restoring a saved answer does
        // not call passData. Only checking an option reports it; the group unchecks the others.
        option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) return;
                // selectedAnswer gets the option's own id, while passData sends its position. For
                // option1, passData runs before setSelected, so a host calling getSelected inside
                // onDataPass still sees the previous value there.
                selectedAnswer = examQuestions.getOptionsList().get(0).getOptionId();
                passData(""+0);
                setSelected(0);
            }
        });

        option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) return;
                // Options 2 to 4 update selected before reporting, so getSelected already matches
                // the position that is sent.
                selectedAnswer = examQuestions.getOptionsList().get(1).getOptionId();
                setSelected(1);
                passData(""+1);
            }
        });

        option3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) return;
                selectedAnswer = examQuestions.getOptionsList().get(2).getOptionId();
                setSelected(2);
                passData(""+2);
            }
        });

        option4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) return;
                selectedAnswer = examQuestions.getOptionsList().get(3).getOptionId();
                setSelected(3);
                passData(""+3);
            }
        });
    }
}
