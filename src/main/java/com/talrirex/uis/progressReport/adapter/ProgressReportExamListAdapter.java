/*
 * Shows exams in a RecyclerView: each row has the exam name, an arrow icon and a nested list of
 * that exam's subjects. setData replaces the backing list and redraws every row. onBindViewHolder
 * reads each row through getItem. Each holder builds its nested layout manager and subject adapter
 * once and reuses them on every rebind. A click on a row sends that row's ExamModel to the
 * listener given at construction.
 */
package com.talrirex.uis.progressReport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.progressReport.models.ExamModel;

import java.util.ArrayList;

public class ProgressReportExamListAdapter extends RecyclerView.Adapter<ProgressReportExamListAdapter.ExamItemHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData is called; setData then stores the
     * caller's list itself rather than a copy.
     */
    private ArrayList<ExamModel> data = new ArrayList<>();
    private ExamItemListener mListener;

    public ProgressReportExamListAdapter(ExamItemListener listener) {
        mListener = listener;
    }

    /**
     * Passing null makes getItemCount throw on the next layout pass.
     */
    public void setData(ArrayList<ExamModel> dataValue) {
        this.data = dataValue;
        notifyDataSetChanged();
    }

    /**
     * No bounds check: position must be between 0 and getItemCount() - 1.
     */
    public ExamModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public ExamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_report_exam_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ExamItemHolder holder, int position) {
        holder.bindView(getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ExamItemListener {
        void onClickExam(ExamModel model);
    }

    /**
     * A non-static inner class, so onClick can reach the outer adapter's getItemCount, getItem and
     * mListener.
     */
    class ExamItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mExamNameTextView;
        private ImageView mActionImageView;
        private RecyclerView mRecyclerView;
        private ProgressExamSubjectListAdapter mSubjectListAdapter;
        private LinearLayoutManager mSubjectListLayoutManager;

        ExamItemHolder(View itemView) {
            super(itemView);
            mExamNameTextView = itemView.findViewById(R.id.exam_name);
            mActionImageView = itemView.findViewById(R.id.action_view);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);

            itemView.setOnClickListener(this);
            // The layout manager and subject adapter are attached once, when the holder is
            // created; the lazy getters return the same instances on every later call, including
            // from bindView.
            mRecyclerView.setLayoutManager(getSubjectListLayoutManager(mRecyclerView.getContext()));
            mRecyclerView.setAdapter(getSubjectListAdapter());
        }


        LinearLayoutManager getSubjectListLayoutManager(Context context) {
            if (mSubjectListLayoutManager == null) {
                mSubjectListLayoutManager = new LinearLayoutManager(context);
            }
            return mSubjectListLayoutManager;
        }

        ProgressExamSubjectListAdapter getSubjectListAdapter() {
            if (mSubjectListAdapter == null) {
                mSubjectListAdapter = new ProgressExamSubjectListAdapter();
            }
            return mSubjectListAdapter;
        }

        /**
         * A row with at least one subject shows the nested list and a down arrow. A row with none
         * removes the list from layout (GONE) and shows a right arrow; the subject adapter keeps
         * the data from an earlier bind, but it stays hidden.
         */
        void bindView(ExamModel model) {
            mExamNameTextView.setText(model.getExamName());
            if (model.getSubjectList().size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                getSubjectListAdapter().setData(model.getSubjectList());
                mActionImageView.setImageResource(R.drawable.ic_keyboard_arrow_down_white_18dp);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mActionImageView.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is negative while the row is being removed or the data changed
            // without a new layout. The range check skips such clicks, and the null check skips
            // clicks when no listener was given.
            int position = getAdapterPosition();
            if (position >= 0 && position < getItemCount() && mListener != null) {
                ExamModel model = getItem(position);
                mListener.onClickExam(model);
            }
        }
    }
}
