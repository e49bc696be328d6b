/*
 * Holds the month list and creates a new AttendanceViewFragment for each page, passing the month
 * wrapped by Parceler under "ATTENDANCE". setData stores the given list and notifies the pager.
 * Because getItemPosition returns POSITION_NONE, every existing page is then dropped and rebuilt
 * from the new months.
 */
package com.talrirex.uis.attendance.adapter;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talrirex.uis.attendance.AttendanceMonth;
import com.talrirex.uis.attendance.AttendanceViewFragment;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * A pager adapter that shows one AttendanceViewFragment per month.
 */
public class AttendancePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Public because the activity reads it directly to find the current month.
     */
    public ArrayList<AttendanceMonth> months = new ArrayList<>();

    public AttendancePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        AttendanceViewFragment fragment = new AttendanceViewFragment();
        Bundle bundle = new Bundle();
        // The position must be below months.size(). A null entry produces a fragment with an empty
        // bundle.
        AttendanceMonth month = months.get(position);
        if (month != null) {
            bundle.putParcelable("ATTENDANCE", Parcels.wrap(month));
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        Log.d("===", String.valueOf(months.size()));
        return months.size();
    }

    public void setData(ArrayList<AttendanceMonth> months) {
        // Keeps a reference to the caller's list, so later changes to that list show in the pages.
        this.months = months;
        notifyDataSetChanged();
    }

    public AttendanceMonth getRow(int index) {

        return months.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as gone, so notifyDataSetChanged recreates all pages instead of keeping
        // stale ones.
        return POSITION_NONE;
    }

}
