// Stand-in for play-services-maps' CameraUpdate: the served package needs Google Play services on
// the device. A camera move, worked out against the map's size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Target {
        CameraPosition resolve(int width, int height, float density);
    }

    final Target target;

    CameraUpdate(Target target) {
        this.target = target;
    }
}
