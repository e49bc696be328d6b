/*
 * Holds one answer option of a circular. Parceler's field serialization needs the empty
 * constructor and the non-private fields; the JSON constructor gives 0 and an empty title for
 * missing keys.
 */
package com.talrirex.uis.circular;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One custom answer option of a circular.
 */
@Parcel(Parcel.Serialization.FIELD)
public class CustomOptions {
    long id;
    String title;

    public CustomOptions() {
    }

    public CustomOptions(JSONObject object) {
        id = object.optLong("id");
        title = object.optString("title");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
