/*
 * Shows each subject's analysis row, with its name and a line built from the percentage and the
 * number of tests, such as "75% in 4 tests". setData stores the given list itself and redraws all
 * rows.
 */
package com.talrirex.uis.classTest.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.classTest.models.ClassTestAnalysisModel;

import java.util.ArrayList;

/**
 * One row per subject: its name, and the percentage over the tests sat.
 */
public class ClassTestAnalysisAdapter extends RecyclerView.Adapter<ClassTestAnalysisAdapter.Holder> {

    /**
     * Starts empty so the list shows no rows before setData is called.
     */
    private ArrayList<ClassTestAnalysisModel> data = new ArrayList<>();

    public void setData(ArrayList<ClassTestAnalysisModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its row layout with the class test list, using the same name and mark views.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_test, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ClassTestAnalysisModel model = data.get(position);
        holder.name.setText(model.getSubjectName());
        // A percentage of 75 over 4 tests reads "75% in 4 tests".
        holder.mark.setText(model.getPercentage() + "% in " + model.getTestCount() + " tests");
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
            name = itemView.findViewById(R.id.name);
            mark = itemView.findViewById(R.id.mark);
        }
    }
}
