/*
 * Holds an exam's rules read from JSON: the rules and question HTML, the exam and answer types,
 * and the two timings. Any field that is missing keeps its default of null or 0.
 */
package com.talrirex.uis.onlineExam.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exam's rules page with the minutes until it opens and the minutes left once open.
 */
public class Rules {
    private String rulesHtml, examType, ansType, qHtml;
    /**
     * The minutes until the exam opens; 0 when the key is missing.
     */
    private int startIn;
    /**
     * The minutes left once the exam is open. It is a long because it is read with getLong.
     */
    private long balanceDuration;

    /**
     * The empty constructor leaves the timings at 0 and every string null.
     */
    public Rules() {
    }

    public Rules(JSONObject json) {
        try { rulesHtml = json.getString("rules_html"); } catch (JSONException e) { }
        // getInt also accepts a numeric string, so "5" is read as 5 minutes. Text that is not a
        // number leaves 0.
        try { startIn = json.getInt("start_in"); } catch (JSONException e) { }
        try { balanceDuration = json.getLong("balance_duration"); } catch (JSONException e) { }
        try { examType = json.getString("exam_type"); } catch (JSONException e) { }
        try { ansType = json.getString("ans_type"); } catch (JSONException e) { }
        try { qHtml = json.getString("q_html"); } catch (JSONException e) { }
    }

    public String getRulesHtml() { return rulesHtml; }

    public int getStartIn() { return startIn; }

    public long getBalanceDuration() { return balanceDuration; }

    public String getExamType() { return examType; }

    public String getAnsType() { return ansType; }

    public String getqHtml() { return qHtml; }
}
