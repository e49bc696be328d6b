/*
 * Adapter that shows a list of title strings, one per row, in the prediction child layout. The
 * item count and each row's text come from the string list passed to the constructor. setData
 * stores NotificationModal rows in a separate field and redraws every row. Tapping a row does
 * nothing.
 */
package com.talrirex.uis.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.notifications.modal.NotificationModal;

import java.util.ArrayList;

public class CategoryNotificationsListAdapter extends RecyclerView.Adapter<CategoryNotificationsListAdapter.ViewHolder> {

    private ArrayList<NotificationModal> rows = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();

    private Context context;
      /**
       * The strings shown. The constructor replaces this with the caller's list, not a copy.
       */
      ArrayList<String> list =  new ArrayList<>();




    /**
     * The titles parameter holds the strings that are displayed, and it is stored
     * in list.
     */
    public CategoryNotificationsListAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.list = titles;
    }

    /**
     * Returns null when the index is out of range or the list is null.
     */
    public String getItem(int i) {
        try {
            return list.get(i);
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Replaces rows and redraws. The count and the text on screen still come from list.
     */
    public void setData(ArrayList<NotificationModal> newRows) {
        rows = newRows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_notification_prediction_child, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as zero items.
            return list.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        private NotificationModal row;


        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            view.setOnClickListener(this);
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        /**
         * Sets the row's text. Any exception is caught and dropped.
         */
        public void bind(String row) {
            try {
                title.setText(row);
            }
            catch (Exception err){
               err.fillInStackTrace();

            }
        }

        @Override
        public void onClick(View view) {
        }

    }

}
