/*
 * Wraps one native audio decoder handle; create must succeed before decode.
 */
package com.tutk.media;

public class AudioDecoder extends MediaDecEnc {
	
	private long mHandle;
	
	public synchronized boolean create(int codec,int sample_rate,int sample_fmt,int channel_fmt)
	{
		mHandle=nativeCreateAudioDecoder(codec, sample_rate, sample_fmt, channel_fmt);
		// Native code returns zero for a failed create, which is reported as false.
		return mHandle!=0;
	}
	
	public synchronized void release()
	{
		nativeReleaseAudioDecoder(mHandle);
	}
	
	public synchronized int decode(byte[] inBuf,int inSize,byte[] outBuf)
	{
		return nativeDecodeAudio(mHandle,inBuf,inSize,outBuf);
	}

}
