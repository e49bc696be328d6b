/*
 * Holds one multiple-choice option read from JSON: its id and display text.
 */
package com.talrirex.uis.onlineExam.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a multiple-choice question.
 */
public class Options {
    private int optionId;
    private String option;
    private boolean checked;

    public Options(JSONObject json) {
        // A missing option_id leaves it at 0, the same value AnswerModal uses for "nothing chosen
        // yet".
        try { optionId = json.getInt("option_id"); } catch (JSONException e) { }
        try { option = json.getString("option"); } catch (JSONException e) { }
    }

    public int getOptionId() { return optionId; }

    public String getOption() { return option; }

    public boolean isChecked() { return checked; }
}
