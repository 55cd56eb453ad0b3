/*
 * Each codec is used in three steps: create it, pass the returned long handle to encode or decode
 * calls, then release that handle. The library loads when the class initializes. A load failure is
 * only printed, so a later native call throws UnsatisfiedLinkError.
 */
package com.tutk.media;

/** The Java side of the native codec library. */
public class MediaDecEnc {

	public static native long nativeCreateAudioDecoder(int codec, int sampleRate, int sampleFmt, int channelFmt);

	public static native void nativeReleaseAudioDecoder(long handle);

	public static native int nativeDecodeAudio(long handle, byte[] in, int inSize, byte[] out);

	public static native long nativeCreateAudioEncoder(int codec, int sampleRate, int sampleFmt, int channelFmt);

	public static native void nativeReleaseAudioEncoder(long handle);

	public static native int nativeEncodeAudio(long handle, byte[] in, int inSize, byte[] out);

	public static native long nativeCreateVideoDecoder(int codec);

	public static native void nativeReleaseVideoDecoder(long handle);

	public static native int nativeDecodeVideo(long handle, byte[] in, int inSize, byte[] out, int[] outSize);

	static {
		try {
			System.loadLibrary("MediaDecEnc");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
