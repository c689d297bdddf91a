// Stand-in for play-services-maps' BitmapDescriptorFactory: the served package needs Google Play
// services on the device. Wraps a copy of the bitmap, as the real one takes a snapshot of it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false));
    }
}
