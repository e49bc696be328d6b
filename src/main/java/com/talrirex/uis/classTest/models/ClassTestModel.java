/*
 * Holds one class test's name, maximum mark and obtained mark as strings. An instance is filled
 * either directly or from a JSON object, and Parceler serializes it field by field so it can be
 * passed between screens under PARCEL_KEY. The JSON constructor is package-private, so only code
 * in this package, such as the subject model's list parser, builds instances from JSON.
 */
package com.talrirex.uis.classTest.models;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class ClassTestModel {

    public static final String PARCEL_KEY = "ClassTestModel_PARCEL_KEY";

    private String testName;
    private String maxMark;
    private String obtainedMark;

    /**
     * Empty constructor lets Parceler create the instance before it sets the fields.
     */
    public ClassTestModel() {

    }

    public ClassTestModel(String testName, String maxMark, String obtainedMark) {
        this.testName = testName;
        this.maxMark = maxMark;
        this.obtainedMark = obtainedMark;
    }

    /**
     * test_name is read leniently with optString, but getString throws when max_mark is missing.
     * The catch only logs that, so testName is kept while maxMark and obtainedMark stay null.
     */
    ClassTestModel(JSONObject jObject) {
        try {
            testName = jObject.optString("test_name");
            maxMark = jObject.getString("max_mark");
            // A JSON null obtained_mark stays null. Any other value, including the absence marker
            // "AB", is kept as its string form; for example the number 18 becomes "18".
            if (jObject.isNull("obtained_mark")) {
                obtainedMark = null;
            } else {
                if (jObject.getString("obtained_mark").equals("AB")) {
                    obtainedMark = "AB";
                } else {
                    obtainedMark = jObject.getString("obtained_mark");
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(String maxMark) {
        this.maxMark = maxMark;
    }

    public String getObtainedMark() {
        return obtainedMark;
    }

    public void setObtainedMark(String obtainedMark) {
        this.obtainedMark = obtainedMark;
    }
}
