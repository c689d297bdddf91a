/*
 * Holds only constants: codec strings, object type numbers and a largest frame size for MPEG-1
 * audio layers.
 */
package com.lanteza.gocoder.sdk.support.wmstransport.wms.media.mp3;

public class MP3Utils
{
    public static final String CODECSTR_MPEG1_LAYER1 = "mp4a.40.32";
    public static final String CODECSTR_MPEG1_LAYER2 = "mp4a.40.33";
    public static final String CODECSTR_MPEG1_LAYER3 = "mp4a.40.34";

    /**
     * Each value is the last number of the codec string above, in hex: 0x20 is 32, 0x21 is 33,
     * 0x22 is 34.
     */
    public static final int OBJECTTYPE_MPEG1_LAYER1 = 0x20;
    public static final int OBJECTTYPE_MPEG1_LAYER2 = 0x21;
    public static final int OBJECTTYPE_MPEG1_LAYER3 = 0x22;

    public static final int LARGEST_FRAMESIZE = 2889;

}
