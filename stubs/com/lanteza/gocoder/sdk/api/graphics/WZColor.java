// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. A colour for the camera
// view's background.
package com.lanteza.gocoder.sdk.api.graphics;

import android.graphics.Color;

public class WZColor {
    public static final WZColor DARKGREY = new WZColor(0x40, 0x40, 0x40);

    private final int argb;

    public WZColor(int red, int green, int blue) {
        this.argb = Color.rgb(red, green, blue);
    }

    /** The colour as an Android ARGB int. */
    public int toArgb() {
        return argb;
    }
}
