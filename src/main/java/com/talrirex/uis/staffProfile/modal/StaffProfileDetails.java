/*
 * Copies four string fields out of a JSON object; a missing key leaves that field "".
 */
package com.talrirex.uis.staffProfile.modal;

import org.json.JSONObject;

/**
 * A staff member's profile as getStaffProfileDetails returns it.
 */
public class StaffProfileDetails {

    private String id;
    private String name;
    private String designation;
    private String department;

    /**
     * optString returns "" for an absent key, so each field is non-null after construction.
     */
    public StaffProfileDetails(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        designation = jsonObject.optString("designation");
        department = jsonObject.optString("department");
    }
}
