package com.talrirex.uis.progressReport.models;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One subject of an exam: the mark out of max_marks, or (in a grade exam) the grade.
 */
@Parcel(Parcel.Serialization.FIELD)
public class ProgressReportSubjectModel {

    private String subjectName;
    private String mark;
    private int maxMarks;
    private long gradeId;
    private String gradeName;

    public ProgressReportSubjectModel() {
    }

    ProgressReportSubjectModel(JSONObject jsonObject) {
        subjectName = jsonObject.optString("subject_name");
        mark = jsonObject.optString("mark");
        maxMarks = jsonObject.optInt("max_marks");
        gradeId = jsonObject.optLong("grade_id");
    }

    public String getSubjectName() {
        return subjectName;
    }

    /**
     * The grade's name once ProgressReport has looked it up, else "mark / max".
     */
    public String getResult() {
        return gradeName != null ? gradeName : mark + " / " + maxMarks;
    }

    long getGradeId() {
        return gradeId;
    }

    void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
