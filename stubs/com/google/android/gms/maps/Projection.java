// Stand-in for play-services-maps' Projection: the served package needs Google Play services on the
// device. A snapshot of the camera and the map view's size, turning points on the earth into
// screen pixels and back on the Web Mercator plane (256 dp tiles, as the real map).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int width;
    private final int height;

    /**
     * Only the camera's target and zoom enter the snapshot; bearing and tilt are ignored, whereas
     * the real projection accounts for a rotated or tilted camera.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.centerX = unitX(camera.target.longitude);
        this.centerY = unitY(camera.target.latitude);
        this.worldSize = worldSize(camera.zoom, density);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = unitX(location.longitude) - centerX;
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        return new Point((int) Math.round(width / 2.0 + dx * worldSize),
                (int) Math.round(height / 2.0 + (unitY(location.latitude) - centerY) * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitudeOf(centerY + (point.y - height / 2.0) / worldSize),
                longitudeOf(centerX + (point.x - width / 2.0) / worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        double halfW = width / 2.0 / worldSize, halfH = height / 2.0 / worldSize;
        double west = halfW >= 0.5 ? -180 : longitudeOf(centerX - halfW);
        double east = halfW >= 0.5 ? 179.999999 : longitudeOf(centerX + halfW);
        return new VisibleRegion(new LatLngBounds(new LatLng(latitudeOf(centerY + halfH), west),
                new LatLng(latitudeOf(centerY - halfH), east)));
    }

    /** Pixels per metre at the camera's target. */
    double pixelsPerMetre(double latitude) {
        return worldSize / (2 * Math.PI * 6371009.0 * Math.cos(Math.toRadians(latitude)));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double unitX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double unitY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double unitX) {
        return unitX * 360.0 - 180.0;
    }

    static double latitudeOf(double unitY) {
        double y = Math.max(0, Math.min(1, unitY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
