/*
 * Fills the timetable grid with one cell per PeriodModel, showing subject, teacher and time.
 * Tapping a cell pops up an alert with its subject and teacher. The activity's grid layout manager
 * arranges the cells; this adapter only maps list positions to cells.
 */
package com.talrirex.uis.timetable.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.timetable.models.PeriodModel;
import com.talrirex.uis.utils.Utils;

import java.util.ArrayList;

public class TimetableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData replaces this list, and passing an empty list clears the grid.
     */
    private ArrayList<PeriodModel> data = new ArrayList<>();

    public ArrayList<PeriodModel> getData() {
        return data;
    }

    public void setData(ArrayList<PeriodModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ItemViewHolder.LAYOUT, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindView(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        static final int LAYOUT = R.layout.grid_item;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView timeTextView;

        ItemViewHolder(@NonNull View view) {
            super(view);

            titleTextView = view.findViewById(R.id.grid_item_label1);
            descriptionTextView = view.findViewById(R.id.grid_item_label_2);
            timeTextView = view.findViewById(R.id.grid_item_label_3);

            view.setOnClickListener(this);
        }

        /**
         * All three labels are blanked before binding, so recycled cells drop old text. Empty or
         * null fields show as empty strings.
         */
        void bindView(Object item) {
            titleTextView.setText("");
            descriptionTextView.setText("");
            timeTextView.setText("");
            if (item instanceof PeriodModel) {
                PeriodModel model = (PeriodModel) item;
                this.titleTextView.setText(TextUtils.isEmpty(model.getSubject())?"":model.getSubject());
                descriptionTextView.setText(TextUtils.isEmpty(model.getTeacher())?"":model.getTeacher());
                timeTextView.setText(TextUtils.isEmpty(model.getTime())?"":model.getTime());
            }
        }

        /**
         * Finds the tapped cell through its current adapter position. A click is ignored when the
         * holder is no longer bound to a position, as can happen while the data changes.
         */
        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {

                PeriodModel model = data.get(position);
                // Subject and teacher are joined on two lines for the alert.
                String str = String.format("%s\n%s", model.getSubject(), model.getTeacher());

                if(!TextUtils.isEmpty(str)) {
                    Utils.showAlert(view.getContext(), str);
                }
            }
        }
    }

}
