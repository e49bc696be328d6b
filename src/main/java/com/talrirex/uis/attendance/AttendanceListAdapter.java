/*
 * Feeds attendance day cells to a grid view. setData swaps in a new list and refreshes the grid.
 * getView inflates or reuses a cell and colours it from the row's colour string or from its status
 * resources. A tap either opens SubjectwiseDetailViewActivity with the row's detail text or
 * reports the day's date to the hosting context.
 */
package com.talrirex.uis.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrirex.uis.R;
import com.talrirex.uis.subjectwiseAttendance.SubjectwiseDetailViewActivity;
import com.talrirex.uis.utils.Utils;

import java.util.ArrayList;

public class AttendanceListAdapter extends BaseAdapter {

    ArrayList<Attendance> list = new ArrayList<>();
    Context context;
    private TemparatureListener mMyClickListener;

    public AttendanceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy. It must not be null, because getCount calls
     * size on it.
     */
    public void setData(ArrayList<Attendance> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Attendance getItem(int position) {
        // Gives null only when the list itself is null.
        try {
            return list.get(position);
        } catch (NullPointerException n) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // Inflates a cell only when there is no recycled view to reuse.
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.attendance_cell, null);
        } else {
            gridView = convertView;

        }
        TextView dateText = gridView.findViewById(R.id.day);
        // Resets the colour first, because a recycled cell still carries the previous day's
        // colours.
        dateText.setTextColor(Color.BLACK);


        final Attendance row = getItem(position);

        if (row != null) {

            if (row.getColor() != null && !TextUtils.isEmpty(row.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as one without a leading "#".
                gridView.setBackgroundColor(Color.parseColor(row.getColor()));
            } else {
                gridView.setBackgroundResource(row.attendanceStatus.getBgColor());

            }
            dateText.setTextColor(row.attendanceStatus.getTextColor());
        } else {
            gridView.setBackgroundColor(ContextCompat.getColor(gridView.getContext(), R.color.white));

        }



        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty detail text opens the detail screen under the extra key
                // "description".
                if (row.getDetailData() != null && !TextUtils.isEmpty(row.getDetailData())) {

                    Intent intent = new Intent(context, SubjectwiseDetailViewActivity.class);
                    intent.putExtra("description", row.getDetailData());
                    context.startActivity(intent);


                } else {
                    // Report the tapped date to the hosting context
                    mMyClickListener = (TemparatureListener) context;

                    // The hosting context must implement TemparatureListener, or the cast throws
                    // ClassCastException. A row with no date reports "" and otherwise reports the
                    // date formatted by Utils.getddmmyyyy.
                    if (row.getDate() == null) {
                        mMyClickListener.onDayClicked("");
                    } else {
                        mMyClickListener.onDayClicked(Utils.getddmmyyyy(row.getDate()));
                    }
                }
            }
        });


        // A padding cell has no dayKey: its label is cleared, so a recycled view shows no old day.
        dateText.setText(row.getDayKey());


        return gridView;
    }


}
