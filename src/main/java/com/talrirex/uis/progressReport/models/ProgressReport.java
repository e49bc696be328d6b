package com.talrirex.uis.progressReport.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A student's exams and the grade patterns their grades come from. In an exam that is not of type
 * "mark", each subject's grade_id is named from the exam's pattern ("-" when it has none).
 */
public class ProgressReport {

    private final ArrayList<ExamModel> exams = new ArrayList<>();

    public ProgressReport(JSONObject jsonObject) {
        ArrayList<GradePatternModel> patterns = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("grade_patterns");
        for (int i = 0; array != null && i < array.length(); i++) {
            patterns.add(new GradePatternModel(array.optJSONObject(i)));
        }
        array = jsonObject.optJSONArray("exams");
        for (int i = 0; array != null && i < array.length(); i++) {
            ExamModel exam = new ExamModel(array.optJSONObject(i));
            if (!"mark".equalsIgnoreCase(exam.getExamType())) {
                for (ProgressReportSubjectModel subject : exam.getSubjectList()) {
                    subject.setGradeName(gradeName(patterns, exam.getGradePatternId(), subject.getGradeId()));
                }
            }
            exams.add(exam);
        }
    }

    private static String gradeName(ArrayList<GradePatternModel> patterns, long patternId, long gradeId) {
        for (GradePatternModel pattern : patterns) {
            if (pattern.getGradePatternId() == patternId) {
                for (GradeModel grade : pattern.getGrades()) {
                    if (grade.getGradeId() == gradeId) return grade.getGradeName();
                }
            }
        }
        return "-";
    }

    public ArrayList<ExamModel> getExams() {
        return exams;
    }
}
