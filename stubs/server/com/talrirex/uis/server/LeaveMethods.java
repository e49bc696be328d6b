// Stands in for the school backend's leave requests and fee payment page, and for the learning-app service (access codes per child).
package com.talrirex.uis.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * register wraps the syncUser handler already in server.methods, so it has to run after that
 * handler is registered. child() takes the first entry of params.children and requires it to
 * belong to the signed-in parent. applyLeave counts days inclusively and rounds them, so
 * 01-03-2024 to 03-03-2024 gives 3. It rejects ranges over a positive leave_range and reasons
 * shorter than 5 characters. The learning-app paths read raw JSON-RPC bodies while holding a lock
 * on data. accessCode removes the next code from the school's list and records it for the child,
 * and details then reports it as activated.
 */
class LeaveMethods {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(SchoolServer server) {
        JSONObject data = server.data();
        SchoolServer.Method sync = server.methods.get("syncUser");
        server.methods.put("syncUser", params -> {
            JSONObject user = (JSONObject) sync.call(params);
            JSONObject leave = data.getJSONObject("leave");
            return user.put("leave_range", leave.getInt("leave_range")).put("working_days", leave.getJSONArray("working_days"));
        });
        server.methods.put("applyLeaveRequest", params -> applyLeave(data, params));
        server.methods.put("getVAMFeePaymentLink", params -> {
            String admissionNo = params.optString("admissionNo");
            if (!data.getJSONObject("leave").getJSONObject("fee_dues").has(admissionNo)) {
                throw new SchoolServer.RpcError("No fee record for this student", "Fee Dues");
            }
            return server.getUrl() + "fees/pay?admission_no=" + URLEncoder.encode(admissionNo, "UTF-8");
        });
        server.paths.put("/fees/pay", exchange -> feePage(data, exchange));
        server.paths.put("/api/learningApp/getDetails", exchange -> learningApp(data, exchange, false));
        server.paths.put("/api/learningApp/getAccessCode", exchange -> learningApp(data, exchange, true));
    }

    /** The child in params.children, which must be the signed-in parent's. */
    private static JSONObject child(JSONObject data, JSONObject params) throws JSONException {
        JSONArray children = params.optJSONArray("children");
        JSONObject child = children == null ? null : CoreMethods.byId(data.getJSONArray("students"), children.optJSONObject(0) == null ? 0 : children.getJSONObject(0).optLong("id"));
        if (child == null || child.optLong("parent_id") != CoreMethods.parent(data, params).getLong("id")) {
            throw new SchoolServer.RpcError("Choose one of your children", "Student");
        }
        return child;
    }

    private static Date date(JSONObject params, String key) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        try {
            return format.parse(params.optString(key));
        } catch (ParseException e) {
            throw new SchoolServer.RpcError("Choose the " + key.replace('_', ' '), "Leave Request");
        }
    }

    private static String applyLeave(JSONObject data, JSONObject params) throws JSONException {
        JSONObject child = child(data, params);
        JSONObject leave = data.getJSONObject("leave");
        long days = Math.round((date(params, "to_date").getTime() - date(params, "from_date").getTime()) / (double) DAY) + 1;
        if (days < 1) {
            throw new SchoolServer.RpcError("To date should be same or greater than from date.", "Leave Request");
        }
        if (leave.getInt("leave_range") > 0 && days > leave.getInt("leave_range")) {
            throw new SchoolServer.RpcError("Leave request date range should not exceed " + leave.getInt("leave_range") + " days.", "Leave Request");
        }
        if (params.optString("reason").trim().length() < 5) {
            throw new SchoolServer.RpcError("Please write reason for leave in minimum 5 characters", "Leave Request");
        }
        JSONArray requests = leave.getJSONArray("requests");
        requests.put(new JSONObject().put("id", requests.length() + 1).put("student_id", child.getLong("id"))
                .put("from_date", params.getString("from_date")).put("to_date", params.getString("to_date"))
                .put("reason", params.getString("reason")).put("status", "pending")
                .put("attachments", params.optJSONArray("attachments") != null ? params.getJSONArray("attachments") : new JSONArray()));
        return "Leave request sent for " + child.getString("name");
    }

    private static void feePage(JSONObject data, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String admissionNo = query == null ? "" : URLDecoder.decode(query.replaceFirst("^admission_no=", ""), "UTF-8");
        StringBuilder html = new StringBuilder("<html><body>");
        try {
            synchronized (data) {
                JSONArray dues = data.getJSONObject("leave").getJSONObject("fee_dues").optJSONArray(admissionNo);
                if (dues == null) {
                    SchoolServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String currency = data.getJSONObject("school").optString("currency_code");
                double total = 0;
                html.append("<h2>Fee dues for ").append(admissionNo).append("</h2><table>");
                for (int i = 0; i < dues.length(); i++) {
                    JSONObject due = dues.getJSONObject(i);
                    total += due.optDouble("amount");
                    html.append(String.format("<tr><td>%s</td><td>%s</td><td>%s %.2f</td></tr>", due.optString("title"), due.optString("due_date"), currency, due.optDouble("amount")));
                }
                html.append(String.format("</table><p>Total due: %s %.2f</p><button>Pay now</button>", currency, total));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        SchoolServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Both learning-app calls (JSON-RPC bodies without a method): each app's details for the child, or an access code for one app. */
    private static void learningApp(JSONObject data, HttpExchange exchange, boolean activate) throws IOException {
        String reply;
        try {
            JSONObject params = new JSONObject(SchoolServer.readBody(exchange)).optJSONObject("params");
            synchronized (data) {
                reply = new JSONObject().put("result", activate ? accessCode(data, params) : details(data, params)).toString();
            }
        } catch (SchoolServer.RpcError e) {
            reply = "{\"error\": {\"code\": -32000, \"message\": " + JSONObject.quote(e.getMessage()) + "}}";
        } catch (JSONException e) {
            throw new IOException(e);
        }
        SchoolServer.send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The access codes already given to the child, by app type. */
    private static JSONObject keys(JSONObject learning, JSONObject child) throws JSONException {
        String id = String.valueOf(child.getLong("id"));
        JSONObject activations = learning.getJSONObject("activations");
        if (!activations.has(id)) {
            activations.put(id, new JSONObject());
        }
        return activations.getJSONObject(id);
    }

    private static JSONArray details(JSONObject data, JSONObject params) throws JSONException {
        JSONObject learning = data.getJSONObject("leave").getJSONObject("learning_apps");
        JSONObject keys = keys(learning, child(data, params));
        JSONArray apps = learning.getJSONArray("apps");
        JSONArray details = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String key = keys.optString(app.getString("type"));
            details.put(new JSONObject(app.toString()).put("activation_key", key).put("activation_status", !key.isEmpty()));
        }
        return details;
    }

    /** The child's code for the app: the one already given, else the next unused one of the school's codes. */
    private static JSONObject accessCode(JSONObject data, JSONObject params) throws JSONException {
        JSONObject learning = data.getJSONObject("leave").getJSONObject("learning_apps");
        JSONObject keys = keys(learning, child(data, params));
        String type = params.optString("type");
        JSONArray codes = learning.getJSONObject("access_codes").optJSONArray(type);
        if (codes == null) {
            return new JSONObject().put("status", "false").put("message", "<p>This app is not offered by the school.</p>");
        }
        if (!keys.has(type)) {
            if (codes.length() == 0) {
                return new JSONObject().put("status", "false").put("message", "<p>No access codes are left for this app. Please contact the school.</p>");
            }
            keys.put(type, codes.remove(0));
        }
        return new JSONObject().put("status", "true").put("message", "<p>Activated.</p>");
    }
}
