package com.lanteza.gocoder.sdk.support.wmstransport.wms.util;

import java.util.List;

public class RTPUtils
{
    /**
     * Formats the H264 SPS/PPS parameter sets into a byte array
     * using the AVC decoder configuration record format
     *
     * @param sps The H264 Sequence Parameter Set
     * @param ppss The H264 Picture Parameter Sets
     * @param profileInfo SPS profile, profile compatibility, and profile level (3 bytes)
     *
     * @return Returns the resulting byte array
     */
    public static byte[] formatH264CodecConfig(byte[] sps, List<byte[]> ppss, byte[] profileInfo)
    {
        // Fixed part is 1 version, 3 profile bytes, 1 length-size byte, 1 SPS count, 2 SPS length
        // and 1 PPS count, so 9 bytes plus the SPS; each PPS adds 2 length bytes, e.g. a 20-byte
        // SPS and one 4-byte PPS give 29 + 6 = 35.
        int i = sps.length + 8 + 1;
        for (byte[] pps : ppss)
            i += pps.length + 2;
        byte[] configBytes = new byte[i];
        i = 0;

        configBytes[i++] = 0x01; // configuration version

        boolean validProfileInfo = profileInfo != null && profileInfo.length >= 3;

        if (validProfileInfo)
        {
            // AVCProfileIndication
            configBytes[i++] = profileInfo[0];

            // profile_compatibility
            configBytes[i++] = profileInfo[1];

            // AVCLevelIndication
            configBytes[i++] = profileInfo[2];
        }

        // Without usable profileInfo the three bytes come from sps[1..3], so the SPS must then be
        // at least 4 bytes long.
        if (!validProfileInfo)
        {
            // AVCProfileIndication
            configBytes[i++] = sps[1];

            // profile_compatibility
            configBytes[i++] = sps[2];

            // AVCLevelIndication
            configBytes[i++] = sps[3];
        }

        // lengthSizeMinusOne; NALUnitLength is four bytes long
        configBytes[i++] = (byte) 0xFF;

        // numOfSequenceParameterSets
        configBytes[i++] = (byte) (0xE0 | 0x01);

        // sequenceParameterSetLength
        configBytes[i + 0] = (byte) ((sps.length >> 8) & 0xFF);
        // SPS length is stored big-endian in 16 bits; an SPS over 65535 bytes would be truncated
        // here.
        configBytes[i + 1] = (byte) ((sps.length >> 0) & 0xFF);
        i += 2;

        // sequenceParameterSetNALUnit
        System.arraycopy(sps, 0, configBytes, i, sps.length);
        i += sps.length;

        // numOfPictureParameterSets
        configBytes[i++] = (byte) (ppss.size() & 0xFF);
        for (byte[] pps : ppss)
        {
            // pictureParameterSetLength
            configBytes[i + 0] = (byte) ((pps.length >> 8) & 0xFF);
            configBytes[i + 1] = (byte) ((pps.length >> 0) & 0xFF);
            i += 2;

            // pictureParameterSetNALUnit
            System.arraycopy(pps, 0, configBytes, i, pps.length);
            i += pps.length;
        }

        return configBytes;
    }

    /**
     * Formats the H264 SPS/PPS parameter sets into a codec config packet
     * with a 5 byte video header
     *
     * @param sps The H264 Sequence Parameter Set
     * @param ppss A list of H264 Picture Parameter Sets
     * @param profileInfo SPS profile, profile compatibility, and profile level (3 bytes)
     *
     * @return Returns the resulting byte array
     */
    public static byte[] formatH264CodecConfigPacket(byte[] sps, List<byte[]> ppss, byte[] profileInfo)
    {
        // sps and ppss are used without null checks, so a null argument throws instead of
        // returning null.
        byte[] msg = null, configBytes = formatH264CodecConfig(sps, ppss, profileInfo);
        if (configBytes != null)
        {
            msg = new byte[5 + configBytes.length];

            // The five header bytes are written the same way for every call; only the config
            // record after them varies.
            msg[0] = (byte) 0x17;
            msg[1] = (byte) 0x00;
            msg[2] = (byte) 0x00;
            msg[3] = (byte) 0x00;
            msg[4] = (byte) 0x00;

            System.arraycopy(configBytes, 0, msg, 5, configBytes.length);
        }
        return msg;
    }

}
