/*
 * Shows one short-answer question's options in a RecyclerView: onViewCreated binds
 * SAQHeaderAdapter over the question's options list with a vertical LinearLayoutManager. The
 * layout's ExpandableListView is looked up, but nothing is attached to it here. The inner
 * ExpandableListAdapter treats a list of Questions as groups and a single Options list as the
 * children of every group, drawing each child as a text row with a radio button that follows the
 * option's checked flag.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.adapter.ExpandableAdapter;
import com.talrirex.uis.onlineExam.adapter.SAQHeaderAdapter;
import com.talrirex.uis.onlineExam.modal.ExamQuestions;
import com.talrirex.uis.onlineExam.modal.Options;
import com.talrirex.uis.onlineExam.modal.Questions;

import java.util.ArrayList;

public class ShortAnswerFragment extends Fragment {

    private ExpandableListView shortAnswerList;
    private SAQHeaderAdapter headerAdapter;
    private RecyclerView headerLayout;
    private ExpandableAdapter expandableAdapter;
    private ExamQuestions examQuestions;

    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static ArrayList<ArrayList<String>> childList;
    private ExpandableListAdapter expandableListAdapter;
    private ExpandableListView expList;
    private String[] parents = {"Action Movies", "Romantic Movies", "Comedy Movies"};
    private String[][] children;
    private String[] groups;
    private ArrayList<String> Action_Movies, Romantic_Movies, Comedy_Movies;
    public ShortAnswerFragment() {
    }

    /**
     * Only the question is kept. An instance recreated through the empty constructor has none,
     * which onViewCreated checks.
     */
    public ShortAnswerFragment(ExamQuestions examQuestions) {
        this.examQuestions = examQuestions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_short_answer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shortAnswerList = view.findViewById(R.id.short_answer);
        headerLayout = view.findViewById(R.id.head_recycler);
        // Recreated through the empty constructor, the fragment has no question to show.
        if (examQuestions == null) return;
        headerAdapter = new SAQHeaderAdapter(getContext(), examQuestions.getOptionsList());
        // A LinearLayoutManager built from a context alone lays items out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager (getContext());
        headerLayout.setLayoutManager(linearLayoutManager);
        headerLayout.setAdapter(headerAdapter);
    }

    /**
     * Groups come from questions and children from one shared options list, so every group expands
     * to the same rows.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        //initialize variables
        public ArrayList<ArrayList<String>> childList;
        private ExamQuestions examQuestions;
        private String[] parents;
        private ArrayList<Questions> questions = new ArrayList<>();
        private int size = 0;
        private ArrayList<Options> options = new ArrayList<>();
        Context ctx;

        /**
         * Keeps the given lists without copying. Both must be non-null, because the count and view
         * methods call size() and get() on them.
         */
        public ExpandableListAdapter(Context ctx, ArrayList<Questions> questions, ArrayList<Options> options) {
            this.ctx = ctx;
            this.questions = questions;
            this.options = options;
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Every group reports the same count. For example, 3 questions and 4 options give 3
            // groups of 4 rows each.
            return options.size();
        }

        @Override
        public Object getGroup(int i) {
            return questions.get(i).getQuestion();
        }

        @Override
        public Object getChild(int i, int i1) {

            // Returns the whole options list, whatever positions are asked for.
            return options;

        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions. Because hasStableIds returns false, the list view does not
            // treat them as stable across data changes.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // A recycled row view is reused as is; a new one is inflated only when none is passed
            // in.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.expandableparent_layout, viewGroup, false);
            }
            TextView qData = (TextView) view.findViewById(R.id.parent_txt);
            qData.setText(questions.get(i).getQuestion());
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.expandable_child_layout, viewGroup, false);
            }

            TextView qData = (TextView) view.findViewById(R.id.child_txt);
            // The row text depends only on childPosition, so the same option text appears under
            // every question.
            qData.setText(options.get(childPosition).getOption());
            RadioButton radioButton = view.findViewById(R.id.radio);
            // The state is set in both directions because a recycled row may still carry the
            // previous row's checked state.
            if (options.get(childPosition).isChecked()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // The listener is attached after the state is set, so this binding's own setChecked
            // call is not reported to it. Its body is empty, so a tap changes only the button's
            // look, not the option's checked flag.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Every child row can be selected, whatever its position.
            return true;
        }
    }

}
