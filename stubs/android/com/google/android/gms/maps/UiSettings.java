// Stand-in for Play services maps' com.google.android.gms.maps.UiSettings (cannot run on a JVM).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
