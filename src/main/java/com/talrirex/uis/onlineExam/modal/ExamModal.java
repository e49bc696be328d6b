/*
 * Holds one exam row taken from a JSON object. Each field is read on its own, so a missing key
 * leaves only that field null, and every getter may therefore return null. All values are kept as
 * strings, including ids, dates and duration.
 */
package com.talrirex.uis.onlineExam.modal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exam row of the exam lists; exam_type is "online" or "offline".
 */
public class ExamModal {
    /**
     * Ids are strings. getString turns a number into its text, so an exam_id of 42 is stored as
     * "42".
     */
    private String examId, studentId, examName, examStatus, studentName, className, examMode, examType;
    /**
     * Dates and duration stay as the server's text, with no parsing. examUrl decides in
     * UpcomingListAdapter whether the row opens as a web exam.
     */
    private String examDate, examEndDate, duration, subjectName, chapterName, examUrl;

    /**
     * The constructor never throws. A row holding only "exam_id" yields an ExamModal whose other
     * thirteen fields are null.
     */
    public ExamModal(JSONObject json) {
        try { examId = json.getString("exam_id"); } catch (JSONException e) { }
        try { studentId = json.getString("student_id"); } catch (JSONException e) { }
        try { examName = json.getString("exam_name"); } catch (JSONException e) { }
        try { examStatus = json.getString("exam_status"); } catch (JSONException e) { }
        try { studentName = json.getString("student_name"); } catch (JSONException e) { }
        try { className = json.getString("class_name"); } catch (JSONException e) { }
        try { examMode = json.getString("exam_mode"); } catch (JSONException e) { }
        try { examType = json.getString("exam_type"); } catch (JSONException e) { }
        try { examDate = json.getString("exam_date"); } catch (JSONException e) { }
        try { examEndDate = json.getString("exam_end_date"); } catch (JSONException e) { }
        try { duration = json.getString("duration"); } catch (JSONException e) { }
        try { subjectName = json.getString("subject_name"); } catch (JSONException e) { }
        try { chapterName = json.getString("chapter_name"); } catch (JSONException e) { }
        // An absent or empty exam_url sends the row to the rules or result screen instead of the
        // web page.
        try { examUrl = json.getString("exam_url"); } catch (JSONException e) { }
    }

    public String getExamId() { return examId; }

    public String getStudentId() { return studentId; }

    public String getExamName() { return examName; }

    public String getExamStatus() { return examStatus; }

    public String getStudentName() { return studentName; }

    public String getClassName() { return className; }

    public String getExamMode() { return examMode; }

    public String getExamType() { return examType; }

    public String getExamDate() { return examDate; }

    public String getExamEndDate() { return examEndDate; }

    public String getDuration() { return duration; }

    public String getSubjectName() { return subjectName; }

    public String getChapterName() { return chapterName; }

    public String getExamUrl() { return examUrl; }
}
