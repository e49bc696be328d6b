/*
 * Reads an exam's name and its exam_details array from JSON, building one ExamDetails per entry in
 * array order.
 */
package com.talrirex.uis.examSchedule.modal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One exam of the schedule with the subjects' papers, each an ExamDetails.
 */
public class ExamModel {

    private String examName;
    private final ArrayList<ExamDetails> examDetails = new ArrayList<>();

    public ExamModel(JSONObject jsonObject) {
        // optString gives an empty string, not null, when exam_name is absent.
        examName = jsonObject.optString("exam_name");
        JSONArray array = jsonObject.optJSONArray("exam_details");
        // A missing exam_details array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            examDetails.add(new ExamDetails(array.optJSONObject(i)));
        }
    }

    public String getExamName() {
        return examName;
    }

    public ArrayList<ExamDetails> getExamDetails() {
        return examDetails;
    }
}
