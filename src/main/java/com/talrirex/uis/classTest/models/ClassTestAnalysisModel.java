package com.talrirex.uis.classTest.models;

import org.json.JSONObject;

/**
 * One subject's result over the tests the student sat: how many, and the percentage of marks.
 */
public class ClassTestAnalysisModel {

    private String subjectName;
    private int testCount;
    private String percentage;

    public ClassTestAnalysisModel(JSONObject jObject) {
        subjectName = jObject.optString("subject_name");
        testCount = jObject.optInt("test_count");
        percentage = jObject.optString("percentage");
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTestCount() {
        return testCount;
    }

    public String getPercentage() {
        return percentage;
    }
}
