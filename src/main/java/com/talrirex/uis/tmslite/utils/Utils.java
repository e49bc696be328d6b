/*
 * Converts between timestamp strings, formatted date text and Date values, picks display colors by
 * index, and shifts map coordinates by meters. Timestamp inputs are Unix seconds as decimal
 * strings, multiplied by 1000 before use. Date inputs follow yyyy-MM-dd'T'HH:mm:ssZ with a numeric
 * offset such as +0530. Most formatters return "-" on bad input, while getDateObjectFromDate falls
 * back to the current time and getTimeStampFromDate to 0. getFormattedDateTime chains several of
 * them to choose between a relative, a time-only or a date-only label.
 */
package com.talrirex.uis.tmslite.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;

import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    /**
     * Sphere radius in meters, used by both meter-to-degree conversions below.
     */
    private static final double EARTHRADIUS = 6366198;

    /**
     * Parses with the device's default locale and uppercases the result so the am/pm marker shows
     * in capitals; a parse failure gives "-".
     */
    public static String getTimeFromDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

        try {
            Date consumedDate = formatter.parse(date);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String dateS = timeFormatter.format(consumedDate);
            return dateS.toUpperCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getDateTimeFromStamp(String timestamp) {
        // Has no catch, so a non-numeric timestamp throws NumberFormatException to the caller,
        // unlike the sibling methods. For example, "90" becomes 90000 ms after the epoch.
        long timestampLong = Long.parseLong(timestamp);
        Date d = new Date(timestampLong * 1000);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        return df.format(d);
    }

    public static String getDateFromStamp(String timestamp) {
        try {
            long timestampLong = Long.parseLong(timestamp);
            Date d = new Date(timestampLong * 1000);
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            return df.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getUTCFromTimeStamp(String timestamp) {
        try {
            long timestampLong = Long.parseLong(timestamp);
            Date d = new Date(timestampLong * 1000);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // Pinning the formatter to UTC makes the offset print as +0000, and getDateFromDate
            // can parse that form back.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            return df.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "-";
    }
    public static String getDateFromStampYYYMMDD(String timestamp) {
        try {
            long timestampLong = Long.parseLong(timestamp);
            Date d = new Date(timestampLong * 1000);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String getDateTimeFromDate(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        try {
            Date consumedDate = formatter.parse(date);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            return timeFormatter.format(consumedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Catches any exception, not only parse errors, so every failure yields "-".
     */
    public static String getDateFromDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        try {
            Date consumedDate = formatter.parse(date);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("dd-MMM-yyyy");
            return timeFormatter.format(consumedDate);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return "-";
    }

    /**
     * On failure returns the current time, which callers cannot tell apart from a real parse.
     */
    public static Date getDateObjectFromDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static String getTimeFromStamp(String timestamp) {

        try {
            long timestampLong = Long.parseLong(timestamp);
            Date d = new Date(timestampLong * 1000);
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
            String dd = df.format(d);
            return dd.toUpperCase();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return "-";
    }

    /**
     * Thirteen entries, so valid positions run from 0 to 12.
     */
    static String[] mColors = {"#607D8B", "#F44336", "#FF9800", "#9C27B0", "#3F51B5", "#2196F3", "#009688",
            "#795548",
            "#4CAF50", "#CDDC39", "#E91E63", "#FFEB3B", "#9E9E9E"};

    /**
     * Plain index lookup: pos 5 gives "#2196F3", and pos 13 or above gives the first color. Only
     * the upper bound is checked, so a negative pos throws ArrayIndexOutOfBoundsException.
     */
    public static int getRandomColor(int pos) {

        if (pos >= mColors.length) {
            return Color.parseColor(mColors[0]);
        }
        return Color.parseColor(mColors[pos]);
    }

    /**
     * Returns "0" when parsing fails; otherwise a new formatter keeps only the year of the parsed
     * Date.
     */
    public static String getYearFromDateString(String dateString) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        String strYear = "0";

        try {
            Date d = sdf.parse(dateString);
            sdf = new SimpleDateFormat("yyyy");
            strYear = sdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strYear;

    }

    public static String getMonthFromDateString(String dateString) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        String strMonth = "0";

        try {
            Date d = sdf.parse(dateString);
            sdf = new SimpleDateFormat("mm");
            strMonth = sdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strMonth;

    }

    public static String getDayFromDateString(String dateString) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
        String strDay = "0";

        try {
            Date d = sdf.parse(dateString);
            // Logs the parsed date at error level on every call.
            Log.e("Date", d.toString());
            sdf = new SimpleDateFormat("dd");
            strDay = sdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDay;

    }

    /**
     * Converts meter offsets into degree offsets and adds them. For example, 1000 m north is
     * 1000/6366198 rad, or about 0.009 degrees of latitude.
     */
    public static LatLng move(LatLng startLL, double toNorth, double toEast) {
        double lonDiff = meterToLongitude(toEast, startLL.latitude);
        double latDiff = meterToLatitude(toNorth);
        return new LatLng(startLL.latitude + latDiff, startLL.longitude
                + lonDiff);
    }


    private static double meterToLongitude(double meterToEast, double lat) {
        double latArc = Math.toRadians(lat);
        // Radius of the circle of latitude: at 60 degrees cos is 0.5, so 1000 m east becomes about
        // 0.018 degrees. It shrinks toward 0 near the poles, which makes the degree offset grow.
        double radius = Math.cos(latArc) * EARTHRADIUS;
        double rad = meterToEast / radius;
        return Math.toDegrees(rad);
    }


    private static double meterToLatitude(double meterToNorth) {
        double rad = meterToNorth / EARTHRADIUS;
        return Math.toDegrees(rad);
    }
    /**
     * Result is in milliseconds; a side that fails to parse counts as 0, that is, the epoch.
     */
    public static long getTimeDifference(String gpsTime, String onlineTime) {
        long startTime = getTimeStampFromDate(gpsTime);
        Date startDate = new Date(startTime);
        long endTime = getTimeStampFromDate(onlineTime);
        Date endDate = new Date(endTime);

        // Get msec from each, and subtract.
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Expects startTime in Unix seconds and returns seconds, unlike the String overload, which
     * returns milliseconds.
     */
    public static long getTimeDifference(long startTime){
        return (System.currentTimeMillis()/ 1000) - startTime;
    }
    /**
     * Returns epoch milliseconds, or 0 when the string does not parse.
     */
    public static long getTimeStampFromDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Converts the timestamp to a UTC string and reduces both it and
     * TrackingLiteActivity.todayDate to dd-MMM-yyyy, so the two dates can be compared as strings.
     * A timestamp from another day returns the date alone.
     */
    public static String getFormattedDateTime(String timestamp)
    {
        String date = getUTCFromTimeStamp(timestamp);
        String todayDate = getDateFromDate(TrackingLiteActivity.todayDate);
        String requestedDate = getDateFromDate(date);
        if(todayDate.equals(requestedDate))
        {
            // Age in seconds. The 3800-second limit is about 63 minutes; anything older on the
            // same day returns the clock time instead.
            double diff = (System.currentTimeMillis() / 1000) - Double.parseDouble(timestamp);

            if(diff < 3800f)
            {
                // Minute resolution, so 150 seconds ago reads as "2 minutes ago".
                String data = DateUtils.getRelativeTimeSpanString(Long.parseLong(timestamp) * 1000,System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
                // Only this exact string, compared in lowercase, is replaced by "Now".
                if(data.toLowerCase().equals("0 minutes ago"))
                    return "Now";
                return data;
            } else {return getTimeFromStamp(timestamp);}

        } else {
            return getDateFromStamp(timestamp);
        }
    }

    /**
     * Formats whatever Date is passed in, using the default locale, not necessarily today's date.
     */
    public static String getTodayDateinddmmyyy(Date date) {


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        return sdf.format(date);
    }
}
