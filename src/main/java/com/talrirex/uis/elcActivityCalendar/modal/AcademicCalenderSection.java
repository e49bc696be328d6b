/*
 * A month group of the activity calendar: a title plus a list of events, with bean accessors so
 * Parceler can wrap it as a Parcelable.
 */
package com.talrirex.uis.elcActivityCalendar.modal;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * One month of activity calendar events, titled by the month's short name.
 */
@Parcel(Parcel.Serialization.BEAN)
public class AcademicCalenderSection {
    private String title;
    private ArrayList<AcademicCalenderEvent> rows = new ArrayList<>();

    public AcademicCalenderSection() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<AcademicCalenderEvent> getRows() {
        return rows;
    }

    public void setRows(ArrayList<AcademicCalenderEvent> rows) {
        this.rows = rows;
    }

    /**
     * Appends to whichever list is current; after setRows, that is the list that was passed in.
     */
    public void addRow(AcademicCalenderEvent event) {
        rows.add(event);
    }
}
