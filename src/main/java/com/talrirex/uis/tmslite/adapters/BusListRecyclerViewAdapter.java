/*
 * Draws one row per BusDetails with the bus code, status and last-updated text, and colours the
 * row by status. The last-updated text is chosen in three steps: a relative span for a recent
 * update today, the clock time for an older update today, or the date for any earlier day. Tapping
 * the row, status button, image or time label each sends the same imei, code and BusDetails to the
 * listener set through setBusListData.
 */
package com.talrirex.uis.tmslite.adapters;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.tmslite.interfaces.OnClickListener;
import com.talrirex.uis.tmslite.pojos.BusDetails;
import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.talrirex.uis.tmslite.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusListRecyclerViewAdapter extends RecyclerView.Adapter<BusListRecyclerViewAdapter.ViewHolder> {

    private List<BusDetails> mValues;
    private OnClickListener onClickListener;

    /**
     * Replaces both the list and the click listener, then redraws every row. The caller's list is
     * kept, not copied.
     */
    public void setBusListData(List<BusDetails> busListData, OnClickListener onClickListener) {
        this.mValues = busListData;
        this.onClickListener = onClickListener;
        notifyDataSetChanged();
    }

    /**
     * The click listener stays null until setBusListData is called, so rows must not be tapped
     * before then.
     */
    public BusListRecyclerViewAdapter(List<BusDetails> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lite_item_fragment_buslist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.code.setText(mValues.get(position).code);

        String last_updated = mValues.get(position).last_updated;

        // Today and the update day are both reduced to date strings, and only string equality
        // decides whether the update counts as today.
        String today = Utils.getTodayDateinddmmyyy(new Date());
        String updatedDay = Utils.getDateFromDate(last_updated);
        boolean isUpdatedToday = today.equals(updatedDay);
        if (isUpdatedToday) {
            Log.e(mValues.get(position).code, last_updated + ", " + TrackingLiteActivity.todayDate);
            // The update instant is turned from milliseconds into seconds before it is passed to
            // Utils.getTimeDifference.
            long time = Utils.getDateObjectFromDate(last_updated).getTime() / 1000;
            Log.e("getTime", Utils.getTimeDifference(time) + "");
            // A difference below 3800 gets a relative span, and anything else today shows only the
            // clock time.
            if (Utils.getTimeDifference(time) < 3800) {
                // With minute resolution, an update five minutes ago reads "5 minutes ago", and
                // one under a minute ago reads "0 minutes ago", which is replaced with "Now"
                // below.
                CharSequence timeSpan = DateUtils.getRelativeTimeSpanString(Utils.getDateObjectFromDate(last_updated).getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);
                String timeSpanString = timeSpan.toString();
                if (timeSpanString.equals("0 minutes ago"))
                    timeSpanString = "Now";
                holder.updated_at.setText(String.format("%s%s", "Last updated :\n", timeSpanString));
            } else {
                holder.updated_at.setText(String.format("%s%s", "Last updated :\n", Utils.getTimeFromDate(mValues.get(position).last_updated)));
            }
        } else {
            holder.updated_at.setText(String.format("%s%s", "Last updated :\n", Utils.getDateFromDate(mValues.get(position).last_updated)));
        }

        // Each lambda captures the bound position and reads the item again from mValues when it is
        // tapped.
        holder.item.setOnClickListener(view -> onClickListener.onClick(view, mValues.get(position).imei, mValues.get(position).code, mValues.get(position)));

        holder.status.setOnClickListener(view -> {
            onClickListener.onClick(view, mValues.get(position).imei, mValues.get(position).code, mValues.get(position));
        });
        holder.image.setOnClickListener(view -> {
            onClickListener.onClick(view, mValues.get(position).imei, mValues.get(position).code, mValues.get(position));
        });
        holder.updated_at.setOnClickListener(view -> {
            onClickListener.onClick(view, mValues.get(position).imei, mValues.get(position).code, mValues.get(position));
        });
        holder.status.setText(mValues.get(position).status);

        // A String switch dereferences its value, so status must be non-null. Each known status
        // sets the image colour, text colour and border drawable together.
        switch (mValues.get(position).status) {
            case "HALT":
                holder.image.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.gray));
                holder.status.setTextColor(holder.item.getContext().getResources().getColor(R.color.gray));
                holder.status.setBackground(ContextCompat.getDrawable(holder.item.getContext(), R.drawable.bg_gray_border));
                break;
            case "NOT STARTED":
                holder.image.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.orange));
                holder.status.setTextColor(holder.item.getContext().getResources().getColor(R.color.orange));
                holder.status.setBackground(ContextCompat.getDrawable(holder.item.getContext(), R.drawable.bg_orange_border));
                break;
            case "RUNNING":
                holder.image.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.green));
                holder.status.setTextColor(holder.item.getContext().getResources().getColor(R.color.green));
                holder.status.setBackground(ContextCompat.getDrawable(holder.item.getContext(), R.drawable.bg_green_border));
                break;
            // For any other status, only the text colour is set to green, and the image and button
            // backgrounds are left as they are.
            default:
                holder.status.setTextColor(holder.item.getContext().getResources().getColor(R.color.green));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final Button status;
        LinearLayout item;
        public final ImageView image;
        public final TextView code, updated_at;
        public BusDetails mItem;

        /**
         * Looks up the row's child views once, so binding does not search the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            status = (Button) view.findViewById(R.id.status);
            item = view.findViewById(R.id.item);
            image = view.findViewById(R.id.image);
            code = view.findViewById(R.id.bus_code);
            updated_at = view.findViewById(R.id.last_updated);
        }
    }
}
