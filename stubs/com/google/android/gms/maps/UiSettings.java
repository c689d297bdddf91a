// Stand-in for play-services-maps' UiSettings: the served package needs Google Play services on the
// device. Keeps the switches of the map's own controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    /**
     * Only stored; nothing draws the controls.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }
}
