// Stands in for the school backend's attendance (by day, entry temperature) and timetable methods.
package com.talrirex.uis.server;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AttendanceMethods {

    static void register(SchoolServer server) {
        JSONObject data = server.data();
        server.methods.put("getChildrenAttendance", params -> childrenAttendance(data, params));
        server.methods.put("getStudentEntryAttendance", params -> entryAttendance(data, params));
        server.methods.put("getChildrenTimetable", params -> childrenTimetable(data, params));
    }

    /** The ids in params.children, each checked to be a child of the signed-in parent. */
    private static long[] children(JSONObject data, JSONObject params) throws JSONException {
        JSONArray children = params.optJSONArray("children");
        if (children == null || children.length() == 0) {
            throw new SchoolServer.RpcError("No child given", "Attendance not available");
        }
        long[] ids = new long[children.length()];
        for (int i = 0; i < ids.length; i++) {
            JSONObject child = children.optJSONObject(i);
            JSONObject student = child == null ? null : CoreMethods.byId(data.getJSONArray("students"), child.optLong("id"));
            if (student == null || student.optLong("parent_id") != params.optLong("user_id")) {
                throw new SchoolServer.RpcError("Unknown child", "Attendance not available");
            }
            ids[i] = student.getLong("id");
        }
        return ids;
    }

    /** Per child asked about: its days, oldest first. */
    private static JSONArray childrenAttendance(JSONObject data, JSONObject params) throws JSONException {
        JSONArray records = data.getJSONObject("attendance").getJSONArray("records");
        JSONArray result = new JSONArray();
        for (long id : children(data, params)) {
            java.util.List<JSONObject> days = new java.util.ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                if (records.getJSONObject(i).getLong("child_id") == id) {
                    days.add(records.getJSONObject(i));
                }
            }
            days.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
            result.put(new JSONObject().put("child_id", id).put("details", new JSONArray(days)));
        }
        return result;
    }

    /** The temperature taken at the gate for the child on params.date (dd-MM-yyyy). */
    private static JSONObject entryAttendance(JSONObject data, JSONObject params) throws Exception {
        long id = children(data, params)[0];
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd-MM-yyyy").parse(params.getString("date")));
        JSONArray records = data.getJSONObject("attendance").getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getLong("child_id") == id && record.getString("date").equals(date) && record.has("temperature")) {
                return new JSONObject().put("temperature", record.getString("temperature"));
            }
        }
        throw new SchoolServer.RpcError("No entry recorded on " + params.getString("date"), "Entry Attendance");
    }

    /** The timetables of the children asked about; a child without one is left out. */
    private static JSONArray childrenTimetable(JSONObject data, JSONObject params) throws JSONException {
        JSONArray timetables = data.getJSONObject("attendance").getJSONArray("timetables");
        JSONArray result = new JSONArray();
        for (long id : children(data, params)) {
            for (int i = 0; i < timetables.length(); i++) {
                if (timetables.getJSONObject(i).getLong("child_id") == id) {
                    result.put(timetables.getJSONObject(i));
                }
            }
        }
        return result;
    }
}
