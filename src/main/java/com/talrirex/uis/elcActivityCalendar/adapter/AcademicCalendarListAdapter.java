/*
 * Feeds an expandable list from AcademicCalenderSection objects. Each section is a group showing
 * its title, and each of its rows is a child showing the event title and list date. Both views use
 * Android's built-in simple list layouts and reuse a recycled view when one is passed in.
 */
package com.talrirex.uis.elcActivityCalendar.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent;
import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderSection;

import java.util.ArrayList;

/**
 * Months as groups, their events (title and dates) as children.
 */
public class AcademicCalendarListAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    /**
     * Starts empty, so all counts are zero before setData is called.
     */
    private ArrayList<AcademicCalenderSection> data = new ArrayList<>();

    public AcademicCalendarListAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Null clears the list. */
    public void setData(ArrayList<AcademicCalenderSection> data) {
        // The passed list is kept as the same object, so later changes to it show only after
        // another setData or notify call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return data.get(group).getRows().size();
    }

    @Override
    public AcademicCalenderSection getGroup(int group) {
        return data.get(group);
    }

    @Override
    public AcademicCalenderEvent getChild(int group, int child) {
        return data.get(group).getRows().get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Group ids are plain positions and child ids come from the event, and hasStableIds
        // reports false, so the list does not count on ids staying with items when the data
        // changes.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return getChild(group, child).getEventId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled view is passed; a reused view just has its text
            // replaced.
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroup(group).getTitle());
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AcademicCalenderEvent event = getChild(group, child);
        ((TextView) view.findViewById(android.R.id.text1)).setText(event.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(event.getListDisplayDate());
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Children report themselves selectable, so child clicks reach the list's listener.
        return true;
    }
}
