/*
 * Groups a named grading pattern with its GradeModel entries, which come either from JSON or
 * straight from a caller, and uses the pattern name as its display text. The JSON constructor
 * picks one of two possible grade-array keys and parses each object in that array into a
 * GradeModel.
 */
package com.talrirex.uis.progressReport.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.FIELD)
public class GradePatternModel {

    public static final String PARCEL_KEY = "GradePatternModel_PARCEL_KEY";
    private String gradePatternName;
    private long gradePatternId;
    private ArrayList<GradeModel> grades = new ArrayList<>();

    public GradePatternModel() {
    }

    /**
     * Stores the given list itself; passing null here makes getGrades() return null.
     */
    public GradePatternModel(String gradePatternName, long gradePatternId, ArrayList<GradeModel> grades) {
        this.gradePatternName = gradePatternName;
        this.gradePatternId = gradePatternId;
        this.grades = grades;
    }

    /**
     * Grades are read from "grade_list", but "grades" takes over whenever that key is present. If
     * the chosen key is missing or is not an array, the pattern gets an empty grade list.
     */
    GradePatternModel(JSONObject jsonObject) {
        gradePatternName = jsonObject.optString("grade_pattern_name");
        gradePatternId = jsonObject.optLong("grade_pattern_id");
        JSONArray jsonArray = jsonObject.optJSONArray("grade_list");
        if (jsonObject.has("grades"))
            jsonArray = jsonObject.optJSONArray("grades");

        grades = getGrades(jsonArray);
    }

    /**
     * Lists and spinners that call toString show the pattern name.
     */
    @Override
    public String toString() {
        return getGradePatternName();
    }

    public String getGradePatternName() {
        return gradePatternName;
    }

    public void setGradePatternName(String gradePatternName) {
        this.gradePatternName = gradePatternName;
    }

    public long getGradePatternId() {
        return gradePatternId;
    }

    public void setGradePatternId(long gradePatternId) {
        this.gradePatternId = gradePatternId;
    }

    public ArrayList<GradeModel> getGrades() {
        return grades;
    }

    /**
     * This private overload is selected by its JSONArray parameter. Entries that are not JSON
     * objects are skipped.
     */
    private ArrayList<GradeModel> getGrades(JSONArray gradeList) {
        ArrayList<GradeModel> gradeArrayList = new ArrayList<>();
        JSONObject jsonObject;
        if (gradeList != null) {
            for (int i = 0; i < gradeList.length(); i++) {
                jsonObject = gradeList.optJSONObject(i);
                if (jsonObject != null) {
                    gradeArrayList.add(new GradeModel(jsonObject));
                }
            }
        }
        return gradeArrayList;
    }

    public void setGrades(ArrayList<GradeModel> grades) {
        this.grades = grades;
    }
}
