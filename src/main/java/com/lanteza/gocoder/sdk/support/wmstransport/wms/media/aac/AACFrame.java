/*
 * Holds the parameters of one AAC frame as mutable fields that callers fill through setters and
 * read back through getters, with no checks on the values. equals compares all eight fields one by
 * one, and toString builds a one-line summary that includes the sample count derived from rdb.
 */
package com.lanteza.gocoder.sdk.support.wmstransport.wms.media.aac;

public class AACFrame 
{
	// sampling rate index
	private int rateIndex = 0;
	// sampling frequency in Hertz
	private int sampleRate = 0;
	// frame size in bytes
	private int size = 0;
	// channel configuration index
	private int channelIndex = 0;
	// number of channels
	private int channels = 0;
	// number of raw data blocks
	private int rdb = 0;
	// profile 
	private int profileObjectType = 2;
	/**
	 * Defaults to true; equals compares it, but toString does not print it.
	 */
	private boolean errorBitsAbsent = true;

	/**
	 * Overloads rather than overrides Object.equals, so equals(Object) callers and hash-based
	 * collections do not use it; a null f throws NullPointerException.
	 */
	public boolean equals(AACFrame f)
	{
		return rateIndex == f.rateIndex && 
		sampleRate == f.sampleRate && 
		size == f.size && 
		channelIndex == f.channelIndex &&
		channels == f.channels &&
		rdb == f.rdb &&
		profileObjectType == f.profileObjectType &&
		errorBitsAbsent == f.errorBitsAbsent;
	}

	public int getChannelIndex()
	{
		return channelIndex;
	}

	public int getChannels()
	{
		return channels;
	}

	public int getProfileObjectType()
	{
		return profileObjectType;
	}
	
	public int getRateIndex()
	{
		return rateIndex;
	}
	
	public int getRdb() {
		return rdb;
	}
	
	/**
	 * rdb counts blocks from zero, so rdb 0 yields 1024 samples and rdb 3 yields 4096.
	 */
	public int getSampleCount()
	{
		// AAC has 1024 samples per frame
		return 1024 * (rdb + 1);
	}

	public int getSampleRate()
	{
		return sampleRate;

	}
	
	public int getSize()
	{
		return size;
	}
	
	public boolean isErrorBitsAbsent()
	{
		return errorBitsAbsent;
	}

	public void setChannelIndex(int channelIndex)
	{
		this.channelIndex = channelIndex;
	}

	public void setChannels(int channels)
	{
		this.channels = channels;
	}
	
	public void setErrorBitsAbsent(boolean errorBitsAbsent)
	{
		this.errorBitsAbsent = errorBitsAbsent;
	}
	

	public void setProfileObjectType(int profileObjectType)
	{
		this.profileObjectType = profileObjectType;
	}
	
	public void setRateIndex(int rateIndex)
	{
		this.rateIndex = rateIndex;
	}
	
	public void setRdb(int rdb) {
		this.rdb = rdb;
	}
	
	public void setSampleRate(int sampleRate)
	{
		this.sampleRate = sampleRate;
	}
	
	public void setSize(int size)
	{
		this.size = size;
	}
	
	public String toString() 
	{
		String s = "{" + "AACFrame: ";
		s += "codec:AAC, ";
		s += "channels:" + channels + ", ";
		s += "frequency:" + sampleRate + ", ";
		s += "samplesPerFrame:" + getSampleCount() + ", ";
		s += "objectType:" + AACUtils.profileObjectTypeToString(profileObjectType);
		// Size is left out while it is still the default zero or is negative.
		if (size > 0)
			s += ", size:" + size;
		s += "}";
		return s;
	}
}
