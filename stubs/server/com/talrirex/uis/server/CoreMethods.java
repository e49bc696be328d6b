// Stands in for the school backend's sign-in, user sync, side menu, home tiles and academic-year check.
package com.talrirex.uis.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CoreMethods {

    private static final String[] USER_FIELDS = {"first_name", "last_name", "mobile_number", "date_of_birth", "email", "gender"};

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        server.methods.put("parentLogin", params -> parentLogin(data, params));
        server.methods.put("syncUser", params -> syncUser(data, params));
        server.methods.put("getNavigationMenu", params -> navigationMenu(data, params));
        server.methods.put("academicYearSync", params -> academicYearSync(data, params));
        server.methods.put("getHomeLayout", params -> homeLayout(server));
        // Each tile's image is a placeholder of its colour with its module's name.
        JSONArray tiles = data.getJSONArray("home_tiles");
        for (int i = 0; i < tiles.length(); i++) {
            JSONObject tile = tiles.getJSONObject(i);
            byte[] png = Placeholders.png(tile.getString("bgColor"), tile.getJSONObject("module").getString("name"), 250, 150);
            server.paths.put("/tiles/" + tile.getInt("id") + ".png", exchange -> SchoolServer.send(exchange, 200, "image/png", png));
        }
    }

    /** The home tiles, each with the URL of its image on this server. */
    private static JSONArray homeLayout(SchoolServer server) throws JSONException {
        JSONArray tiles = new JSONArray(server.data().getJSONArray("home_tiles").toString());
        for (int i = 0; i < tiles.length(); i++) {
            tiles.getJSONObject(i).put("imageUrl", server.getUrl() + "tiles/" + tiles.getJSONObject(i).getInt("id") + ".png");
        }
        return tiles;
    }

    /** The row of the array whose "id" is id, or null. */
    static JSONObject byId(JSONArray rows, long id) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optLong("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** The parent named by params.user_id. */
    static JSONObject parent(JSONObject data, JSONObject params) throws JSONException {
        JSONObject parent = byId(data.getJSONArray("parents"), params.optLong("user_id"));
        if (parent == null) {
            throw new SchoolServer.RpcError("Unknown user", "Not signed in");
        }
        return parent;
    }

    private static JSONObject parentLogin(JSONObject data, JSONObject params) throws JSONException {
        String email = params.optString("email").trim();
        JSONArray parents = data.getJSONArray("parents");
        for (int i = 0; i < parents.length(); i++) {
            JSONObject parent = parents.getJSONObject(i);
            if (!email.isEmpty() && email.equalsIgnoreCase(parent.optString("email"))
                    && parent.optString("password").equals(params.optString("password"))) {
                return new JSONObject().put("id", parent.getInt("id")).put("pin", parent.optString("pin"));
            }
        }
        throw new SchoolServer.RpcError("Invalid email or password", "Login failed");
    }

    private static JSONObject syncUser(JSONObject data, JSONObject params) throws JSONException {
        JSONObject parent = parent(data, params);
        if ("update".equals(params.optString("type"))) {
            for (String field : USER_FIELDS) {
                if (params.has(field)) {
                    parent.put(field, params.get(field));
                }
            }
        }
        JSONObject user = new JSONObject();
        user.put("id", parent.getInt("id"));
        for (String field : USER_FIELDS) {
            user.put(field, parent.opt(field));
        }
        user.put("family_members", parent.optJSONArray("family_members") != null ? parent.getJSONArray("family_members") : new JSONArray());
        JSONObject school = data.getJSONObject("school");
        JSONArray students = data.getJSONArray("students");
        JSONArray children = new JSONArray();
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (student.optLong("parent_id") == parent.getLong("id")) {
                JSONObject child = new JSONObject(student.toString());
                child.remove("parent_id");
                child.put("school", school);
                children.put(child);
            }
        }
        user.put("students", children);
        return user;
    }

    /** The school's menu; the Notifications row counts the given children's unread notifications. */
    private static JSONArray navigationMenu(JSONObject data, JSONObject params) throws JSONException {
        JSONArray children = params.optJSONArray("children");
        int schoolId = data.getJSONObject("school").getInt("id");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (children.getJSONObject(i).optInt("school_id") != schoolId) {
                throw new SchoolServer.RpcError("Unknown school", "Menu not available");
            }
        }
        // As many as getNotifications lists unread for the same children.
        int unread = NotificationCalendarMethods.notifications(data, new JSONObject(params.toString()).put("type", "unread")).length();
        JSONArray menu = new JSONArray(data.getJSONArray("menu").toString());
        for (int i = 0; i < menu.length(); i++) {
            JSONObject row = menu.getJSONObject(i);
            if (row.optInt("module") == 2) row.put("notification_count", unread);
        }
        return menu;
    }

    private static JSONObject academicYearSync(JSONObject data, JSONObject params) throws JSONException {
        JSONObject school = data.getJSONObject("school");
        JSONArray children = params.optJSONArray("children");
        boolean changed = false;
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            if (child.optInt("school_id") == school.getInt("id")
                    && child.optInt("academic_year_id") != school.optInt("academic_year_id")) {
                changed = true;
            }
        }
        return new JSONObject().put("sync_flag", changed ? "true" : "false");
    }
}
