/*
 * Parses the getChildrenAttendance reply into attendance records and groups them for display.
 * handleSuccessResponse walks the details of each result entry, building an Attendance for each
 * detail and passing it to setUpMap. setUpMap indexes the record by key in list, files it under a
 * per-month AttendanceMonth, updates the absence and presence totals and tracks the earliest date.
 * The public fields are only filled once the success callback fires, and that callback receives
 * this object itself.
 */
package com.talrirex.uis.attendance.api;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.talrirex.uis.attendance.Attendance;
import com.talrirex.uis.attendance.AttendanceMonth;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRequestAPI extends RPCRequest {
    /**
     * Keyed by Attendance.getKey(); a later record with the same key replaces the earlier one
     * here.
     */
    public ArrayMap<String, Attendance> list = new ArrayMap<>();
    public ArrayMap<String, Integer> absenceInMonth = new ArrayMap<>();
    public ArrayList<Attendance> attendanceArrayList = new ArrayList<>();
    public Integer totalAbsence = 0;
    public Integer totalPresence = 0;
    /**
     * Starts at the current time, so only earlier attendance dates lower it.
     */
    private Date minDate = new Date();
    /**
     * Holds months in the order their first record was seen, not sorted by date.
     */
    public ArrayList<AttendanceMonth> months = new ArrayList<>();
    /**
     * Maps a month key to the AttendanceMonth already in months, so all records of one month share
     * a single object.
     */
    private ArrayMap<String, AttendanceMonth> monthsTemp = new ArrayMap<>();

    public AttendanceRequestAPI(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getChildrenAttendance");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            JSONArray result = response.getJSONArray("result");
            int length = result.length();
            for (int i = 0; i < length; i++) {
                // A JSONException here drops the rest of this entry, including its placeholder,
                // and moves on to the next entry.
                try {
                    JSONObject obj = result.getJSONObject(i);
                    JSONArray details = obj.getJSONArray("details");
                    int detailCount = details.length();
                    for (int j = 0; j < detailCount; j++) {
                        JSONObject detail = details.getJSONObject(j);
                        Attendance attendance = new Attendance(detail);
                        attendanceArrayList.add(attendance);
                        setUpMap(attendance);
                    }

                    // Placeholder entry so that today's month is always present
                    JSONObject today = new JSONObject();
                    // Formatted with the device's default locale and time zone, so "today" follows
                    // the phone's clock.
                    today.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                    today.put("attendance", "none");
                    today.put("temperature", "none");
                    Attendance todayAttendance = new Attendance(today);
                    // This runs once per result entry, so after the first entry the key is already
                    // in list and the placeholder is added at most once. It is also skipped when
                    // real data already covers today.
                    if (!list.containsKey(todayAttendance.getKey())) {
                        setUpMap(todayAttendance);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The lookup is only needed while grouping; months keeps the result.
            monthsTemp = null;
            listener.onSuccessResponse(this, this);

        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the reply has no "result" array, so the listener gets an error instead
            // of an empty success.
            handleErrorResponse(new ResponseError());
        }
    }

    private void setUpMap(Attendance attendance) {
        list.put(attendance.getKey(), attendance);

        String monthKey = attendance.getMonthKey();

        AttendanceMonth month;
        if (monthsTemp.containsKey(monthKey)) {
            month = monthsTemp.get(monthKey);
        } else {
            // Example: a record in a 30-day month whose 1st is a Wednesday gives a first day on
            // the 1st at the record's time of day, 30 days, and first weekday 4, since
            // Calendar.SUNDAY is 1.
            month = new AttendanceMonth();
            Calendar cal = Calendar.getInstance();
            cal.setTime(attendance.getDate());
            cal.set(Calendar.DAY_OF_MONTH, 1);
            month.setFirstDayOfMonth(cal.getTime());
            month.setNumberOfDaysInMonth(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            month.setFirstWeekDay(cal.get(Calendar.DAY_OF_WEEK));
            month.setTitle(attendance.getMontToDisplay());

            months.add(month);
            monthsTemp.put(monthKey, month);
        }

        month.addAttendance(attendance);

        // Statuses other than ABSENT and PRESENT are counted in neither total.
        if (attendance.getAttendanceStatus() == Attendance.AttendanceStatus.ABSENT) {
            totalAbsence = totalAbsence + 1;
        } else if (attendance.getAttendanceStatus() == Attendance.AttendanceStatus.PRESENT) {
            totalPresence = totalPresence + 1;
        }

        if (attendance.getDate().before(minDate)) {
            minDate = attendance.getDate();
        }
    }

    private void preparePages() {
        Date minDate = this.minDate;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date maxDate = cal.getTime();

        for (int i = 0; i < 12; i++) {
            cal = Calendar.getInstance();
            cal.setTime(minDate);
            cal.add(Calendar.MONTH, 1);
            minDate = cal.getTime();
            if (minDate.after(maxDate)) {
                break;
            }

        }
    }

    @Override
    public void handleErrorResponse(ResponseError response) {
        listener.onErrorResponse(this, response);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorMessageFor(int type) {
        return null;
    }

    @Override
    public String getErrorTitleFor(int type) {
        return null;
    }
}
