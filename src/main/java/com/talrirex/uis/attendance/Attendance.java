/*
 * One attendance day, parcelled by Parceler. The date, parsed as English yyyy-MM-dd, feeds the
 * day, month and display keys, and the status enum carries a background colour resource and a text
 * colour for the cell. Each field is read on its own: a bad date leaves date and dayKey null while
 * the status, color and detailData are still read, and a missing status stays NONE.
 */
package com.talrirex.uis.attendance;

import android.graphics.Color;
import android.text.format.DateFormat;

import com.talrirex.uis.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One day of a child's attendance from getChildrenAttendance ("date" as yyyy-MM-dd). A row made
 * with the no-arg constructor is a blank grid cell.
 */
@Parcel
public class Attendance {

    /**
     * NONE by default, so blank cells and rows without a readable status still have one.
     */
    public AttendanceStatus attendanceStatus = AttendanceStatus.NONE;
    Date date;
    String dayKey;
    String color;
    String detailData;

    public Attendance() {
    }

    public Attendance(JSONObject jsonObject) {
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(jsonObject.getString("date"));
            // Day of month without a leading zero: a date ending in -05 gives 5.
            dayKey = DateFormat.format("d", date).toString();
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        try {
            attendanceStatus = AttendanceStatus.fromString(jsonObject.getString("attendance"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        color = jsonObject.optString("color", null);
        // Missing keys leave color and detailData null, not empty.
        detailData = jsonObject.optString("detail_data", null);
    }

    public String getKey() {
        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    public String getMonthKey() {
        return DateFormat.format("yyyy-MM", date).toString();
    }

    public String getMontToDisplay() {
        return DateFormat.format("MMMM yyyy", date).toString();
    }

    public Date getDate() {
        return date;
    }

    public String getDayKey() {
        return dayKey;
    }

    public void setDayKey(String dayKey) {
        this.dayKey = dayKey;
    }

    public AttendanceStatus getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getColor() {
        return color;
    }

    public String getDetailData() {
        return detailData;
    }

    public enum AttendanceStatus {
        /**
         * The first value is a colour resource id, the second an ARGB colour.
         */
        PRESENT(R.color.attendance_present, 0xFF1B5E20),
        ABSENT(R.color.attendance_absent, 0xFFB71C1C),
        NONE(R.color.white, Color.BLACK);

        private final int bgColor;
        private final int textColor;

        AttendanceStatus(int bgColor, int textColor) {
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        /** "present" and "absent" in any case; anything else is NONE. */
        static AttendanceStatus fromString(String status) {
            for (AttendanceStatus value : values()) {
                if (value.name().equalsIgnoreCase(status)) {
                    return value;
                }
            }
            return NONE;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }
}
