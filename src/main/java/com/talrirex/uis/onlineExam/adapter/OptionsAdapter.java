/*
 * Lists a question's options, one platform text row each. A tap reports the tapped row's view and
 * position to an optional listener.
 */
package com.talrirex.uis.onlineExam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.onlineExam.modal.Options;

import java.util.ArrayList;

/**
 * A question's options, one text row each; a tap reports the row.
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {

    /**
     * The callback receives the tapped view together with its adapter position, so the caller can
     * find the matching Options entry.
     */
    public interface ItemClickAdapterListener {
        void itemClick(View v, int position);
    }

    private final ArrayList<Options> options;
    private final ItemClickAdapterListener listener;

    /**
     * The list is kept by reference. The listener may be null, as SAQHeaderAdapter passes it; taps
     * then do nothing.
     */
    public OptionsAdapter(ArrayList<Options> options, ItemClickAdapterListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast works because the root view of the platform's simple_list_item_1 layout is a
        // TextView.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(options.get(position).getOption());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
            // The click listener is attached once per holder and reads the position at tap time,
            // so a recycled holder reports the row it currently shows.
            text.setOnClickListener(v -> {
                if (listener != null) listener.itemClick(v, getAdapterPosition());
            });
        }
    }
}
