// Stands in for the school backend's staff appointments: designations, staff, open dates and slots, booking and history.
package com.talrirex.uis.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppointmentMethods {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static void register(SchoolServer server) {
        JSONObject data = server.data();
        JSONObject appointments = data.optJSONObject("appointments");
        server.methods.put("getDesignationList", params -> designations(data, appointments));
        server.methods.put("getAppointmentStaffList", params -> staffList(data, appointments, params));
        server.methods.put("getAvailableAppointmentDateList", params -> dates(appointments, params));
        server.methods.put("getAvailableAppointmentTimeList", params -> times(appointments, params));
        server.methods.put("parentBookAppointment", params -> book(data, appointments, params));
        server.methods.put("getAppointmentBookingHistory", params -> history(data, appointments, params));
        server.methods.put("getStaffProfileDetails", params -> data.getJSONArray("staff"));
    }

    /** The appointment entry of the staff member named by params.staff_id. */
    private static JSONObject bookable(JSONObject appointments, JSONObject params) throws JSONException {
        JSONArray staff = appointments.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            if (staff.getJSONObject(i).getString("staff_id").equals(params.optString("staff_id"))) {
                return staff.getJSONObject(i);
            }
        }
        throw new SchoolServer.RpcError("Unknown staff", "This staff member takes no appointments");
    }

    private static JSONObject staffRow(JSONObject data, String id) throws JSONException {
        return CoreMethods.byId(data.getJSONArray("staff"), Long.parseLong(id));
    }

    private static JSONArray designations(JSONObject data, JSONObject appointments) throws JSONException {
        Set<String> names = new LinkedHashSet<>();
        JSONArray staff = appointments.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            names.add(staffRow(data, staff.getJSONObject(i).getString("staff_id")).getString("designation"));
        }
        JSONArray result = new JSONArray();
        for (String name : names) {
            result.put(new JSONObject().put("designation", name));
        }
        return result;
    }

    private static JSONArray staffList(JSONObject data, JSONObject appointments, JSONObject params) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray staff = appointments.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            JSONObject entry = staff.getJSONObject(i);
            JSONObject row = staffRow(data, entry.getString("staff_id"));
            if (row.getString("designation").equalsIgnoreCase(params.optString("designation"))) {
                result.put(staffJSON(row, entry));
            }
        }
        return result;
    }

    private static JSONObject staffJSON(JSONObject row, JSONObject entry) throws JSONException {
        return new JSONObject().put("staff_id", entry.getString("staff_id")).put("staff_name", row.getString("name"))
                .put("staff_desg", row.getString("designation")).put("staff_image", entry.optString("image"));
    }

    /** Whether the staff member sees parents on the given day: a day after today on one of their days. */
    private static boolean opens(JSONObject entry, LocalDate day) throws JSONException {
        return day.isAfter(LocalDate.now()) && entry.getJSONArray("days").toString().contains("\"" + day.getDayOfWeek() + "\"");
    }

    /** The open days among the next days_ahead days (from tomorrow): the dates offered. */
    private static List<LocalDate> openDates(JSONObject appointments, JSONObject entry) throws JSONException {
        List<LocalDate> dates = new ArrayList<>();
        for (int i = 1; i <= appointments.getInt("days_ahead"); i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            if (opens(entry, day)) {
                dates.add(day);
            }
        }
        return dates;
    }

    private static JSONArray dates(JSONObject appointments, JSONObject params) throws JSONException {
        JSONArray result = new JSONArray();
        for (LocalDate day : openDates(appointments, bookable(appointments, params))) {
            result.put(new JSONObject().put("date", SHOWN.format(day)));
        }
        return result;
    }

    /**
     * The open day in params.date (padded or not), or an error. A later day than those offered is open too, so
     * that a booking further ahead (the prefilled date when rescheduling it) still shows its slots.
     */
    private static LocalDate openDate(JSONObject entry, JSONObject params) throws JSONException {
        try {
            LocalDate day = LocalDate.parse(params.optString("date"), DATE);
            if (opens(entry, day)) {
                return day;
            }
        } catch (DateTimeParseException ignored) {
        }
        throw new SchoolServer.RpcError("Date not open", "No appointments on this date");
    }

    /** The booking in the same slot as the given one, other than the one being rescheduled, or null. */
    private static JSONObject taken(JSONObject appointments, String staffId, LocalDate day, String time, String rescheduleId) throws JSONException {
        JSONArray bookings = appointments.getJSONArray("bookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject booking = bookings.getJSONObject(i);
            if (booking.getString("staff_id").equals(staffId) && booking.getString("date").equals(SHOWN.format(day))
                    && booking.getString("time").equals(time) && !"Cancelled".equals(booking.getString("status"))
                    && !booking.getString("id").equals(rescheduleId)) {
                return booking;
            }
        }
        return null;
    }

    private static JSONArray times(JSONObject appointments, JSONObject params) throws JSONException {
        JSONObject entry = bookable(appointments, params);
        LocalDate day = openDate(entry, params);
        JSONArray slots = appointments.getJSONObject("sessions").optJSONArray(params.optString("session_type"));
        if (slots == null) {
            throw new SchoolServer.RpcError("Unknown session", "No slots in this session");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < slots.length(); i++) {
            boolean booked = taken(appointments, entry.getString("staff_id"), day, slots.getString(i), params.optString("reschedule_id")) != null;
            result.put(new JSONObject().put("time", slots.getString(i)).put("booked_status", booked));
        }
        return result;
    }

    /** The parent's child named in params.children[0]. */
    private static JSONObject child(JSONObject data, JSONObject params) throws JSONException {
        JSONArray children = params.optJSONArray("children");
        JSONObject child = children != null ? children.optJSONObject(0) : null;
        JSONObject student = child != null ? CoreMethods.byId(data.getJSONArray("students"), child.optLong("id")) : null;
        if (student == null || student.getLong("parent_id") != CoreMethods.parent(data, params).getLong("id")) {
            throw new SchoolServer.RpcError("Unknown child", "Select a child first");
        }
        return student;
    }

    private static boolean upcoming(JSONObject booking) throws JSONException {
        return when(booking).isAfter(LocalDateTime.now());
    }

    private static LocalDateTime when(JSONObject booking) throws JSONException {
        return LocalDate.parse(booking.getString("date"), DATE).atTime(java.time.LocalTime.parse(booking.getString("time"), TIME));
    }

    private static JSONObject book(JSONObject data, JSONObject appointments, JSONObject params) throws JSONException {
        JSONObject student = child(data, params);
        JSONObject entry = bookable(appointments, params);
        LocalDate day = openDate(entry, params);
        String time = params.optString("time");
        if (!appointments.getJSONObject("sessions").toString().contains("\"" + time + "\"")) {
            throw new SchoolServer.RpcError("Unknown time", "Choose a time slot");
        }
        if (params.optString("reason").trim().isEmpty()) {
            throw new SchoolServer.RpcError("No reason", "Enter reason for visit");
        }
        JSONArray bookings = appointments.getJSONArray("bookings");
        JSONObject booking = null;
        if ("Update".equals(params.optString("type"))) {
            booking = CoreMethods.byId(bookings, params.optLong("reschedule_id"));
            if (booking == null || booking.getLong("student_id") != student.getLong("id") || !editable(booking)) {
                throw new SchoolServer.RpcError("Not editable", "This booking can no longer be changed");
            }
        }
        if (taken(appointments, entry.getString("staff_id"), day, time, booking != null ? booking.getString("id") : "") != null) {
            throw new SchoolServer.RpcError("Slot taken", "This time slot is already booked");
        }
        if (booking == null) {
            booking = new JSONObject().put("id", String.valueOf(bookings.length() + 1)).put("student_id", student.getLong("id"))
                    .put("staff_id", entry.getString("staff_id")).put("status", "Booked").put("staff_remark", "");
            bookings.put(booking);
        }
        int token = 1;
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject other = bookings.getJSONObject(i);
            if (other != booking && other.getString("staff_id").equals(entry.getString("staff_id")) && other.getString("date").equals(SHOWN.format(day))) {
                token++;
            }
        }
        booking.put("date", SHOWN.format(day)).put("time", time).put("reason", params.optString("reason")).put("token", String.valueOf(token));
        String name = staffRow(data, entry.getString("staff_id")).getString("name");
        return new JSONObject().put("status", true).put("message", "Appointment with " + name + " on " + SHOWN.format(day) + " at " + time + " is booked. Token " + token);
    }

    private static boolean editable(JSONObject booking) throws JSONException {
        return "Booked".equals(booking.getString("status")) && upcoming(booking);
    }

    private static JSONArray history(JSONObject data, JSONObject appointments, JSONObject params) throws JSONException {
        long studentId = child(data, params).getLong("id");
        boolean upcoming = "upcoming".equals(params.optString("type"));
        JSONArray bookings = appointments.getJSONArray("bookings");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject booking = bookings.getJSONObject(i);
            if (booking.getLong("student_id") == studentId && upcoming(booking) == upcoming) {
                rows.add(booking);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparing(booking -> {
            try {
                return when(booking);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        rows.sort(upcoming ? byTime : byTime.reversed());
        JSONArray result = new JSONArray();
        for (JSONObject booking : rows) {
            JSONObject row = staffJSON(staffRow(data, booking.getString("staff_id")), bookable(appointments, booking));
            row.put("id", booking.getString("id")).put("appoint_date", booking.getString("date")).put("appoint_time", booking.getString("time"))
                    .put("token", booking.getString("token")).put("status", booking.getString("status")).put("reason", booking.getString("reason"))
                    .put("status_color", appointments.getJSONObject("status_colors").optString(booking.getString("status")))
                    .put("staff_remark", booking.optString("staff_remark")).put("editable", editable(booking));
            result.put(row);
        }
        return result;
    }
}
