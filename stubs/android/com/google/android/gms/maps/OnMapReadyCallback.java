// Stand-in for Play services maps' com.google.android.gms.maps.OnMapReadyCallback (cannot run on a JVM).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
