/*
 * RecyclerView adapter over a list of GroupMessage kept oldest first. Older pages are prepended
 * and newer ones appended, each with a matching insert notification. Each row is aligned by
 * comparing the sender id with fromId. A long press flips the message's selected flag, redraws the
 * row and passes the message to the AdapterClick. The list is shared with callers through the
 * constructor and getData(), so changes made outside must be followed by a notify call.
 */
package com.talrirex.uis.userGroup.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.userGroup.AdapterClick;
import com.talrirex.uis.userGroup.models.GroupMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages oldest first; the user's own ones (sender fromId) on the right. A long press marks or
 * unmarks a message and gives it to the click.
 */
public class GroupMessageListAdapter extends RecyclerView.Adapter<GroupMessageListAdapter.Holder> {
    /**
     * Held by reference: the list passed to the constructor and the one getData() returns are the
     * adapter's live data.
     */
    private final List<GroupMessage> data;
    private final AdapterClick click;
    /**
     * Captured once when the adapter is built; a later change of default student does not move
     * existing rows.
     */
    protected String fromId = String.valueOf(User.getDefaultStudentId());

    public GroupMessageListAdapter(AdapterClick click) {
        this(new ArrayList<>(), click);
    }

    public GroupMessageListAdapter(ArrayList<GroupMessage> data, AdapterClick click) {
        this.data = data;
        this.click = click;
    }

    public List<GroupMessage> getData() {
        return data;
    }

    /**
     * Example: with 20 rows, prepending 5 notifies positions 0 to 4, and the old rows move to 5 to
     * 24.
     */
    public void pushToTop(ArrayList<GroupMessage> older) {
        data.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    /**
     * Example: 20 rows plus 3 newer gives size 23, so the range starts at 23 - 3 = 20 with count
     * 3.
     */
    public void pushToBottom(ArrayList<GroupMessage> newer) {
        data.addAll(newer);
        notifyItemRangeInserted(data.size() - newer.size(), newer.size());
    }

    /**
     * A single message, such as one just sent, goes at the newest end.
     */
    public void pushMessageToGroup(GroupMessage message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GroupMessage message = data.get(position);
        // String comparison, so a sender id in another text form would not count as mine.
        boolean mine = fromId.equals(message.getSenderId());
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        // Light grey marks a selected message; otherwise the row is transparent.
        holder.itemView.setBackgroundColor(message.getSelected() ? Color.LTGRAY : Color.TRANSPARENT);
        holder.message.setText(message.getMessage());
        // Own messages show only the time; others get the sender name first.
        holder.info.setText((mine ? "" : message.getSenderName() + "  ") + message.getDisplayTime());
        // The listener is replaced on each bind, so it always acts on the message now in this row.
        holder.itemView.setOnLongClickListener(v -> {
            message.setSelected(!message.getSelected());
            // Uses the holder's current position, since inserts may have moved the row since it
            // was bound.
            notifyItemChanged(holder.getAdapterPosition());
            click.click(message);
            // Returning true consumes the press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the message and info text views so binding does not look them up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView message;
        final TextView info;

        Holder(View view) {
            super(view);
            message = view.findViewById(R.id.message_text);
            info = view.findViewById(R.id.message_info);
        }
    }
}
