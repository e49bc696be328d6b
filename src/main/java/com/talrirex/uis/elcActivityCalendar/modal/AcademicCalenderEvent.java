/*
 * Models one calendar event, filled from a JSON object by the second constructor and read through
 * getters by the list adapter and the month grouping. String fields come from optString, so absent
 * keys give empty strings, not null. The two dates are parsed as yyyy-MM-dd and stay null when
 * missing or unparseable. The month and day getters format those dates, and getListDisplayDate
 * builds either a single date or a from-to range.
 */
package com.talrirex.uis.elcActivityCalendar.modal;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class AcademicCalenderEvent {

    private long eventId;
    private String title;
    private String description;
    private Date fromDate;
    private Date toDate;
    private String eventColor;
    private String student;
    private String time ,duration,image,taskName;
    private Date selectedDate;

    public AcademicCalenderEvent(){

    }
    public AcademicCalenderEvent(JSONObject detailJSON) {

        // optLong yields 0 when event_id is absent or not a number.
        this.setEventId(detailJSON.optLong("event_id"));


        this.setTitle(detailJSON.optString("title"));
        this.setDescription(detailJSON.optString("description"));

        // An "event" key overrides "title" even when "title" was present.
        if (detailJSON.has("event")) {
            this.setTitle(detailJSON.optString("event"));
        }
        // Parses in the device's default locale; one formatter serves both dates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        try {
            // Each date has its own try block, so a bad from_date does not stop to_date from being
            // read. A failure only prints a stack trace and leaves that date null.
            Date date = formatter.parse(detailJSON.getString("from_date"));
            this.setFromDate(date);
        }catch (JSONException | ParseException e){
            e.printStackTrace();
        }
        try {
            Date date = formatter.parse(detailJSON.getString("to_date"));
            this.setToDate(date);
        }catch (JSONException | ParseException e){
            e.printStackTrace();
        }

        this.setStudent(detailJSON.optString("student_name"));
        this.setTime(detailJSON.optString("time"));
        this.setDuration(detailJSON.optString("duration"));
        this.setImage(detailJSON.optString("task_icon"));
        this.setTaskName(detailJSON.optString("task_name"));
        this.setEventColor(detailJSON.optString("bg_color"));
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

    /**
     * Short month name of the start date, such as "Mar" in an English locale. AcademicCalendar
     * uses this as the section key.
     */
    public String getMonth() {
        return DateFormat.format("MMM",fromDate).toString();
    }
    public String getEndMonth() {
        return DateFormat.format("MMM",toDate).toString();
    }

    /**
     * Two-digit day of month, so the fifth is shown as "05".
     */
    public String getDay() {
        return DateFormat.format("dd",fromDate).toString();
    }
    public String getEndDay() {
        return DateFormat.format("dd",toDate).toString();
    }

    public String getEventColor() {
        return eventColor;
    }

    public void setEventColor(String eventColor) {
        this.eventColor = eventColor;
    }

    /**
     * With no end date, returns only the start date as "dd MMM yyyy". Otherwise it joins start and
     * end with "  -  " (two spaces on each side). Any exception while formatting makes the method
     * return null instead of throwing.
     */
    public String getListDisplayDate() {

        String date = null;
        try {
            if (this.getToDate() == null) {
                date = DateFormat.format("dd MMM yyyy", this.getFromDate()).toString();
            } else {
                String from = DateFormat.format("dd MMM yyyy",this.getFromDate()).toString();
                String to = DateFormat.format("dd MMM yyyy",this.getToDate()).toString();
                date  = from+"  -  "+to;
            }
        }
        catch (Exception e){
            date = null;
        }
        return date;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
}
