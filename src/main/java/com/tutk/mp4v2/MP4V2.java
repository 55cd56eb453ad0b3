/*
 * Feeds video and audio samples to a native recorder through one handle that Open sets. Open must
 * come first, since mHandle stays 0 until then and every other call passes it on. Only the two
 * write methods are synchronized, so video and audio threads can write in turn while the other
 * calls must be ordered by the caller.
 */
package com.tutk.mp4v2;

public class MP4V2 {
	private long mHandle;
	
	public void SetVideoTrack(int width,int height)
	{
		nativeSetVideoTrack(mHandle, width, height);
	}
	
	public void SetAudioTrack(int channels,int samplerate)
	{
		nativeSetAudioTrack(mHandle, channels, samplerate);
	}
	
	
	public void Open(String filename)
	{
		mHandle=nativeOpen(filename);
	}
	
	public void Close()
	{
		nativeClose(mHandle);
	}
	
	public synchronized void WriteVideo(byte[] buf,int size,int timestamp)
	{
		nativeWriteH264Video(mHandle,buf,size,timestamp);
	}
	
	public synchronized void WriteAudio(byte[] buf,int size,int timestamp)
	{
		nativeWriteH264Audio(mHandle,buf,size,timestamp);
	}
	
	public long GetVideoTimeStamp() {
		return nativeGetVideoTimeStamp(mHandle);
	}

	public long GetAudioTimeStamp() {
		return nativeGetAudioTimeStamp(mHandle);
	}
	
	private native boolean nativeSetVideoTrack(long handle ,int width,int height);
	private native boolean nativeSetAudioTrack(long handle ,int channels,int samplerate);
	private native long nativeGetVideoTimeStamp(long nHandle);

	private native long nativeGetAudioTimeStamp(long nHandle);
	
	private native long nativeOpen(String filename);
	private native void nativeClose(long handle);
	
	private native void nativeWriteH264Video(long handle ,byte[] buf,int size,int timestamp);
	private native void nativeWriteH264Audio(long handle ,byte[] buf,int size,int timestamp);
	
	static {
		try {
			// A failed load is only printed, so the class still loads and the first native call
			// then throws UnsatisfiedLinkError.
			System.loadLibrary("LocalRecord");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
