// Stands in for the school's bus-tracking (TMS) REST service: the school's buses and a bus's GPS points for a day.
package com.talrirex.uis.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class TransportMethods {

    interface Call {
        JSONObject answer(JSONObject transport, JSONObject args) throws JSONException;
    }

    static void register(SchoolServer server) throws JSONException {
        JSONObject transport = server.data().getJSONObject("transport");
        // Points are given relative to now ("minutes_ago") or to today ("day", "time"); each gets its utc (s) here.
        long now = System.currentTimeMillis() / 1000;
        JSONArray buses = transport.getJSONArray("buses");
        for (int i = 0; i < buses.length(); i++) {
            JSONArray points = buses.getJSONObject(i).getJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                JSONObject p = points.getJSONObject(j);
                p.put("utc", String.valueOf(p.has("minutes_ago") ? now - p.getLong("minutes_ago") * 60
                        : LocalDate.now().plusDays(p.getInt("day")).atTime(LocalTime.parse(p.getString("time")))
                        .atZone(ZoneId.systemDefault()).toEpochSecond()));
                p.remove("minutes_ago");
                p.remove("day");
                p.remove("time");
            }
        }
        server.paths.put("/tms/getBusList", exchange -> answer(server, exchange, TransportMethods::busList));
        server.paths.put("/tms/getBusTracking", exchange -> answer(server, exchange, TransportMethods::busTracking));
    }

    /** Body {"call_id":..,"args":{..}}; reply {"status":"SUCCESS","result":..} or {"status":"FAILED","error":{..}}. */
    private static void answer(SchoolServer server, HttpExchange exchange, Call call) throws IOException {
        String reply;
        try {
            JSONObject args = new JSONObject(SchoolServer.readBody(exchange)).getJSONObject("args");
            synchronized (server.data()) {
                reply = call.answer(server.data().getJSONObject("transport"), args).toString();
            }
        } catch (JSONException e) {
            reply = "{\"status\":\"FAILED\",\"error\":{\"errorTitle\":\"Bad request\",\"errorMessage\":\"" + e.getMessage().replace("\"", "'") + "\"}}";
        }
        SchoolServer.send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject failed(String title, String message) throws JSONException {
        return new JSONObject().put("status", "FAILED").put("error", new JSONObject().put("errorTitle", title).put("errorMessage", message));
    }

    private static JSONObject busList(JSONObject transport, JSONObject args) throws JSONException {
        long schoolId = args.optLong("school_id");
        JSONArray schools = transport.getJSONArray("schools");
        boolean served = false;
        for (int i = 0; i < schools.length(); i++) served |= schools.getLong(i) == schoolId;
        if (!served) return failed("No Transport", "Bus tracking is not enabled for this school");
        JSONArray result = new JSONArray();
        JSONArray buses = transport.getJSONArray("buses");
        for (int i = 0; i < buses.length(); i++) {
            JSONObject bus = buses.getJSONObject(i);
            if (bus.optLong("school_id") != schoolId) continue;
            JSONObject row = new JSONObject(bus.toString());
            row.remove("points");
            row.remove("school_id");
            List<JSONObject> points = points(bus);
            if (!points.isEmpty()) {
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                row.put("last_updated", iso.format(new Date(utc(points.get(points.size() - 1)) * 1000)));
            }
            result.put(row);
        }
        return new JSONObject().put("status", "SUCCESS").put("result", result);
    }

    /**
     * The bus's points of args.date ("yyyy-M-d", else today) after args.time_stamp; with no points that day, its last
     * point before, or a "No Data" failure when it has none before either.
     */
    private static JSONObject busTracking(JSONObject transport, JSONObject args) throws JSONException {
        JSONObject bus = null;
        JSONArray buses = transport.getJSONArray("buses");
        for (int i = 0; i < buses.length(); i++) {
            if (buses.getJSONObject(i).optString("imei").equals(args.optString("imei_no"))) bus = buses.getJSONObject(i);
        }
        if (bus == null) return failed("No Bus", "This bus is not tracked");
        LocalDate day = args.has("date") ? LocalDate.parse(args.getString("date"), DateTimeFormatter.ofPattern("yyyy-M-d")) : LocalDate.now();
        long after = args.optLong("time_stamp");
        JSONArray result = new JSONArray();
        JSONObject before = null;
        for (JSONObject p : points(bus)) {
            LocalDate pointDay = Instant.ofEpochSecond(utc(p)).atZone(ZoneId.systemDefault()).toLocalDate();
            if (pointDay.equals(day) && utc(p) > after) result.put(p);
            if (pointDay.isBefore(day)) before = p;
        }
        if (result.length() == 0 && after == 0) {
            if (before == null) return failed("No Data", "No bus data for " + day.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)));
            result.put(before);
        }
        return new JSONObject().put("status", "SUCCESS").put("result", result);
    }

    private static List<JSONObject> points(JSONObject bus) throws JSONException {
        List<JSONObject> points = new ArrayList<>();
        JSONArray all = bus.getJSONArray("points");
        for (int i = 0; i < all.length(); i++) points.add(all.getJSONObject(i));
        points.sort((a, b) -> Long.compare(utc(a), utc(b)));
        return points;
    }

    private static long utc(JSONObject point) {
        return Long.parseLong(point.optString("utc"));
    }
}
