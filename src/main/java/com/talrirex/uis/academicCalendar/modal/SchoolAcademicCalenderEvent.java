/*
 * Models one school calendar event that holds only its start and end dates and a colour string.
 * SchoolAcademicCalendarDetailRequest builds one from each item of its reply. The getters format
 * the dates for display in the device locale.
 */
package com.talrirex.uis.academicCalendar.modal;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Model class for all child item (Event)
 */
@Parcel(Parcel.Serialization.BEAN)
public class SchoolAcademicCalenderEvent {
    private Date toDate;
    private Date fromDate;
    private String eventColor;

    public SchoolAcademicCalenderEvent() {
    }

    public SchoolAcademicCalenderEvent(JSONObject obj) {


        // Each "yyyy-MM-dd" date is parsed on its own. A failed parse prints the error and leaves
        // that date null, and the colour becomes "" when "bg_color" is missing.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            setFromDate(formater.parse(obj.getString("from_date")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            setToDate(formater.parse(obj.getString("to_date")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        setEventColor(obj.optString("bg_color"));


    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public String getMonth() {
        // Gives the start month abbreviation and, below, the two-digit start day.
        return DateFormat.format("MMM", fromDate).toString(); // Jan
    }

    public String getDay() {
        return DateFormat.format("dd", fromDate).toString(); // 01
    }


    public String getEventColor() {
        return eventColor;
    }

    public void setEventColor(String eventColor) {
        this.eventColor = eventColor;
    }

    /**
     * Shows the start date alone when there is no end date, otherwise "start  -  end", each as "dd
     * MMM yyyy". It returns null if formatting throws.
     */
    public String getListDisplayDate() {
        String dispText = null;
        try {
            if (toDate == null) {
                dispText = DateFormat.format("dd MMM yyyy", fromDate).toString();
            } else {
                dispText = DateFormat.format("dd MMM yyyy", fromDate).toString() + "  -  " + DateFormat.format("dd MMM yyyy", toDate).toString();

            }
        } catch (Exception e) {

        }
        return dispText;
    }
}
