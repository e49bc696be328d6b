/*
 * Describes one grade in a grading pattern, built from JSON or from explicit values. Two instances
 * are equal when their grade ids match, and the grade name is the display text.
 */
package com.talrirex.uis.progressReport.models;

import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.FIELD)
public class GradeModel {
    public static final String PARCEL_KEY = "GradeModel_PARCEL_KEY";
    private long gradeId;
    private String gradeName;
    private String label;
    private String range;
    private int gradePoint;

    public GradeModel() {
    }

    public GradeModel(long gradeId, String gradeName, String label, String range, int gradePoint) {
        this.gradeId = gradeId;
        this.gradeName = gradeName;
        this.label = label;
        this.range = range;
        this.gradePoint = gradePoint;
    }

    /**
     * When the "grade" key is present it overrides "grade_name". Missing keys fall back to "" for
     * strings and 0 for numbers.
     */
    GradeModel(JSONObject jsonObject) {
        gradeId = jsonObject.optLong("grade_id");
        gradeName = jsonObject.optString("grade_name");
        if (jsonObject.has("grade"))
            gradeName = jsonObject.optString("grade");
        label = jsonObject.optString("label");
        range = jsonObject.optString("range");
        gradePoint = jsonObject.optInt("grade_point");
    }

    /**
     * Views that show toString, such as ArrayAdapter, display the grade name. After the
     * no-argument constructor this is null.
     */
    @Override
    public String toString() {
        return getGradeName();
    }

    /**
     * Only the id is compared, so two grades with different names but the same id are equal. Any
     * other type goes to Object.equals, which compares identity and so returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GradeModel) {
            GradeModel model = (GradeModel) obj;
            return getGradeId() == model.getGradeId();
        }
        return super.equals(obj);
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getGradePoint() {
        return gradePoint;
    }

    public void setGradePoint(int gradePoint) {
        this.gradePoint = gradePoint;
    }

}
