/*
 * Builds one calendar activity from a JSON object. Each key is read in its own try block, so a
 * missing or unreadable key leaves only that field unset and the rest are still read. The date is
 * reformatted for display and the attachments become SpotLightImages.
 */
package com.talrirex.uis.elcActivityCalendar;

import android.text.format.DateFormat;

import com.talrirex.uis.circular.SpotLightImages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity of the activity calendar. A missing key leaves its field null.
 */
public class Activities {
    private String name, subjectName, description, detailDisplayDate, time, duration, className;
    private ArrayList<SpotLightImages> articleAssets = new ArrayList<>();

    /**
     * The empty constructor leaves every string field null and the attachment list empty.
     */
    public Activities() {
    }

    public Activities(JSONObject obj) {
        try { name = obj.getString("name"); } catch (Exception ignore) { }
        try { subjectName = obj.getString("subject_name"); } catch (Exception ignore) { }
        try { description = obj.getString("description"); } catch (Exception ignore) { }
        try { time = obj.getString("time"); } catch (Exception ignore) { }
        try { duration = obj.getString("duration"); } catch (Exception ignore) { }
        try { className = obj.getString("class_name"); } catch (Exception ignore) { }
        try {
            // Parses the server date strictly as yyyy-MM-dd with a US locale, then formats it as a
            // two-digit day, short month name and four-digit year; a missing or unparsable date
            // leaves detailDisplayDate null.
            detailDisplayDate = DateFormat.format("dd MMM yyyy",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(obj.getString("date"))).toString();
        } catch (Exception ignore) { }
        try {
            // If one attachment fails to parse, the loop stops there: attachments added before it
            // are kept and the ones after it are skipped.
            JSONArray assets = obj.getJSONArray("attachments");
            for (int i = 0; i < assets.length(); i++) {
                articleAssets.add(new SpotLightImages(assets.getJSONObject(i)));
            }
        } catch (Exception ignore) { }
    }

    public String getName() {
        return name;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailDisplayDate() {
        return detailDisplayDate;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<SpotLightImages> getArticleAssets() {
        return articleAssets;
    }
}
