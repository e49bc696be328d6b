/*
 * Stores the server URL, school code and last staff login time in a private preferences file, and
 * each getter falls back to a default when nothing is saved. The URL and school code defaults come
 * from string resources, so a saved value overrides the built-in one until it is replaced.
 * AppConfig reads both values through these getters, and a login time that was never saved reads
 * as 0.
 */
package com.talrirex.uis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrirex.uis.R;

public class DeveloperPreferencesUtils {
    private static final String PREFERENCES = "developer_preferences";
    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_SCHOOL_CODE = "school_code";
    private static final String KEY_LAST_STAFF_LOGIN = "last_staff_login_time_stamp";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getServerUrl(Context context) {
        return getPreferences(context).getString(KEY_SERVER_URL, context.getString(R.string.server_url));
    }

    public static void setServerUrl(Context context, String serverUrl) {
        // commit writes to disk before returning, so the new value survives even if the process
        // ends right after.
        getPreferences(context).edit().putString(KEY_SERVER_URL, serverUrl).commit();
    }

    public static String getSchoolCode(Context context) {
        return getPreferences(context).getString(KEY_SCHOOL_CODE, context.getString(R.string.school_code));
    }

    public static void setSchoolCode(Context context, String schoolCode) {
        getPreferences(context).edit().putString(KEY_SCHOOL_CODE, schoolCode).commit();
    }

    public static long getLastStaffLoginTimeStamp(Context context) {
        return getPreferences(context).getLong(KEY_LAST_STAFF_LOGIN, 0);
    }

    public static void setLastStaffLoginTimeStamp(Context context, long timeStamp) {
        getPreferences(context).edit().putLong(KEY_LAST_STAFF_LOGIN, timeStamp).commit();
    }
}
