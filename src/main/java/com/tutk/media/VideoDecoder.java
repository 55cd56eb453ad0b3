/*
 * Wraps one native video decoder handle, reached through MediaDecEnc's static calls, with
 * synchronized create, decode and release.
 */
package com.tutk.media;

public class VideoDecoder 
{
	public static final int DECODE_MAX_WIDTH = 1920;
	public static final int DECODE_MAX_HEIGHT = 1088;
	private long mHandle;
	
	public synchronized boolean create(int codec)
	{
		mHandle=MediaDecEnc.nativeCreateVideoDecoder(codec);
		return mHandle!=0;
	}
	
	public synchronized void release()
	{
		MediaDecEnc.nativeReleaseVideoDecoder(mHandle);
	}
	
	public synchronized boolean decode(byte[] inBuf,int inSize,byte[] outBuf,int[] outSize)
	{
		// A zero or negative native result becomes false.
		return MediaDecEnc.nativeDecodeVideo(mHandle,inBuf,inSize,outBuf,outSize) > 0;
	}
}
