// Stand-in for play-services-maps' VisibleRegion: the served package needs Google Play services on
// the device. The part of the earth the map view shows (the marker clustering reads latLngBounds).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
