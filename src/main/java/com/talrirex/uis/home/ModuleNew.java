package com.talrirex.uis.home;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * The module a home tile opens, kept as the server sent it so that it can become a Module.
 */
@Parcel(Parcel.Serialization.FIELD)
public class ModuleNew {
    public String json;

    public ModuleNew() {
    }

    public ModuleNew(JSONObject object) {
        json = object.toString();
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
