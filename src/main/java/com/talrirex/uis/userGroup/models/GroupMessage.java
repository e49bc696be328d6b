/*
 * Holds one group message parsed from the server's JSON, together with the ids of the members who
 * read it, and formats its time for display. Missing text fields become empty strings, and a
 * missing "read_by" array leaves the reader list empty. getDisplayTime reads the stored time
 * through parseTime, which treats it as UTC and yields null when it cannot parse it; the shown
 * text is then empty.
 */
package com.talrirex.uis.userGroup.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

/** One message of a group, with who read it; selected is the list's long-press mark. */
@Parcel(Parcel.Serialization.FIELD)
public class GroupMessage {
    String id;
    String senderId;
    String senderName;
    String message;
    String time;
    /**
     * Starts as an empty list, so a message built from JSON without a "read_by" array still
     * returns an empty list rather than null.
     */
    ArrayList<String> readBy = new ArrayList<>();
    boolean selected;

    public GroupMessage() {
    }

    public GroupMessage(JSONObject obj) {
        id = obj.optString("id");
        senderId = obj.optString("sender_id");
        senderName = obj.optString("sender_name");
        message = obj.optString("message");
        time = obj.optString("time");
        JSONArray read = obj.optJSONArray("read_by");
        for (int i = 0; read != null && i < read.length(); i++) {
            readBy.add(read.optString(i));
        }
    }

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getReadBy() {
        return readBy;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The server's UTC time ("2025-01-10T08:00:00Z") as a local date, or null. */
    public static Date parseTime(String time) {
        // The pattern stops at seconds, and parse reads from the start without needing to use up
        // the whole text, so a trailing "Z" is ignored. An empty time throws ParseException and
        // gives null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time as "10 Jan, 08:00" in the device's zone. */
    public String getDisplayTime() {
        Date date = parseTime(time);
        // Formats in the device's default zone, so 08:00 UTC shows as 13:30 in a UTC+5:30 zone.
        return date == null ? "" : new SimpleDateFormat("dd MMM, HH:mm", Locale.US).format(date);
    }
}
