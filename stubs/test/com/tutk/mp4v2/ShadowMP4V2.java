package com.tutk.mp4v2;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native recorder library LocalRecord, which can't be had: a Robolectric
 * shadow of MP4V2 that appends each frame to the file and keeps the last timestamps.
 */
@Implements(MP4V2.class)
public class ShadowMP4V2 {

	private FileOutputStream out;
	private long videoTimeStamp;
	private long audioTimeStamp;

	@Implementation
	protected long nativeOpen(String filename) throws IOException {
		out = new FileOutputStream(filename);
		return System.identityHashCode(out) | 1L;
	}

	@Implementation
	protected boolean nativeSetVideoTrack(long handle, int width, int height) {
		return true;
	}

	@Implementation
	protected boolean nativeSetAudioTrack(long handle, int channels, int samplerate) {
		return true;
	}

	@Implementation
	protected void nativeWriteH264Video(long handle, byte[] buf, int size, int timestamp) throws IOException {
		out.write(buf, 0, size);
		videoTimeStamp = timestamp;
	}

	@Implementation
	protected void nativeWriteH264Audio(long handle, byte[] buf, int size, int timestamp) throws IOException {
		out.write(buf, 0, size);
		audioTimeStamp = timestamp;
	}

	@Implementation
	protected long nativeGetVideoTimeStamp(long handle) {
		return videoTimeStamp;
	}

	@Implementation
	protected long nativeGetAudioTimeStamp(long handle) {
		return audioTimeStamp;
	}

	@Implementation
	protected void nativeClose(long handle) throws IOException {
		out.close();
	}
}
