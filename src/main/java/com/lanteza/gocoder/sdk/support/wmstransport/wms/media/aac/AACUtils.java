package com.lanteza.gocoder.sdk.support.wmstransport.wms.media.aac;

/**
 * MPEG-4 audio object types of the AAC family (ISO/IEC 14496-3), the profile an AACFrame carries.
 * The codec string of a type is "mp4a.40." followed by its number, as in MP3Utils.
 */
public class AACUtils
{
    public static final int PROFILE_MAIN = 1;
    public static final int PROFILE_LC = 2;
    public static final int PROFILE_SSR = 3;
    public static final int PROFILE_LTP = 4;
    public static final int PROFILE_HE = 5;
    public static final int PROFILE_SCALABLE = 6;
    /**
     * Numbers between 6 and 29 have no name here and fall to the default case.
     */
    public static final int PROFILE_HE_V2 = 29;
    public static final int PROFILE_ELD = 39;

    /**
     * Readable name of an audio object type; a type outside the AAC family is named by its number.
     */
    public static String profileObjectTypeToString(int profileObjectType)
    {
        switch (profileObjectType)
        {
            case PROFILE_MAIN: return "AAC Main";
            case PROFILE_LC: return "AAC LC";
            case PROFILE_SSR: return "AAC SSR";
            case PROFILE_LTP: return "AAC LTP";
            case PROFILE_HE: return "HE-AAC";
            case PROFILE_SCALABLE: return "AAC Scalable";
            case PROFILE_HE_V2: return "HE-AACv2";
            case PROFILE_ELD: return "AAC ELD";
            // For example, 17 gives unknown(17). The result is never null.
            default: return "unknown(" + profileObjectType + ")";
        }
    }
}
