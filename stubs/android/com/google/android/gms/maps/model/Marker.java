// Stand-in for Play services maps' com.google.android.gms.maps.model.Marker (cannot run on a JVM): a marker kept by the map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** mapMarkers is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon when it was given as a bitmap (fromBitmap), else null; for tests. */
    public Bitmap getIconBitmap() {
        return icon != null ? icon.bitmap : null;
    }

    public void setVisible(boolean visible) {
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
