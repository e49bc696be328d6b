/*
 * Models one calendar event parsed from JSON, holding its id, title, description, start and end
 * dates and colour string. Accessors format the dates with Android's DateFormat in the device
 * locale. AcademicCalendar groups these events by getMonth.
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
 * Model class for the child item (Event)
 */
@Parcel(Parcel.Serialization.BEAN)
public class AcademicCalenderEvent {
    private long eventId;
    private String title;
    private String description;
    private Date toDate;
    private Date fromDate;
    private String eventColor;
    private Date selectedDate;

    public AcademicCalenderEvent() {
    }

    public AcademicCalenderEvent(JSONObject obj) {
        // The opt calls give 0 or "" when a key is missing, so these fields are never left unset.
        setEventId(obj.optLong("event_id"));
        setTitle(obj.optString("title"));
        setDescription(obj.optString("description"));

        // When "event" is present, its value replaces whatever "title" supplied.
        if (obj.has("event")) {
            setTitle(obj.optString("event"));
        }


        // Dates must be "yyyy-MM-dd". Each date is parsed on its own, so a bad "from_date" still
        // lets "to_date" be read. A failed parse is printed and leaves that date null.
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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
        // Gives the month abbreviation of the start date, which is also the grouping key in
        // AcademicCalendar.
        return DateFormat.format("MMM", fromDate).toString(); // Jan
    }

    public String getEndMonth() {
        return DateFormat.format("MMM", toDate).toString(); // Jan
    }

    public String getDay() {
        return DateFormat.format("dd", fromDate).toString(); // 01
    }

    public String getEndDay() {
        return DateFormat.format("dd", toDate).toString(); // 01
    }

    public String getEventColor() {
        return eventColor;
    }

    public void setEventColor(String eventColor) {
        this.eventColor = eventColor;
    }

    /**
     * With no end date this gives only the start, as "dd MMM yyyy". Otherwise it gives both dates
     * joined by two spaces, a dash and two spaces. For example, start day 5 and end day 7 of March
     * in one year give "05 Mar <year>  -  07 Mar <year>". Any exception leaves the result null.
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

    /**
     * The JSON constructor never fills this; it is set only through the setter.
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
}
