/*
 * Holds one hifz reading entry: an id, juz, surat and ayyat values kept as strings, and the date
 * the entry was made. The JSON constructor copies the string fields with optString, so absent keys
 * become empty strings, and then parses "entry_date". getMonth and getDay format that parsed date
 * for display.
 */
package com.talrirex.uis.quranReading.modal;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * BEAN serialization makes Parceler write and restore the fields through the public getter and
 * setter pairs and the no-argument constructor, so a new field needs both accessors to survive
 * being parcelled.
 */
@Parcel(Parcel.Serialization.BEAN)
public class QuranHifzReadingDetailEvent {

    private String id;
    private Date entryDateTime;
    private String juz_id;
    private String juz;
    private String ayyat;
    private String surat_id;
    private String surat;
    private String ayyat_id;

    public QuranHifzReadingDetailEvent() {
    }

    public QuranHifzReadingDetailEvent(JSONObject eventJSONObject) {
        setId(eventJSONObject.optString("id"));
        setJuz_id(eventJSONObject.optString("juz_id"));
        setJuz(eventJSONObject.optString("juz"));
        setSurat_id(eventJSONObject.optString("surat_id"));
        setSurat(eventJSONObject.optString("surat"));
        setAyyat_id(eventJSONObject.optString("ayyat_id"));
        setAyyat(eventJSONObject.optString("ayyat"));
        // The date must be day, month and four-digit year joined by dashes; a missing key or a
        // string in another shape is caught and logged, leaving entryDateTime null.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            setEntryDateTime(format.parse(eventJSONObject.getString("entry_date")));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getEntryDateTime() {
        return entryDateTime;
    }

    public void setEntryDateTime(Date eventDateTime) {
        this.entryDateTime = eventDateTime;
    }

    /**
     * Returns the abbreviated month name of entryDateTime, so it relies on the date having parsed
     * in the constructor or been set since.
     */
    public String getMonth() {
        return DateFormat.format("MMM", entryDateTime).toString();
    }

    /**
     * Returns the day of the month as two digits, so day 7 gives "07".
     */
    public String getDay() {
        return DateFormat.format("dd", entryDateTime).toString();
    }

    public String getJuz_id() {
        return juz_id;
    }

    public void setJuz_id(String juz_id) {
        this.juz_id = juz_id;
    }

    public String getJuz() {
        return juz;
    }

    public void setJuz(String juz) {
        this.juz = juz;
    }

    public String getAyyat() {
        return ayyat;
    }

    public void setAyyat(String ayyat) {
        this.ayyat = ayyat;
    }

    public String getSurat_id() {
        return surat_id;
    }

    public void setSurat_id(String surat_id) {
        this.surat_id = surat_id;
    }

    public String getSurat() {
        return surat;
    }

    public void setSurat(String surat) {
        this.surat = surat;
    }

    public String getAyyat_id() {
        return ayyat_id;
    }

    public void setAyyat_id(String ayyat_id) {
        this.ayyat_id = ayyat_id;
    }
}
