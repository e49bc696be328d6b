package com.talrirex.uis.quranReading.modal;

import org.json.JSONObject;

/**
 * One status line of the server's reply to a Quran Hifz entry change.
 */
public class SaveQuranEntryData {
    private String status;
    private String message;

    public SaveQuranEntryData(JSONObject jsonObject) {
        status = jsonObject.optString("status");
        message = jsonObject.optString("message");
    }
}
