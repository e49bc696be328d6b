/*
 * Plain holder for one booking, filled once from a JSON object by the second constructor and read
 * back through getters only. Parceler serializes the fields directly, so field names and types
 * define the parcelled form. The snake_case fields mirror the JSON keys, and the camelCase ones
 * are renamed from theirs.
 */
package com.talrirex.uis.staffAppointment.modal;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One booking of the booking history. Parceler copies the fields; it needs the no-arg constructor.
 */
@Parcel(Parcel.Serialization.FIELD)
public class BookingHistory {

    /**
     * Read from the JSON "id" key, not from a key named like the field.
     */
    private String rescheduleId;
    /**
     * Date and time are kept as the server's strings; nothing here parses them.
     */
    private String appoint_date;
    private String appoint_time;
    private String staff_id;
    private String staff_name;
    private String staff_desg;
    /**
     * Kept as the string the server sends; nothing here loads or checks it.
     */
    private String staff_image;
    /**
     * Copied as given; this class does nothing else with it.
     */
    private String token;
    private String status;
    /**
     * From "status_color"; kept as the string the server sends, and nothing here parses it.
     */
    private String statusColor;
    private String staffRemark;
    private String reason;
    /**
     * False when "editable" is missing.
     */
    private boolean editable;

    public BookingHistory() {
    }

    /**
     * optString gives "" for a missing key, so no field is left null by this path.
     */
    public BookingHistory(JSONObject jsonObject) {
        rescheduleId = jsonObject.optString("id");
        appoint_date = jsonObject.optString("appoint_date");
        appoint_time = jsonObject.optString("appoint_time");
        staff_id = jsonObject.optString("staff_id");
        staff_name = jsonObject.optString("staff_name");
        staff_desg = jsonObject.optString("staff_desg");
        staff_image = jsonObject.optString("staff_image");
        token = jsonObject.optString("token");
        status = jsonObject.optString("status");
        statusColor = jsonObject.optString("status_color");
        staffRemark = jsonObject.optString("staff_remark");
        reason = jsonObject.optString("reason");
        // optBoolean falls back to false when the key is absent.
        editable = jsonObject.optBoolean("editable");
    }

    /**
     * The booking's server id from the "id" key.
     */
    public String getRescheduleId() {
        return rescheduleId;
    }

    public String getAppoint_date() {
        return appoint_date;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaff_desg() {
        return staff_desg;
    }

    public String getStaff_image() {
        return staff_image;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getStaffRemark() {
        return staffRemark;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Carries the server's "editable" flag; this class applies no rule of its own to it.
     */
    public boolean isEditable() {
        return editable;
    }
}
