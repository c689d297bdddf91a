// Stand-in for play-services-maps' BitmapDescriptor: the served package needs Google Play services
// on the device. Holds the image a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image; read by the stand-in map view that draws the markers. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
