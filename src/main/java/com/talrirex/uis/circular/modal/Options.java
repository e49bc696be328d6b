/*
 * A Realm-stored choice holding an int id and its text, which can be filled from a JSON object or
 * left empty for Realm.
 */
package com.talrirex.uis.circular.modal;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import org.json.JSONObject;

@RealmClass
public class Options extends RealmObject {
    int id;
    String option;

    /**
     * optInt and optString make missing keys come out as 0 and "" instead of throwing.
     */
    public Options(JSONObject obj) {
        this.setId(obj.optInt("id"));
        this.setOption(obj.optString("option"));
    }

    public Options() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
