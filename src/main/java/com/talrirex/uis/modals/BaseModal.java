package com.talrirex.uis.modals;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named item from the server (a class, a division, a day or a period): its "name" is the title.
 */
public class BaseModal {

    private String title;

    public BaseModal(JSONObject jsonObject) {
        try {
            title = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }
}
