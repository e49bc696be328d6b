// Stand-in for Play services location's com.google.android.gms.location.FusedLocationProviderApi (cannot run on a JVM): the position is a setting.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The device's last known position is the SharedPreferences file "stub_location", keys "lat" and
 * "lng" (numbers or numeric strings); without them there is no position.
 */
public final class FusedLocationProviderApi {

    private final Set<LocationListener> listeners = new HashSet<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        Map<String, ?> setting = client.getContext().getSharedPreferences("stub_location", Context.MODE_PRIVATE).getAll();
        if (setting.get("lat") == null || setting.get("lng") == null) return null;
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(setting.get("lat").toString()));
        location.setLongitude(Double.parseDouble(setting.get("lng").toString()));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The listener gets the set position, if there is one, on the main thread's next turn. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            Location location = getLastLocation(client);
            if (location != null && listeners.contains(listener)) listener.onLocationChanged(location);
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }
}
