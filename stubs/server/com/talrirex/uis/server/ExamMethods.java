// Stands in for the school backend's online exams: lists, rules, questions, saved answers, attachments, preview and results.
package com.talrirex.uis.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each exam's starts_in and duration minutes are turned into absolute start_ms and end_ms when
 * register runs, so every schedule is relative to the current clock. Every RPC handler except the
 * list goes through exam(), which rejects an exam not owned by params.student_id. All handlers
 * read and change the same exam objects in data. Saving a final submission sets submitted; after
 * that, list reports the exam as Completed and under result, save refuses, and result marks each
 * mcq answer's option_id against the stored answer. questions returns a parsed copy with answer
 * removed, so the stored key stays intact.
 */
class ExamMethods {

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        JSONArray exams = data.optJSONArray("exams");
        long now = System.currentTimeMillis();
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.optJSONObject(i);
            long start = now + exam.optLong("starts_in") * 60000;
            exam.put("start_ms", start).put("end_ms", start + exam.optLong("duration") * 60000);
        }
        server.methods.put("getOnlineOfflineExamList", params -> list(data, server, params));
        server.methods.put("getOnlineOfflineExamRules", params -> rules(exam(data, params)));
        server.methods.put("getOnlineOfflineExamQuestions", params -> questions(exam(data, params)));
        server.methods.put("getOnlineOfflineQuestionPreview", params -> new JSONObject().put("q_html", exam(data, params).optString("q_html")));
        server.methods.put("updateOnlineOfflineResult", params -> save(exam(data, params), params, "answers"));
        server.methods.put("saveOnlineOfflineDescriptiveAnswer", params -> save(exam(data, params), params, "answers"));
        server.methods.put("submitOnlineOfflineAttachments", params -> save(exam(data, params), params, "attachments"));
        server.methods.put("getOnlineOfflineExamResult", params -> result(data, server, exam(data, params)));
        server.paths.put("/online-exam", exchange -> {
            String page = "<html><body><h3>Online exam</h3><p>" + exchange.getRequestURI().getQuery() + "</p></body></html>";
            SchoolServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The exam named by params.exam_id, if it is one of params.student_id's. */
    private static JSONObject exam(JSONObject data, JSONObject params) throws JSONException {
        JSONObject exam = CoreMethods.byId(data.getJSONArray("exams"), params.optLong("exam_id"));
        if (exam == null || exam.optLong("student_id") != params.optLong("student_id")) {
            throw new SchoolServer.RpcError("No such exam for this student", "Exam not found");
        }
        return exam;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date(millis));
    }

    private static String url(SchoolServer server, String path) {
        return path.startsWith("http") ? path : server.getUrl() + path;
    }

    /** The children's exams of params.type: upcoming, past, resubmit, or result (submitted ones). */
    private static JSONArray list(JSONObject data, SchoolServer server, JSONObject params) throws JSONException {
        JSONArray children = params.optJSONArray("children");
        String type = params.optString("type");
        JSONArray exams = data.getJSONArray("exams"), rows = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            boolean mine = false;
            for (int c = 0; children != null && c < children.length(); c++) {
                mine |= children.getJSONObject(c).optLong("id") == exam.getLong("student_id");
            }
            boolean done = exam.optBoolean("submitted") || now >= exam.getLong("end_ms"), resubmit = exam.optBoolean("resubmit");
            boolean wanted = type.equals("upcoming") ? !done && !resubmit : type.equals("past") ? done && !resubmit
                    : type.equals("resubmit") ? resubmit : type.equals("result") && exam.optBoolean("submitted");
            if (!mine || !wanted) continue;
            JSONObject student = CoreMethods.byId(data.getJSONArray("students"), exam.getLong("student_id"));
            JSONObject row = new JSONObject();
            row.put("exam_id", exam.getString("id")).put("student_id", exam.getString("student_id"));
            row.put("exam_name", exam.getString("name")).put("exam_status", resubmit ? "Resubmit" : done ? "Completed"
                    : now < exam.getLong("start_ms") ? "Upcoming" : "Open");
            row.put("student_name", student.getString("name")).put("class_name", student.getJSONObject("class").getString("name"));
            row.put("exam_mode", exam.getString("mode").equals("offline") ? "Offline" : "Online").put("exam_type", exam.getString("mode"));
            row.put("exam_date", date(exam.getLong("start_ms"))).put("exam_end_date", date(exam.getLong("end_ms")));
            row.put("duration", exam.getInt("duration")).put("subject_name", exam.opt("subject")).put("chapter_name", exam.opt("chapter"));
            if (exam.has("url")) row.put("exam_url", url(server, exam.getString("url")));
            rows.put(row);
        }
        return rows;
    }

    /** The rules, with the minutes until the exam opens and the minutes left once open. */
    private static JSONObject rules(JSONObject exam) throws JSONException {
        long now = System.currentTimeMillis(), start = exam.getLong("start_ms"), end = exam.getLong("end_ms");
        boolean closed = exam.optBoolean("submitted") || now >= end;
        return new JSONObject().put("rules_html", exam.getString("rules_html"))
                .put("start_in", now < start ? (start - now + 59999) / 60000 : 0)
                .put("balance_duration", closed ? 0 : (end - Math.max(now, start) + 59999) / 60000)
                .put("exam_type", exam.getString("exam_type")).put("ans_type", exam.optString("ans_type"))
                .put("q_html", exam.optString("q_html"));
    }

    /** The questions without their answers, once the exam is open. */
    private static JSONArray questions(JSONObject exam) throws JSONException {
        if (System.currentTimeMillis() < exam.getLong("start_ms")) {
            throw new SchoolServer.RpcError("The exam has not started yet", "Exam not open");
        }
        JSONArray questions = new JSONArray(exam.getJSONArray("questions").toString());
        for (int i = 0; i < questions.length(); i++) questions.getJSONObject(i).remove("answer");
        return questions;
    }

    /** Keeps the sent answers (or files); a final submission closes the exam. */
    private static JSONObject save(JSONObject exam, JSONObject params, String key) throws JSONException {
        if (exam.optBoolean("submitted")) {
            throw new SchoolServer.RpcError("This exam has already been submitted", "Exam closed");
        }
        if (params.optJSONArray(key) != null) exam.put(key, params.getJSONArray(key));
        if ("true".equals(params.optString("final_submission"))) {
            exam.put("submitted", true).put("finish_type", params.optString("finish_type"));
        }
        return new JSONObject().put("saved", true);
    }

    /** The result page of a submitted exam, marked from the kept answers. */
    private static String result(JSONObject data, SchoolServer server, JSONObject exam) throws JSONException {
        if (!exam.optBoolean("submitted")) {
            throw new SchoolServer.RpcError("The result is not available yet", "No result");
        }
        JSONObject student = CoreMethods.byId(data.getJSONArray("students"), exam.getLong("student_id"));
        JSONArray questions = exam.getJSONArray("questions"), answers = exam.optJSONArray("answers");
        StringBuilder html = new StringBuilder("<html><body><h3>" + exam.getString("name") + "</h3><p>" + student.getString("name") + "</p><ol>");
        int score = 0, total = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i), given = null;
            for (int a = 0; answers != null && a < answers.length(); a++) {
                if (answers.getJSONObject(a).optInt("q_id") == q.getInt("q_id")) given = answers.getJSONObject(a);
            }
            html.append("<li>").append(q.getString("question"));
            if (q.getString("type").equals("mcq")) {
                JSONArray options = q.getJSONArray("options");
                String chosen = "Not answered", correct = "";
                for (int o = 0; o < options.length(); o++) {
                    JSONObject option = options.getJSONObject(o);
                    if (given != null && option.getInt("option_id") == given.optInt("option_id")) chosen = option.getString("option");
                    if (option.getInt("option_id") == q.getInt("answer")) correct = option.getString("option");
                }
                total += q.getInt("mark");
                if (given != null && given.optInt("option_id") == q.getInt("answer")) score += q.getInt("mark");
                html.append("<br/>Your answer: ").append(chosen).append("<br/>Correct answer: ").append(correct);
            } else {
                html.append("<br/>Your answer: ").append(given == null ? "" : given.optString("answer")).append("<br/>Awaiting evaluation");
            }
            html.append("</li>");
        }
        html.append("</ol>");
        if (total > 0) html.append("<p>Score: ").append(score).append(" / ").append(total).append("</p>");
        JSONArray files = exam.optJSONArray("attachments");
        for (int f = 0; files != null && f < files.length(); f++) {
            String link = url(server, files.getString(f));
            html.append("<p><a href=\"").append(link).append("\">").append(link.substring(link.lastIndexOf('/') + 1)).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }
}
