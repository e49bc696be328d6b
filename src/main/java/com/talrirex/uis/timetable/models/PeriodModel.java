/*
 * Holds one timetable slot as four strings: period label, time, subject and teacher. It is built
 * either from plain values or from a JSON object. The JSON constructor turns a missing or
 * JSON-null key into an empty string, so after that constructor no field is null. The value
 * constructor and the setters store whatever they are given, null included. TimetableModel builds
 * one of these for each object in a day's "periods" array.
 */
package com.talrirex.uis.timetable.models;

import org.json.JSONObject;

public class PeriodModel {
    private String period;
    private String time;
    private String subject;
    private String teacher;
    private static final String KEY_PERIOD = "period";
    private static final String KEY_TIME = "time";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_TEACHER = "teacher";

    public  PeriodModel(String period, String time, String subject, String teacher) {
        this.period = period;
        this.time = time;
        this.subject = subject;
        this.teacher = teacher;
    }

    /**
     * isNull is true both for an absent key and for an explicit JSON null, and both cases become
     * ""; any other value is read as text through optString.
     */
    public PeriodModel(JSONObject jsonObject) {
        this.period = jsonObject.isNull(KEY_PERIOD) ? "" : jsonObject.optString(KEY_PERIOD);
        this.time = jsonObject.isNull(KEY_TIME) ? "" : jsonObject.optString(KEY_TIME);
        this.subject = jsonObject.isNull(KEY_SUBJECT) ? "" : jsonObject.optString(KEY_SUBJECT);
        this.teacher = jsonObject.isNull(KEY_TEACHER) ? "" : jsonObject.optString(KEY_TEACHER);
    }

    /**
     * Gives a slot whose four fields are all empty strings, so it can be displayed without null
     * checks.
     */
    public static PeriodModel getDummyModel() {
        return new PeriodModel("", "", "", "");
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
