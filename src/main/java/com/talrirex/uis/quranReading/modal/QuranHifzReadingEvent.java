package com.talrirex.uis.quranReading.modal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A day of the month that has a Quran Hifz entry; entry_date is dd-MM-yyyy like the day details.
 */
public class QuranHifzReadingEvent {
    private Date entryDate;

    public QuranHifzReadingEvent(JSONObject jsonObject) {
        try {
            entryDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(jsonObject.getString("entry_date"));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    public Date getEntryDate() {
        return entryDate;
    }
}
