/*
 * Represents one day of a timetable: a day label plus its ordered list of PeriodModel slots, read
 * from a JSON object with a "day" string and a "periods" array. The no-argument and JSON
 * constructors never leave periods null, but the list constructor and setPeriods store any list
 * given, null included.
 */
package com.talrirex.uis.timetable.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimetableModel {
    private String day;
    private ArrayList<PeriodModel> periods = new ArrayList<>();
    private static final String KEY_DAY = "day";
    private static final String KEY_PERIODS = "periods";

    public TimetableModel() {
    }

    public TimetableModel(String day, ArrayList<PeriodModel> periods) {
        this.day = day;
        this.periods = periods;
    }

    public TimetableModel(JSONObject jsonObject) {
        day = jsonObject.optString(KEY_DAY);
        periods = getPeriods(jsonObject.optJSONArray(KEY_PERIODS));
    }

    /**
     * A null array yields an empty list, and entries that are not JSON objects are skipped, so
     * [object, 5, object] gives two slots.
     */
    private ArrayList<PeriodModel> getPeriods(JSONArray timetable) {
        ArrayList<PeriodModel> modelList = new ArrayList<>();

        if(timetable != null) {
            for(int i=0; i<timetable.length(); i++) {
                JSONObject object = timetable.optJSONObject(i);
                if(object != null) {
                    modelList.add(new PeriodModel(object));
                }
            }
        }
        return modelList;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<PeriodModel> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<PeriodModel> periods) {
        this.periods = periods;
    }
}
