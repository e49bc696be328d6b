/*
 * Shows a list of calendar events in a RecyclerView, one cell per event, with a timeline line
 * whose drawable depends on whether the row is first, last or in between. setData swaps in the
 * list, and getItemCount, getItemViewType and onBindViewHolder all read that list. getItemViewType
 * classifies each position. onCreateViewHolder inflates the same layout for every type, and
 * onBindViewHolder uses the type to pick the line backgrounds, then fills in text and image from
 * the event.
 */
package com.talrirex.uis.elcActivityCalendar.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcademicCalenderEventsAdapter extends RecyclerView.Adapter<AcademicCalenderEventsAdapter.Holder>{
    private List<AcademicCalenderEvent> mItems;
    private Date selectedDate;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is called.
     */
    private List<AcademicCalenderEvent> data = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list reference and sends no change notification, so the caller must
     * refresh the RecyclerView. The list must not be null, since getItemCount calls size on it.
     */
    public void setData(List<AcademicCalenderEvent> data,Context context){
        this.data = data;
        this.context=context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType){
        // Every view type inflates the same layout; the types differ only in the backgrounds set
        // at bind time.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.academic_detail_cell_new,parent,false));
    }

    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_MIDDLE = 1;
    private static final int VIEW_TYPE_BOTTOM = 2;

    @Override
    public void onBindViewHolder(AcademicCalenderEventsAdapter.Holder holder, int position){
        AcademicCalenderEvent item = data.get(position);

        // Holders are recycled, so each branch sets both line backgrounds. This keeps a reused row
        // from holding the drawable of its previous position.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_TOP:
                holder.mItemLine.setBackgroundResource(R.drawable.line_bg_top);
                holder.mItemLine1.setBackgroundResource(R.drawable.line_bg_top);
                break;
            case VIEW_TYPE_MIDDLE:
                holder.mItemLine.setBackgroundResource(R.drawable.line_bg_middle);
                holder.mItemLine1.setBackgroundResource(R.drawable.line_bg_middle);
                break;
            case VIEW_TYPE_BOTTOM:
                holder.mItemLine.setBackgroundResource(R.drawable.line_bg_bottom);
                holder.mItemLine1.setBackgroundResource(R.drawable.line_bg_bottom);
                break;
        }

        Picasso.get().load(item.getImage()).into(holder.imageView);

        holder.time.setText(item.getTime());
        holder.mItemTitle.setText(item.getTaskName());
        // A null description clears the text. Literal newlines are turned into spaces before
        // the text is read as HTML.
        if(item.getDescription()!=null){
            String description_formated = item.getDescription().replaceAll("\\n", " ");
            holder.name.setText(Html.fromHtml(description_formated));
        }else{
            holder.name.setText("");
        }

        holder.mItemSubtitle.setText(item.getDuration());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list gets TOP and never BOTTOM. With two
        // items, position 0 is TOP and position 1 is BOTTOM. With five items, positions 1 to 3 are
        // MIDDLE.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        } else if (position == data.size() - 1) {
            return VIEW_TYPE_BOTTOM;
        } else {
            return VIEW_TYPE_MIDDLE;
        }
    }

    @Override
    public int getItemCount(){
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder{

        TextView day,mItemTitle,mItemSubtitle,month,event,event_sub,time,name;
        FrameLayout mItemLine,mItemLine1;
        LinearLayout container;
        ImageView imageView;

        /**
         * Looks up the cell's views once, so binding does not search the view tree again.
         */
        Holder(View view){
            super(view);

            container = view.findViewById(R.id.view);

            mItemTitle = view.findViewById(R.id.item_title);
            time = view.findViewById(R.id.time);

            name = view.findViewById(R.id.item_name);
            mItemSubtitle = view.findViewById(R.id.item_subtitle);

            mItemLine = view.findViewById(R.id.item_line);
            mItemLine1 = view.findViewById(R.id.item_line2);
            imageView = view.findViewById(R.id.image);

        }
    }

    /**
     * Stored only for callers to read back; binding does not use it.
     */
    public void setSelectedDate(Date date){
        this.selectedDate = date;
    }
    public Date getSelectedDate(){
        return selectedDate;
    }
}
