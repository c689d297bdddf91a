// Stand-in for play-services-location's LocationCallback: the served package needs Google Play
// services on the device. Receives the fixes FusedLocationProviderClient.requestLocationUpdates
// delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
