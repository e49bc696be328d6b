package com.talrirex.uis.examSchedule.modal;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Holds the details of an ExamModel.
 */
@Parcel(Parcel.Serialization.FIELD)
public class ExamDetails {

    private static final String KEY_ID = "id";
    private static final String KEY_SUBJECT_ID = "subject_id";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_DATE = "date";
    private static final String KEY_DISPLAY_TIME = "display_time";

    private long id;
    private long subjectId;
    private String subject;
    private String displayTime;
    private Date date;

    /**
     * Parceler with field serialization creates instances through this empty constructor.
     */
    public ExamDetails() {
    }

    /**
     * displayTime is left null here.
     */
    public ExamDetails(long id, long subjectId, String subject, Date date) {
        this.id = id;
        this.subjectId = subjectId;
        this.subject = subject;
        this.date = date;
    }

    /**
     * Missing or non-numeric ids become 0 and a missing subject or display time becomes "", as
     * org.json's opt methods return.
     */
    ExamDetails(JSONObject examObject) {
        setId(examObject.optLong(KEY_ID));
        setSubjectId(examObject.optLong(KEY_SUBJECT_ID));
        setSubject(examObject.optString(KEY_SUBJECT));
        setDisplayTime(examObject.optString(KEY_DISPLAY_TIME));

        // Try date with time first, then fall back to a date-only value.
        try {
            // Must run before the date-only pattern, which would also accept a string with a time
            // and drop the time, leaving midnight. "hh" with "aa" reads 12-hour times, so "02:30
            // PM" becomes 14:30, and the marker is matched in English, as the server sends it.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);
            setDate(dateFormat.parse(examObject.optString(KEY_DATE)));
        } catch (ParseException e) {
            // A missing key gives "", which fails both patterns and leaves date null.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                setDate(dateFormat.parse(examObject.optString(KEY_DATE)));
            } catch (ParseException ignored) {
            }
        }
    }

    /**
     * Get the ID from the Exam.
     *
     * @return ID of the exam.
     */
    public long getId() {
        return id;
    }

    /**
     * Set the ID of the Exam.
     *
     * @param id ID of the exam
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Get the Subject ID of the Exam.
     *
     * @return Subject ID
     */
    public long getSubjectId() {
        return subjectId;
    }

    /**
     * Set the subject ID to the current examModel.
     *
     * @param subjectId ID of the subject
     */
    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Get the subject title.
     *
     * @return Title of the subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Set the subject title.
     *
     * @param subject Title of the subject.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Get the date from the ExamModel.
     *
     * @return Date
     */
    public Date getDate() {
        return date;
    }

    /**
     * Set the date to ExamModel.
     *
     * @param date Date and time of the exam.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Get the display time of the exam in string format.
     *
     * @return Display Time
     */
    public String getDisplayTime() {
        return displayTime;
    }

    /**
     * Set the display time in string format.
     *
     * @param displayTime Time in string format.
     */
    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Get the display date for exam.
     *
     * @return Formatted date, or null if it cannot be formatted
     */
    public String getExamDisplayDate() {
        // Any formatting failure, including one from a null date, returns null instead of
        // throwing, so callers must handle null.
        try {
            final String format = "dd-MMM-yyyy";
            return DateFormat.format(format, getDate()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the display time in proper format.
     *
     * @return Formatted time, or null if it cannot be formatted
     */
    public String getExamDisplayTime() {
        try {
            // 12-hour clock with a locale-dependent AM/PM marker.
            final String format = "hh:mm aa";
            return DateFormat.format(format, getDate()).toString();
        } catch (Exception e) {
            return null;
        }
    }

}
