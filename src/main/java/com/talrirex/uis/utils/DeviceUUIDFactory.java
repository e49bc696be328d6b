/*
 * Returns a random UUID made on the first call and saved under "device_id", and the same value on
 * later calls.
 */
package com.talrirex.uis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUUIDFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    // Made once and kept in its own file, so it outlives a logout.
    public static UUID getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next call already sees this id.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        return UUID.fromString(id);
    }
}
