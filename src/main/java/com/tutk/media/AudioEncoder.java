/*
 * Wraps one native audio encoder handle behind synchronized create, encode and release calls, so
 * one instance handles one call at a time.
 */
package com.tutk.media;

import android.util.Log;

public class AudioEncoder extends MediaDecEnc {

	private long mHandle;
	
	public synchronized boolean create(int codec,int sample_rate,int sample_fmt,int channel_fmt)
	{
		// Logs the codec as two hex digits, so codec 7 prints as 0x07, followed by the three
		// format values.
		Log.d("TTT", String.format("create audio encoder : 0x%02X , %d ,%d , %d", codec,sample_rate,sample_fmt,channel_fmt));
		mHandle=nativeCreateAudioEncoder(codec, sample_rate, sample_fmt, channel_fmt);
		return mHandle!=0;
	}
	
	public synchronized void release()
	{
		nativeReleaseAudioEncoder(mHandle);
	}
	
	public synchronized int encode(byte[] inBuf,int inSize,byte[] outBuf)
	{
		return nativeEncodeAudio(mHandle, inBuf, inSize, outBuf);
	}
}
