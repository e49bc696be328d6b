// Stands in for the school backend's class tests (marks and analysis), progress reports (by exam, and by term with the pages and files it serves) and exam schedule.
package com.talrirex.uis.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportMethods {

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        JSONObject reports = data.getJSONObject("reports");
        server.methods.put("getClassTestList", params -> classTests(reports, child(data, params), false));
        server.methods.put("getClassTestAnalysis", params -> classTests(reports, child(data, params), true));
        server.methods.put("getProgressReport", params -> progressReport(reports, child(data, params)));
        server.methods.put("getProgressReportLink", params -> terms(server, reports, params));
        server.methods.put("getExamSchedule", params -> schedule(reports, child(data, params)));
        JSONArray terms = reports.getJSONArray("terms");
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            JSONObject student = CoreMethods.byId(data.getJSONArray("students"), term.getLong("student_id"));
            String html = "<html><body><h1>" + term.getString("name") + "</h1><h2>" + student.getString("name")
                    + "</h2><p>" + term.getString("summary") + "</p></body></html>";
            server.paths.put(termPath(term, i, "html"), exchange -> SchoolServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
            byte[] pdf = Placeholders.pdf(term.getString("name") + " - " + student.getString("name") + ": " + term.getString("summary"));
            server.paths.put(termPath(term, i, "pdf"), exchange -> SchoolServer.send(exchange, 200, "application/pdf", pdf));
        }
    }

    /** The signed-in parent's child named by params.student_id. */
    private static JSONObject child(JSONObject data, JSONObject params) throws JSONException {
        long parentId = CoreMethods.parent(data, params).getLong("id");
        JSONObject student = CoreMethods.byId(data.getJSONArray("students"), params.optLong("student_id"));
        if (student == null || student.optLong("parent_id") != parentId) {
            throw new SchoolServer.RpcError("This child is not on your account", "Unknown child");
        }
        return student;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 10) / 10.0);
    }

    /**
     * The child's subjects with their tests, or (analysis) the percentage over the tests sat. A test
     * is sat when its obtained mark is a number ("AB" is absent, null not yet marked).
     */
    private static JSONArray classTests(JSONObject reports, JSONObject student, boolean analysis) throws JSONException {
        JSONArray subjects = reports.getJSONArray("class_tests");
        JSONArray result = new JSONArray();
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.getJSONObject(i);
            if (subject.getLong("student_id") != student.getLong("id")) continue;
            JSONArray tests = subject.getJSONArray("tests");
            JSONArray testList = new JSONArray();
            double max = 0, obtained = 0;
            int sat = 0;
            for (int j = 0; j < tests.length(); j++) {
                JSONObject test = tests.getJSONObject(j);
                Object mark = test.isNull("obtained_mark") ? JSONObject.NULL : test.get("obtained_mark");
                testList.put(new JSONObject().put("test_name", test.getString("test_name"))
                        .put("max_mark", number(test.getDouble("max_mark"))).put("obtained_mark", mark));
                if (mark instanceof Number) {
                    sat++;
                    max += test.getDouble("max_mark");
                    obtained += ((Number) mark).doubleValue();
                }
            }
            JSONObject row = new JSONObject().put("subject_name", subject.getString("subject_name"));
            if (!analysis) {
                result.put(row.put("avg_max_mark", sat == 0 ? "-" : number(max / sat))
                        .put("avg_obtained_mark", sat == 0 ? "-" : number(obtained / sat)).put("test_list", testList));
            } else if (sat > 0) {
                result.put(row.put("test_count", sat).put("percentage", number(obtained * 100 / max)));
            }
        }
        return result;
    }

    /**
     * Every exam with the child's subjects (none when the child has no result in it). A "mark" exam
     * totals the marks; any other type gives grade ids of its grade pattern.
     */
    private static JSONObject progressReport(JSONObject reports, JSONObject student) throws JSONException {
        JSONArray exams = reports.getJSONArray("exams");
        JSONArray result = new JSONArray();
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            JSONObject row = new JSONObject().put("exam_id", exam.getLong("exam_id")).put("exam_name", exam.getString("exam_name"))
                    .put("exam_type", exam.getString("exam_type")).put("grade_pattern_id", exam.optLong("grade_pattern_id"));
            JSONArray subjects = new JSONArray();
            JSONArray results = exam.getJSONArray("results");
            for (int j = 0; j < results.length(); j++) {
                JSONObject mine = results.getJSONObject(j);
                if (mine.getLong("student_id") != student.getLong("id")) continue;
                subjects = mine.getJSONArray("subjects");
                JSONObject total = new JSONObject().put("id", student.getLong("id"));
                if ("mark".equals(exam.getString("exam_type"))) {
                    int marks = 0, max = 0;
                    for (int k = 0; k < subjects.length(); k++) {
                        marks += subjects.getJSONObject(k).getInt("mark");
                        max += subjects.getJSONObject(k).getInt("max_marks");
                    }
                    row.put("max_marks", max);
                    total.put("mark", marks);
                } else {
                    total.put("grade_id", mine.getLong("grade_id"));
                }
                row.put("student_map", new JSONArray().put(total));
            }
            result.put(row.put("subject_list", subjects));
        }
        return new JSONObject().put("grade_patterns", reports.getJSONArray("grade_patterns")).put("exams", result);
    }

    private static String termPath(JSONObject term, int index, String type) throws JSONException {
        return "/reports/" + term.getLong("student_id") + "/" + index + "." + type;
    }

    /** The terms of the parent's child with the admission number: name, page and file URLs. */
    private static JSONArray terms(SchoolServer server, JSONObject reports, JSONObject params) throws JSONException {
        JSONObject data = server.data();
        long parentId = CoreMethods.parent(data, params).getLong("id");
        JSONArray students = data.getJSONArray("students");
        JSONObject student = null;
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            if (s.optLong("parent_id") == parentId && s.optString("admission_number").equalsIgnoreCase(params.optString("admissionNo"))) {
                student = s;
            }
        }
        if (student == null) {
            throw new SchoolServer.RpcError("This child is not on your account", "Unknown child");
        }
        JSONArray terms = reports.getJSONArray("terms");
        JSONArray result = new JSONArray();
        String base = server.getUrl().substring(0, server.getUrl().length() - 1);
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            if (term.getLong("student_id") == student.getLong("id")) {
                result.put(new JSONObject().put("name", term.getString("name"))
                        .put("url", base + termPath(term, i, "html")).put("file_url", base + termPath(term, i, "pdf")));
            }
        }
        return result;
    }

    /** The exams set for the child's class, each with its papers. */
    private static JSONArray schedule(JSONObject reports, JSONObject student) throws JSONException {
        JSONArray schedule = reports.getJSONArray("schedule");
        JSONArray result = new JSONArray();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject exam = schedule.getJSONObject(i);
            if (exam.getLong("class_id") == student.getJSONObject("class").getLong("id")) {
                result.put(new JSONObject().put("exam_name", exam.getString("exam_name")).put("exam_details", exam.getJSONArray("papers")));
            }
        }
        return result;
    }
}
