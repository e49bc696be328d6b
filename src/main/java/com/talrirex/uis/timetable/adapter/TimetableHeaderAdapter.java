/*
 * Binds a list of BaseModal titles to centred white text cells for the timetable's day and period
 * headers. It inflates whichever layout id the constructor receives.
 */
package com.talrirex.uis.timetable.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.BaseModal;

import java.util.ArrayList;

public class TimetableHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData replaces this list outright and redraws every cell; the list passed in is kept as
     * is, not copied.
     */
    private ArrayList<BaseModal> data = new ArrayList<>();
    private int layoutId;

    public TimetableHeaderAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public ArrayList<BaseModal> getData() {
        return data;
    }

    public void setData(ArrayList<BaseModal> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns HeaderViewHolder, so this check always passes and
        // position indexes data directly.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindView(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerTextView;

        /**
         * The inflated layout's root must itself be a TextView; otherwise headerTextView stays
         * null and bindView cannot set text.
         */
        HeaderViewHolder(@NonNull View view) {
            super(view);
            if (view instanceof TextView) {
                headerTextView = (TextView) view;
                headerTextView.setGravity(Gravity.CENTER);
                headerTextView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
            }
        }

        /**
         * Clears the text first, so a recycled cell never shows an old title when the item is not
         * a BaseModal.
         */
        void bindView(Object item) {
            headerTextView.setText("");
            if (item instanceof BaseModal) {
                BaseModal model = (BaseModal) item;
                headerTextView.setText(model.getTitle());
            }
        }
    }
}
