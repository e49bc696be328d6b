// Stand-in for Play services maps' com.google.android.gms.maps.model.Gap (cannot run on a JVM).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
