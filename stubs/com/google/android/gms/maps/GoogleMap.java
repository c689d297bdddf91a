// Stand-in for play-services-maps' GoogleMap: the served package needs Google Play services on the
// device. It keeps its markers, circles, camera position, map style and the listeners the code
// sets, and calls them: a camera move lands on the next turn of the main looper and then calls
// the move's callback (onCancel when a newer move replaced it) and the camera-idle listener; a
// tap on a marker in the map view calls the marker-click listener. The android-maps-utils
// clustering runs on top of it.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapCanvasView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    private volatile CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private Runnable pendingMove;
    private CancelableCallback pendingCallback;

    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    /**
     * These four are only stored and nothing in this stub calls them, while the real map calls
     * them on info-window taps and marker drags and asks the adapter for info-window views.
     */
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            view.postInvalidate();
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            view.postInvalidate();
        }
    };

    GoogleMap(MapCanvasView view) {
        this.view = view;
        view.map = this;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition target = update.target.resolve(view.getWidth(), view.getHeight(), density());
        cancelPendingMove();
        pendingCallback = callback;
        pendingMove = () -> {
            pendingMove = null;
            pendingCallback = null;
            camera = target;
            view.invalidate();
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        };
        mainHandler.post(pendingMove);
    }

    private void cancelPendingMove() {
        if (pendingMove == null) return;
        mainHandler.removeCallbacks(pendingMove);
        CancelableCallback cancelled = pendingCallback;
        pendingMove = null;
        pendingCallback = null;
        if (cancelled != null) cancelled.onCancel();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle[] added = new Circle[1];
        added[0] = new Circle(options, () -> {
            circles.remove(added[0]);
            view.postInvalidate();
        });
        circles.add(added[0]);
        view.postInvalidate();
        return added[0];
    }

    /** False when the style is not a JSON array of style rules; null clears the style. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        // The style is kept, but MapCanvasView never applies it, unlike the real map, which
        // restyles the base map.
        mapStyle = style;
        view.postInvalidate();
        return true;
    }

    /** Needs a location permission, as the real map does. */
    public final void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // Only recorded: no my-location dot or button is drawn and no location is read, unlike the
        // real map's my-location layer.
        myLocationEnabled = enabled;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * A tap at (x, y) on the map view: the topmost visible marker under it gets the marker-click
     * listener, and shows its info window when the listener does not take the click; a tap beside
     * the markers closes the open info windows.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = MapCanvasView.iconWidth(marker, density()), h = MapCanvasView.iconHeight(marker, density());
            float left = p.x - marker.getAnchorU() * w, top = p.y - marker.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                boolean taken = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                // When the listener does not take the click, the real map also moves the camera to
                // the marker; here only the info window is shown.
                if (!taken) marker.showInfoWindow();
                return;
            }
        }
        for (Marker marker : markers) marker.hideInfoWindow();
    }
}
