/*
 * A staff entry built from JSON through its setters, and parcelled by Parceler field by field. It
 * reads the same staff_* keys that BookingHistory uses for its staff fields. The setters stay
 * public, so holders can change an entry after parsing.
 */
package com.talrirex.uis.staffAppointment.modal;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * A staff member who takes appointments. Parceler copies the fields; it needs the no-arg constructor.
 */
@Parcel(Parcel.Serialization.FIELD)
public class StaffList {

    /**
     * Filled from "staff_id"; every field is "" when its key is missing.
     */
    private String staffId;
    private String staffName;
    private String staffDesig;
    private String staffImg;

    public StaffList() {
    }

    /**
     * Goes through the setters. "staff_desg" lands in staffDesig and "staff_image" in staffImg.
     */
    public StaffList(JSONObject jsonObject) {
        setStaffId(jsonObject.optString("staff_id"));
        setStaffName(jsonObject.optString("staff_name"));
        setStaffDesig(jsonObject.optString("staff_desg"));
        setStaffImg(jsonObject.optString("staff_image"));
    }

    /**
     * The raw "staff_id" string; empty if the server left it out.
     */
    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffDesig() {
        return staffDesig;
    }

    public void setStaffDesig(String staffDesig) {
        this.staffDesig = staffDesig;
    }

    public String getStaffImg() {
        return staffImg;
    }

    /**
     * Stores the value as given, without checking or loading it.
     */
    public void setStaffImg(String staffImg) {
        this.staffImg = staffImg;
    }
}
