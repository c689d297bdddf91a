// Stand-in for play-services-maps' CameraUpdateFactory: the served package needs Google Play
// services on the device. newLatLngBounds picks the centre and the highest zoom at which the
// bounds fit inside the map less the padding, and fails, like the real one, on a map of size 0.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((w, h, d) -> CameraPosition.fromLatLngZoom(latLng, clamp(zoom)));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((w, h, density) -> {
            if (w == 0 || h == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " The map view has not been laid out yet.");
            }
            double west = Projection.unitX(bounds.southwest.longitude);
            double east = Projection.unitX(bounds.northeast.longitude);
            if (east < west) east += 1;
            double north = Projection.unitY(bounds.northeast.latitude);
            double south = Projection.unitY(bounds.southwest.latitude);
            double spanX = east - west, spanY = south - north;
            double availW = Math.max(1, w - 2.0 * padding), availH = Math.max(1, h - 2.0 * padding);
            double scale = Math.min(spanX > 0 ? availW / spanX : Double.MAX_VALUE,
                    spanY > 0 ? availH / spanY : Double.MAX_VALUE);
            float zoom = scale == Double.MAX_VALUE ? MAX_ZOOM
                    : (float) (Math.log(scale / Projection.worldSize(0, density)) / Math.log(2));
            LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                    Projection.longitudeOf((west + east) / 2));
            return CameraPosition.fromLatLngZoom(center, clamp(zoom));
        });
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
