/*
 * Holds one exam's details for the progress report, and can build itself from a server JSON object
 * together with its per-student values and its subject models. The JSON constructor reads the
 * scalar fields first. It then uses the exam type to pick which field of each student entry
 * becomes the map value, and last parses the subject array into ProgressReportSubjectModel
 * objects. Parceler's FIELD serialization reads and writes the fields directly and builds
 * instances through the public no-argument constructor.
 */
package com.talrirex.uis.progressReport.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class ExamModel {

    public final static String PARCEL_KEY = "ExamModel_PARCEL_KEY";

    private String examName;
    private long examId;
    private String examType;
    private long gradePatternId;
    private int maxMark;
    /**
     * LinkedHashMap keeps students in the order they appear in the JSON array.
     */
    private Map<Long, String> studentMap = new LinkedHashMap<>();
    private ArrayList<ProgressReportSubjectModel> subjectList = new ArrayList<>();

    public ExamModel() {
    }

    /**
     * This constructor leaves subjectList as the empty list from the field initializer, and it
     * stores the given map itself as studentMap.
     */
    public ExamModel(String _examName, long _examId, String _examType, long _gradePatternId, int _maxMark, Map<Long, String> studentList) {
        examName = _examName;
        examId = _examId;
        examType = _examType;
        gradePatternId = _gradePatternId;
        maxMark = _maxMark;
        studentMap = studentList;
    }

    /**
     * The opt methods never throw on a missing key: strings become "" and numbers 0. So a missing
     * exam_type makes getStudentMap read "grade_id".
     */
    ExamModel(JSONObject jsonObject) {
        examName = jsonObject.optString("exam_name");
        examId = jsonObject.optLong("exam_id");
        examType = jsonObject.optString("exam_type");
        gradePatternId = jsonObject.optLong("grade_pattern_id");
        maxMark = jsonObject.optInt("max_marks");
        // examType must already be assigned here, because it picks the key read from each student
        // entry.
        studentMap = getStudentMap(jsonObject.optJSONArray("student_map"), examType);
        subjectList = getSubjectList(jsonObject.optJSONArray("subject_list"));
    }

    /**
     * A null array yields an empty list, and entries that are not objects are skipped, so the
     * result can be shorter than the array.
     */
    private ArrayList<ProgressReportSubjectModel> getSubjectList(JSONArray optJSONArray) {
        ArrayList<ProgressReportSubjectModel> subjectModelArrayList = new ArrayList<>();
        JSONObject jsonObject;
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                jsonObject = optJSONArray.optJSONObject(i);
                if (jsonObject != null) {
                    subjectModelArrayList.add(new ProgressReportSubjectModel(jsonObject));
                }
            }
        }
        return subjectModelArrayList;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public long getGradePatternId() {
        return gradePatternId;
    }

    public void setGradePatternId(long gradePatternId) {
        this.gradePatternId = gradePatternId;
    }

    public int getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(int maxMark) {
        this.maxMark = maxMark;
    }

    public Map<Long, String> getStudentMap() {
        return studentMap;
    }

    public void setStudentMap(Map<Long, String> studentMap) {
        this.studentMap = studentMap;
    }

    public ArrayList<ProgressReportSubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<ProgressReportSubjectModel> subjectList) {
        this.subjectList = subjectList;
    }

    /**
     * Example: with examType "MARK" (any case), the entry {"id":7,"mark":"45"} gives 7 -> "45".
     * Any other type, including "", reads "grade_id" instead. A missing id becomes key 0. A
     * repeated id keeps its first position but takes the last value.
     */
    private Map<Long, String> getStudentMap(JSONArray optJSONArray, String examType) {
        Map<Long, String> studentMap = new LinkedHashMap<>();
        if (optJSONArray != null) {
            JSONObject jsonObject;
            for (int i = 0; i < optJSONArray.length(); i++) {
                jsonObject = optJSONArray.optJSONObject(i);
                if (jsonObject != null) {
                    Long studentId = jsonObject.optLong("id");
                    String key = "mark";
                    if (!"mark".equalsIgnoreCase(examType)) {
                        key = "grade_id";
                    }
                    String value = jsonObject.optString(key);
                    studentMap.put(studentId, value);
                }
            }
        }
        return studentMap;
    }
}
