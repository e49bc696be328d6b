package com.talrirex.uis.quranReading.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the server's cascading Quran lists: an id sent back to the server and a name shown.
 */
public class JuzDetailData {
    private String id;
    private String name;

    public JuzDetailData() {
    }

    public JuzDetailData(JSONObject jsonObject) {
        try {
            setId(jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setName(jsonObject.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
