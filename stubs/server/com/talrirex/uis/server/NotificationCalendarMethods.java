// Stands in for the school backend's notification list (paged, unread/all, per child) and the school's academic calendar.
package com.talrirex.uis.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

class NotificationCalendarMethods {

    /** Rows per page_index step; the app's NotificationTabFragment.PAGE_SIZE. */
    private static final int PAGE_SIZE = 10;

    static void register(SchoolServer server) {
        JSONObject data = server.data();
        server.methods.put("getNotifications", params -> notifications(data, params));
        server.methods.put("getSchoolAcademicCalendarDetails", params -> calendar(data, params));
    }

    /**
     * The parent's children's notifications, newest first: only the given children's if "children" is
     * sent, only unread ones for type "unread", and only the rows of page "page_index" when it is
     * sent (the app appends each later page to its list).
     */
    static JSONArray notifications(JSONObject data, JSONObject params) throws JSONException {
        long parentId = CoreMethods.parent(data, params).getLong("id");
        Set<Long> children = new HashSet<>();
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).optLong("parent_id") == parentId) {
                children.add(students.getJSONObject(i).getLong("id"));
            }
        }
        JSONArray asked = params.optJSONArray("children");
        if (asked != null) {
            Set<Long> chosen = new HashSet<>();
            for (int i = 0; i < asked.length(); i++) {
                long id = asked.getJSONObject(i).optLong("id");
                if (!children.contains(id)) {
                    throw new SchoolServer.RpcError("Unknown child", "Notifications not available");
                }
                chosen.add(id);
            }
            children = chosen;
        }
        boolean unreadOnly = "unread".equals(params.optString("type"));
        int skip = params.optInt("page_index") * PAGE_SIZE;
        int limit = params.has("page_index") ? PAGE_SIZE : Integer.MAX_VALUE;
        JSONArray rows = data.getJSONObject("notifications").getJSONArray("rows");
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length() && result.length() < limit; i++) {
            JSONObject row = rows.getJSONObject(i);
            if (children.contains(row.getLong("student_id")) && !(unreadOnly && row.optBoolean("read")) && skip-- <= 0) {
                result.put(row);
            }
        }
        return result;
    }

    /** The school's calendar events, for a signed-in parent of that school. */
    private static JSONArray calendar(JSONObject data, JSONObject params) throws JSONException {
        CoreMethods.parent(data, params);
        if (!data.getJSONObject("school").optString("code").equals(params.optString("school_code"))) {
            throw new SchoolServer.RpcError("Unknown school", "Calendar not available");
        }
        return data.getJSONObject("notifications").getJSONArray("calendar");
    }
}
