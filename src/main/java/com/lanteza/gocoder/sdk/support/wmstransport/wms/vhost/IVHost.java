package com.lanteza.gocoder.sdk.support.wmstransport.wms.vhost;

public class IVHost
{
	public static final byte CONTENTTYPE_UKNOWN = 0x00;
	
	/**
	 * Set the chunk size on the connection. This controls the size of the payload chunks sent across the connection.
	 */
	public static final byte CONTENTTYPE_SETCHUNKSIZE = 0x01;
	
	public static final byte CONTENTTYPE_WATCHDOG = 0x03;
	
	public static final byte CONTENTTYPE_BUFFERSIZE = 0x04;
	
	/**
	 * The client or the server sends this message to notify the peer the receive window size each 
	 * time it receives data amounting to that many bytes. 
	 */
	public static final byte CONTENTTYPE_ACKBANDWIDTH = 0x05;
	
	/**
	 * Limit how fast the other peer can send data. 
	 */
	public static final byte CONTENTTYPE_SETBANDWIDTH = 0x06;

	/**
	 * Audio is transferred in these packages.
	 */
	public static final byte CONTENTTYPE_AUDIO = 0x08;
	
	/**
	 * The video content contains the actual video data.
	 */
	public static final byte CONTENTTYPE_VIDEO = 0x09;
	
	/**
	 * AMF0 data message
	 */
	public static final byte CONTENTTYPE_DATA0 = 0x12;
	
	/**
	 * AMF3 data message
	 */
	public static final byte CONTENTTYPE_DATA3 = 0x0F;
	
	/**
	 * AMF0 function call
	 */
	public static final byte CONTENTTYPE_FUNCTION0 = 0x14;
	
	/**
	 * AMF0 shared object message
	 */
	public static final byte CONTENTTYPE_SHAREDOBJECTS0  = 0x13;
		
	/**
	 * AMF3 shared object message
	 */
	public static final byte CONTENTTYPE_SHAREDOBJECTS3  = 0x10;
		
	/**
	 * AMF3 function call
	 */
	public static final byte CONTENTTYPE_FUNCTION3 = 0x11;
	
	/**
	 * Only content type above 0x16 in this list.
	 */
	public static final byte CONTENTTYPE_PLAYCALLBACK = 0x7F;
	
	public static final byte CONTENTTYPE_MEDIACHUNK = 0x16;

	/**
	 * Same value as CONTENTTYPE_DATA0; this and the next two are aliases for the AMF0 types, so a
	 * switch cannot list both names.
	 */
	public static final byte CONTENTTYPE_DATA = 0x12;
	
	public static final byte CONTENTTYPE_SHAREDOBJECTS = 0x13;  
	
	public static final byte CONTENTTYPE_FUNCTION = 0x14; 
	
	/**
	 * Audio and video codec ids are separate number spaces; the same number means different codecs
	 * in each list.
	 */
	public  static final int CODEC_AUDIO_UNKNOWN = -1;
	public  static final int CODEC_AUDIO_PCM_BE = 0;
	public  static final int CODEC_AUDIO_PCM_SWF = 1;
	public  static final int CODEC_AUDIO_MP3 = 2;
	public  static final int CODEC_AUDIO_PCM_LE = 3;
	public  static final int CODEC_AUDIO_NELLYMOSER_16MONO = 4;
	public  static final int CODEC_AUDIO_NELLYMOSER_8MONO = 5;
	public  static final int CODEC_AUDIO_NELLYMOSER = 6;
	public  static final int CODEC_AUDIO_G711_ALAW = 7;
	public  static final int CODEC_AUDIO_G711_MULAW = 8;
	public  static final int CODEC_AUDIO_RESERVED = 9;
	/**
	 * Shares value 9 with CODEC_AUDIO_RESERVED, so these two cannot be told apart by value.
	 */
	public  static final int CODEC_AUDIO_VORBIS = 9;
	public  static final int CODEC_AUDIO_AAC = 10;
	public  static final int CODEC_AUDIO_SPEEX = 11;
	public  static final int CODEC_AUDIO_MP3_8 = 15;
	/**
	 * Shares value 1 with CODEC_AUDIO_PCM_SWF; a lookup by value cannot distinguish them.
	 */
	public  static final int CODEC_AUDIO_AC3 = 1;
	
	public  static final int CODEC_VIDEO_UNKNOWN = -1;
	public  static final int CODEC_VIDEO_MPEG2 = 11;
	public  static final int CODEC_VIDEO_SCREEN = 3;
	public  static final int CODEC_VIDEO_VP6A = 5;
	public  static final int CODEC_VIDEO_VP6 = 4;
	public  static final int CODEC_VIDEO_SPARK = 2;
	public  static final int CODEC_VIDEO_H263 = 9;
	public  static final int CODEC_VIDEO_SCREEN2 = 6;
	public  static final int CODEC_VIDEO_MPEG4 = 10;
	public  static final int CODEC_VIDEO_H264 = 7;
	public  static final int CODEC_VIDEO_H265 = 12;
	public  static final int CODEC_VIDEO_VP8 = 8;

	// MPEG TS stream types
	public static final int STREAMTYPE_AUDIO_MP3_1 = 3;
	
	public static final int STREAMTYPE_AUDIO_MP3_2 = 4;

	public static final int STREAMTYPE_PRIVATE_DATA = 6;
	
	/**
	 * MPEG TS stream types are a separate number space from the codec ids above; 15 here is not
	 * CODEC_AUDIO_SPEEX or any codec id.
	 */
	public static final int STREAMTYPE_AUDIO_AAC_1 = 15;	// aka ADTS

	public static final int STREAMTYPE_VIDEO_H264 = 27;
		
	public static final int STREAMTYPE_AUDIO_AAC_2 = 17; 	// aka LATM

	public static final int STREAMTYPE_VIDEO1_MPEG2 = 2;

	public static final int STREAMTYPE_VIDEO2_MPEG2 = 128;
	
	public static final int STREAMTYPE_VIDEO_MPEG4 = 16;

	public static final int STREAMTYPE_AUDIO_AC3_ATSC = 129;

	public static final int STREAMTYPE_AUDIO_EAC3_ATSC = 135;
}
