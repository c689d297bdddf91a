// Stand-in for play-services-location's LocationSettingsResponse: the served package needs Google
// Play services on the device. The success of SettingsClient.checkLocationSettings.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
