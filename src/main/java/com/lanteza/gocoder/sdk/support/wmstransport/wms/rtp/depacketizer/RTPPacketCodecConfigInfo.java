/*
 * Holds the sps and ppss inputs that formatH264CodecConfig takes; both public fields start null.
 */
package com.lanteza.gocoder.sdk.support.wmstransport.wms.rtp.depacketizer;

import java.util.List;

public class RTPPacketCodecConfigInfo
{
    public byte[] sps = null;
    public List<byte[]> ppss = null;

    public RTPPacketCodecConfigInfo()
    {

    }

}
