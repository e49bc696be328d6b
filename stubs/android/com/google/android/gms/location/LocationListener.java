// Stand-in for Play services location's com.google.android.gms.location.LocationListener (cannot run on a JVM).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
