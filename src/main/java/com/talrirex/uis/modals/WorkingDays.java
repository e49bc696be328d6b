package com.talrirex.uis.modals;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The school's working days, as lower-case day names ("monday").
 */
public class WorkingDays {
    private final List<String> days = new ArrayList<>();

    public WorkingDays(JSONArray workingDays) {
        for (int i = 0; i < workingDays.length(); i++) {
            days.add(workingDays.optString(i).toLowerCase(Locale.ROOT));
        }
    }
}
