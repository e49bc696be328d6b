// Stand-in for Play services maps' com.google.android.gms.maps.model.Dot (cannot run on a JVM).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
