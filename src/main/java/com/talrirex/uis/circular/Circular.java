/*
 * Holds one circular, diary, homework or notice item as read from a server JSON object, together
 * with the answer already given to it. The constructor is the only place fields are filled;
 * missing keys fall back to the org.json defaults rather than failing, and a date that cannot be
 * read leaves the epoch in place.
 */
package com.talrirex.uis.circular;

import com.talrirex.uis.modals.Student;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circular (or diary, homework, notice ...) item, with the answer the parent gave to it.
 */
public class Circular {
    private Long id;
    /**
     * Stays at the epoch when "created_date" is missing or not in the expected format, so callers
     * never see a null date.
     */
    private Date createdDate = new Date(0);
    private String sender, subject, message, remarks;
    private boolean acknowledged;
    private ArrayList<Long> selectedOptions = new ArrayList<>();
    private ArrayList<SpotLightImages> attachments = new ArrayList<>();
    private Acknowledgement acknowledgement;
    /**
     * Not filled by the constructor; reload in the timeline copies the old item's students into a
     * fresh copy so the row keeps its names.
     */
    public ArrayList<Student> students = new ArrayList<>();

    public Circular(JSONObject obj) {
        // optLong gives 0 when "id" is absent, and optString gives an empty string for a missing
        // text key.
        id = obj.optLong("id");
        sender = obj.optString("sender");
        subject = obj.optString("subject");
        message = obj.optString("message");
        remarks = obj.optString("remarks");
        acknowledged = obj.optBoolean("acknowledged");
        try {
            // Expects text such as "2021-03-04 17:05:00", parsed with the US locale so month and
            // digit handling do not depend on the device.
            createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(obj.getString("created_date"));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        JSONArray options = obj.optJSONArray("options");
        // The null check in the loop condition turns a missing "options" array into an empty
        // selection list.
        for (int i = 0; options != null && i < options.length(); i++) {
            selectedOptions.add(options.optLong(i));
        }
        JSONArray assets = obj.optJSONArray("attachments");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            attachments.add(new SpotLightImages(assets.optJSONObject(i)));
        }
        // Left null when the item asks for no answer; the timeline treats that as not answerable.
        if (obj.optJSONObject("acknowledgement") != null) {
            acknowledgement = new Acknowledgement(obj.optJSONObject("acknowledgement"));
        }
    }

    public Long getId() {
        return id;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<SpotLightImages> getAttachments() {
        return attachments;
    }

    public Acknowledgement getAcknowledgement() {
        return acknowledgement;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getRemarks() {
        return remarks;
    }

    public ArrayList<Long> getSelectedOptions() {
        return selectedOptions;
    }
}
