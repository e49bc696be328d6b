/*
 * Holds one exam question read from JSON: its id, type, mark, question HTML and options. Each
 * field is read separately, and a missing field keeps its default.
 */
package com.talrirex.uis.onlineExam.modal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One exam question: type "mcq" or "descriptive", the question HTML and, for mcq, its options.
 */
public class ExamQuestions {
    private int qId;
    private String type, mark, question;
    /**
     * The list starts empty, so getOptionsList is never null, even for descriptive questions or
     * when "options" is missing.
     */
    private ArrayList<Options> optionsList = new ArrayList<>();

    /**
     * The empty constructor leaves qId at 0, the strings null and the option list empty.
     */
    public ExamQuestions() {
    }

    public ExamQuestions(JSONObject json) {
        // A missing or non-numeric q_id leaves qId at 0.
        try { qId = json.getInt("q_id"); } catch (JSONException e) { }
        try { type = json.getString("type"); } catch (JSONException e) { }
        try { mark = json.getString("mark"); } catch (JSONException e) { }
        try { question = json.getString("question"); } catch (JSONException e) { }
        // An entry that is not an object stops the loop. The options read before it stay and later
        // ones are skipped.
        try {
            JSONArray options = json.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                optionsList.add(new Options(options.getJSONObject(i)));
            }
        } catch (JSONException e) { }
    }

    public int getqId() { return qId; }

    public String getType() { return type; }

    public String getMark() { return mark; }

    public String getQuestion() { return question; }

    public ArrayList<Options> getOptionsList() { return optionsList; }
}
