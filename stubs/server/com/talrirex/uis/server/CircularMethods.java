// Stands in for the school backend's circulars, diary, homework, notices, assignments, projects and class notes (with their answers), the diary work status, the activity calendar and the recognitions.
package com.talrirex.uis.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CircularMethods {

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        JSONObject area = data.getJSONObject("circulars");
        server.methods.put("getSchoolsCircularDetail", params -> timeline(data, server, params));
        server.methods.put("getCircularDetails", params -> {
            school(data, params);
            return copy(server, item(area, params.optLong("id")));
        });
        server.methods.put("updateStudentReply", params -> reply(data, params));
        server.methods.put("getStudentDairyWorkStatus", params -> workStatus(data, params));
        server.methods.put("getActivityCalendar", params -> calendar(data, params));
        server.methods.put("getActivityCalendarDetail", params -> event(area, "Event", params.optLong("event_id")));
        server.methods.put("getActivitiesDetailsForParent", params -> copy(server, event(area, "Activity", params.optLong("task_id"))));
        server.methods.put("getStudentRecognitions", params -> recognitions(data, server, params));
    }

    /** The signed-in parent's children, or those of them in params.children when it is sent. */
    private static List<Long> children(JSONObject data, JSONObject params) throws JSONException {
        long parentId = CoreMethods.parent(data, params).getLong("id");
        List<Long> children = new ArrayList<>();
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).optLong("parent_id") == parentId) {
                children.add(students.getJSONObject(i).getLong("id"));
            }
        }
        JSONArray asked = params.optJSONArray("children");
        if (asked == null) return children;
        List<Long> chosen = new ArrayList<>();
        for (int i = 0; i < asked.length(); i++) {
            long id = asked.getJSONObject(i).optLong("id");
            if (!children.contains(id)) throw new SchoolServer.RpcError("Unknown child", "Not available");
            chosen.add(id);
        }
        return chosen;
    }

    private static void school(JSONObject data, JSONObject params) throws JSONException {
        CoreMethods.parent(data, params);
        if (!data.getJSONObject("school").optString("code").equals(params.optString("school_code"))) {
            throw new SchoolServer.RpcError("Unknown school", "Not available");
        }
    }

    private static JSONObject item(JSONObject area, long id) throws JSONException {
        JSONObject item = CoreMethods.byId(area.getJSONArray("items"), id);
        if (item == null) throw new SchoolServer.RpcError("No such item", "Not found");
        return item;
    }

    /** A copy to answer with, its attachment and image paths made URLs of this server. */
    private static JSONObject copy(SchoolServer server, JSONObject row) throws JSONException {
        JSONObject copy = new JSONObject(row.toString());
        for (String key : new String[]{"attachments", "images"}) {
            JSONArray files = copy.optJSONArray(key);
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                file.put("attachment_file_url", server.getUrl() + file.getString("attachment_file_url"));
            }
        }
        return copy;
    }

    /** Per child, the items of params.type that were sent to it (an empty array when none were). */
    private static JSONObject timeline(JSONObject data, SchoolServer server, JSONObject params) throws JSONException {
        String type = params.optString("type");
        JSONArray items = data.getJSONObject("circulars").getJSONArray("items"), rows = new JSONArray();
        for (long child : children(data, params)) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("type").equals(type) && sentTo(item, child)) {
                    list.put(copy(server, item));
                }
            }
            rows.put(new JSONObject().put("id", child).put(type, list));
        }
        return new JSONObject().put("children", rows);
    }

    private static boolean sentTo(JSONObject item, long child) throws JSONException {
        JSONArray students = item.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getLong(i) == child) return true;
        }
        return false;
    }

    /** Keeps the answer (options and remarks) to the circular named in each child's block. */
    private static JSONObject reply(JSONObject data, JSONObject params) throws JSONException {
        school(data, params);
        JSONArray blocks = params.getJSONArray("children");
        children(data, params);
        JSONObject answer = blocks.getJSONObject(0).getJSONObject("circular");
        JSONObject item = item(data.getJSONObject("circulars"), answer.getLong("id"));
        if (!item.has("acknowledgement")) throw new SchoolServer.RpcError("Nothing to answer", "Not saved");
        item.put("acknowledged", true).put("options", answer.optJSONArray("options")).put("remarks", answer.optString("remarks"));
        return new JSONObject().put("status", "success").put("message", "Your response has been sent");
    }

    /** One section per child with the child's diary work status. */
    private static JSONObject workStatus(JSONObject data, JSONObject params) throws JSONException {
        school(data, params);
        JSONObject status = data.getJSONObject("circulars").getJSONObject("work_status");
        StringBuilder html = new StringBuilder();
        for (long child : children(data, params)) {
            JSONObject student = CoreMethods.byId(data.getJSONArray("students"), child);
            html.append("<h3>").append(student.getString("name")).append("</h3>").append(status.optString(String.valueOf(child), "<p>No work pending.</p>"));
        }
        return new JSONObject().put("html", html.toString());
    }

    /** The events of the children (or of all the school: no student_id). */
    private static JSONObject calendar(JSONObject data, JSONObject params) throws JSONException {
        List<Long> children = children(data, params);
        JSONObject calendar = data.getJSONObject("circulars").getJSONObject("calendar");
        JSONArray events = calendar.getJSONArray("events"), details = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (!event.has("student_id") || children.contains(event.getLong("student_id"))) {
                details.put(event);
            }
        }
        return new JSONObject().put("syllabus_name", calendar.getString("syllabus_name"))
                .put("academic_year_name", data.getJSONObject("school").getString("academic_year_label")).put("details", details);
    }

    /** The details kept for an event or an activity, by its event_id. */
    private static JSONObject event(JSONObject area, String what, long id) throws JSONException {
        JSONObject detail = area.getJSONObject("calendar").getJSONObject("details").optJSONObject(String.valueOf(id));
        if (detail == null) throw new SchoolServer.RpcError("There are no details for this entry.", what + " not found");
        return detail;
    }

    private static JSONArray recognitions(JSONObject data, SchoolServer server, JSONObject params) throws JSONException {
        List<Long> children = children(data, params);
        JSONArray all = data.getJSONObject("circulars").getJSONArray("recognitions"), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (children.contains(all.getJSONObject(i).getLong("student_id"))) {
                rows.put(copy(server, all.getJSONObject(i)));
            }
        }
        return rows;
    }
}
