/*
 * Lists an exam's subjects with each subject's mark or grade, using the shared adapter_class_test
 * row. setData swaps in a new list and redraws every row.
 */
package com.talrirex.uis.progressReport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.progressReport.models.ProgressReportSubjectModel;

import java.util.ArrayList;

/**
 * An exam's subjects, each with its mark or grade.
 */
public class ProgressExamSubjectListAdapter extends RecyclerView.Adapter<ProgressExamSubjectListAdapter.Holder> {

    /**
     * The list starts empty, so the adapter shows no rows until setData is called.
     */
    private ArrayList<ProgressReportSubjectModel> data = new ArrayList<>();

    public void setData(ArrayList<ProgressReportSubjectModel> data) {
        // The list is stored by reference, and the whole list is redrawn rather than single rows.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_test, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(data.get(position).getSubjectName());
        // The result string appears as it comes, whether it is a mark or a grade.
        holder.mark.setText(data.get(position).getResult());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView mark;

        Holder(View itemView) {
            super(itemView);
            // The row layout must contain views with ids name and mark; otherwise binding fails on
            // null.
            name = itemView.findViewById(R.id.name);
            mark = itemView.findViewById(R.id.mark);
        }
    }
}
