/*
 * Groups one subject's average maximum and obtained marks with its list of class tests. Its JSON
 * constructor turns the test_list array into ClassTestModel items through the private
 * getTestList(JSONArray) overload. The public getTestList() of the same name just returns the
 * stored list. Parceler serializes the model by field so it can be passed under PARCEL_KEY.
 */
package com.talrirex.uis.classTest.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class ClassTestSubjectModel {

    public static final String PARCEL_KEY = "ClassTestSubjectModel_PARCEL_KEY";

    private String subjectName;
    private String avgMaxMark;
    private String avgObtainedMark;
    private ArrayList<ClassTestModel> testList;

    /**
     * Package-private no-argument constructor that Parceler uses before it fills the fields.
     */
    ClassTestSubjectModel() {

    }

    public ClassTestSubjectModel(String subjectName, String avgMaxMark, String avgObtainedMark, ArrayList<ClassTestModel> testList) {
        this.subjectName = subjectName;
        this.avgMaxMark = avgMaxMark;
        this.avgObtainedMark = avgObtainedMark;
        this.testList = testList;
    }

    /**
     * subject_name is optional, but avg_max_mark and avg_obtained_mark are required. If either is
     * missing, the exception is logged and parsing stops before testList is assigned, so
     * getTestList() then returns null instead of a list.
     */
    public ClassTestSubjectModel(JSONObject jObject) {
        try {

            subjectName = jObject.optString("subject_name");
            avgMaxMark = jObject.getString("avg_max_mark");
            avgObtainedMark = jObject.getString("avg_obtained_mark");
            // optJSONArray gives null when test_list is absent or is not an array, and the helper
            // turns that into an empty list.
            testList = getTestList(jObject.optJSONArray("test_list"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAvgMaxMark() {
        return avgMaxMark;
    }

    public void setAvgMaxMark(String avgMaxMark) {
        this.avgMaxMark = avgMaxMark;
    }

    public String getAvgObtainedMark() {
        return avgObtainedMark;
    }

    public void setAvgObtainedMark(String avgObtainedMark) {
        this.avgObtainedMark = avgObtainedMark;
    }

    public ArrayList<ClassTestModel> getTestList() {
        return testList;
    }

    public void setTestList(ArrayList<ClassTestModel> testList) {
        this.testList = testList;
    }

    /**
     * Always returns a new, non-null list. Entries that are not JSON objects are skipped, so an
     * array like [{...}, 5, {...}] yields two tests.
     */
    private ArrayList<ClassTestModel> getTestList(JSONArray jArray) {
        ArrayList<ClassTestModel> list = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.optJSONObject(i);
                if (jObject != null) {
                    ClassTestModel item = new ClassTestModel(jObject);
                    list.add(item);
                }
            }
        }
        return list;
    }
}
