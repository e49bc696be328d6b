// Stand-in for Play services maps' com.google.android.gms.maps.model.PatternItem (cannot run on a JVM).
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
