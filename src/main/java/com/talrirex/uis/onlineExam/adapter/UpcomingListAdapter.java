/*
 * Uses the exam list row layout and decides where a tapped row goes. A row with an exam URL falls
 * back to the superclass's click handling. Any other row opens the rules screen when the list type
 * is "upcoming" and the result screen otherwise.
 */
package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.ExamResultActivity;
import com.talrirex.uis.onlineExam.ExamRulesActivity;
import com.talrirex.uis.onlineExam.modal.ExamModal;

/**
 * Exam rows: a web exam opens its page, an upcoming exam its rules, any other its result.
 */
public class UpcomingListAdapter extends UpcomingWebListAdapter {

    /**
     * The type string is handed to the superclass; it later decides between the rules screen and
     * the result screen.
     */
    public UpcomingListAdapter(Context context, String type) {
        super(context, type);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder is an anonymous subclass, so the click can read this adapter's list type and
        // its rows.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_exam_list_cell, parent, false)) {
            @Override
            public void onClick(View view) {
                ExamModal row = getItem(getAdapterPosition());
                // Both null and empty URLs count as having no URL here.
                if (!TextUtils.isEmpty(row.getExamUrl())) {
                    super.onClick(view);
                    return;
                }
                Context context = view.getContext();
                // Only the exact string "upcoming" opens the rules screen. "past", "result" or a
                // null type all open the result screen.
                Intent intent = new Intent(context, "upcoming".equals(type) ? ExamRulesActivity.class : ExamResultActivity.class);
                // Both target screens receive the same four extras, taken straight from the row's
                // fields; any of them may be null.
                intent.putExtra("exam_id", row.getExamId());
                intent.putExtra("student_id", row.getStudentId());
                intent.putExtra("exam_type", row.getExamType());
                intent.putExtra("exam_name", row.getExamName());
                context.startActivity(intent);
            }
        };
    }
}
