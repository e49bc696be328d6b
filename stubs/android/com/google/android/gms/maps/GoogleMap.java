// Stand-in for Play services maps' com.google.android.gms.maps.GoogleMap (cannot run on a JVM): keeps the markers, polylines and camera it is given.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Markers still on the map, in the order added. */
    public List<Marker> getMarkers() {
        // Play services' GoogleMap has no getMarkers or getPolylines; these lists exist only in
        // this stub.
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The camera moves at once; the idle listener hears it on the main thread's next turn. */
    public void animateCamera(CameraUpdate update) {
        camera = update.bounds == null ? CameraPosition.fromLatLngZoom(update.target, update.zoom)
                : CameraPosition.fromLatLngZoom(update.bounds.getCenter(), fitZoom(update.bounds, update.padding));
        main.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** The map has nothing left to load, so the callback comes on the main thread's next turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) main.post(callback::onMapLoaded);
    }

    /**
     * The adapter is ignored in this stub, whereas Play services uses it to draw marker info
     * windows.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** The highest zoom (2..21) at which the bounds fit the map, less padding, in Web Mercator tiles of 256 dp. */
    private float fitZoom(LatLngBounds bounds, int padding) {
        DisplayMetrics dm = view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        // Before layout, this stub falls back to the screen size, whereas Play services throws for
        // a bounds update on a map of size 0.
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        double width = Math.max(1, w - 2 * padding) / dm.density;
        double height = Math.max(1, h - 2 * padding) / dm.density;
        double x = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double y = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(Math.log(width / (256 * x)), Math.log(height / (256 * y))) / Math.log(2);
        return (float) Math.max(2, Math.min(21, zoom));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
