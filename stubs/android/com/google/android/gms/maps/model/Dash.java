// Stand-in for Play services maps' com.google.android.gms.maps.model.Dash (cannot run on a JVM).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        this.length = length;
    }
}
