// Stand-in for play-services-maps' OnMapReadyCallback: the served package needs Google Play
// services on the device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
