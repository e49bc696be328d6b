/*
 * Shows a list of items as two-line rows, where the caller's row function turns each item into its
 * title and subtitle and the click callback receives the tapped item. The adapter keeps the list
 * it was given rather than a copy, so each bind reads the caller's current list.
 */
package com.talrirex.uis.userGroup.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.userGroup.AdapterClick;

import java.util.List;
import java.util.function.Function;

/** Rows of a title and a subtitle made from each item; a tap gives the item to the click. */
public class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Holder> {
    private final List<T> items;
    private final Function<T, String[]> row;
    private final AdapterClick click;

    public RowAdapter(List<T> items, Function<T, String[]> row, AdapterClick click) {
        this.items = items;
        this.row = row;
        this.click = click;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        String[] text = row.apply(item);
        holder.title.setText(text[0]);
        holder.subtitle.setText(text[1]);
        // The row function must return at least two strings: index 0 is the title and index 1 the
        // subtitle. An empty subtitle collapses its view, so the title sits alone.
        holder.subtitle.setVisibility(text[1].isEmpty() ? View.GONE : View.VISIBLE);
        // Set on every bind because holders are reused; the lambda captures the item of this
        // position, not the holder.
        holder.itemView.setOnClickListener(v -> click.click(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
