/*
 * Draws the row of numbered question bubbles. Each bubble is a 40 dp square TextView built in
 * code, coloured by its entry's state, and a tap sends the bubble's position to the listener. The
 * screen hands over its list once through setData, then changes that same list and calls
 * notifyDataSetChanged to repaint.
 */
package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.onlineExam.OnItemClickListener;
import com.talrirex.uis.onlineExam.modal.ExamQuestionCount;

import java.util.ArrayList;

/**
 * The strip of numbered question bubbles, coloured by state (ExamQuestionCount); a tap reports
 * the position.
 */
public class QuestionCountAdapter extends RecyclerView.Adapter<QuestionCountAdapter.ViewHolder> {
    // By state: visited and unanswered, answered, current, not yet visited.
    private static final int[] COLORS = {Color.rgb(229, 57, 53), Color.rgb(67, 160, 71), Color.rgb(30, 136, 229), Color.GRAY};
    private final Context context;
    private final OnItemClickListener listener;
    /**
     * The list starts empty, so before setData the strip shows no bubbles instead of failing.
     */
    private ArrayList<ExamQuestionCount> counts = new ArrayList<>();

    public QuestionCountAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Keeps the list itself: the screen changes it and calls notifyDataSetChanged. */
    public void setData(ArrayList<ExamQuestionCount> counts) {
        // The reference is kept rather than copied; later changes to the caller's list show up on
        // the next notify call.
        this.counts = counts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts 40 dp to pixels; the cast drops any fraction. For example, density 2.75 gives
        // 110 px and density 1.5 gives 60 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        TextView bubble = new TextView(context);
        bubble.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        return new ViewHolder(bubble);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExamQuestionCount count = counts.get(position);
        holder.bubble.setText(String.valueOf(count.getNumber()));
        // The state is used directly as an index into COLORS, so it must be 0 to 3. For example,
        // state 1 (answered) gives green and state 3 gives gray.
        holder.bubble.setBackgroundColor(COLORS[count.getState()]);
    }

    @Override
    public int getItemCount() {
        return counts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView bubble;

        ViewHolder(TextView bubble) {
            super(bubble);
            this.bubble = bubble;
            // Unlike OptionsAdapter, there is no null check, so the listener passed to the
            // constructor must be non-null. The position is read when the tap happens.
            bubble.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
        }
    }
}
