package com.tutk.media;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native codec library, which can't be had: a Robolectric shadow of
 * MediaDecEnc. Each create gives a new handle; decode and encode copy the input to the output.
 */
@Implements(MediaDecEnc.class)
public class ShadowMediaDecEnc {

	private static final AtomicLong lastHandle = new AtomicLong();
	private static final Set<Long> handles = ConcurrentHashMap.newKeySet();

	private static long create() {
		long handle = lastHandle.incrementAndGet();
		handles.add(handle);
		return handle;
	}

	private static int copy(long handle, byte[] in, int inSize, byte[] out) {
		if (!handles.contains(handle))
			return -1;
		System.arraycopy(in, 0, out, 0, inSize);
		return inSize;
	}

	@Implementation
	protected static long nativeCreateAudioDecoder(int codec, int sampleRate, int sampleFmt, int channelFmt) {
		return create();
	}

	@Implementation
	protected static long nativeCreateAudioEncoder(int codec, int sampleRate, int sampleFmt, int channelFmt) {
		return create();
	}

	@Implementation
	protected static long nativeCreateVideoDecoder(int codec) {
		return create();
	}

	@Implementation
	protected static void nativeReleaseAudioDecoder(long handle) {
		handles.remove(handle);
	}

	@Implementation
	protected static void nativeReleaseAudioEncoder(long handle) {
		handles.remove(handle);
	}

	@Implementation
	protected static void nativeReleaseVideoDecoder(long handle) {
		handles.remove(handle);
	}

	@Implementation
	protected static int nativeDecodeAudio(long handle, byte[] in, int inSize, byte[] out) {
		return copy(handle, in, inSize, out);
	}

	@Implementation
	protected static int nativeEncodeAudio(long handle, byte[] in, int inSize, byte[] out) {
		return copy(handle, in, inSize, out);
	}

	@Implementation
	protected static int nativeDecodeVideo(long handle, byte[] in, int inSize, byte[] out, int[] outSize) {
		outSize[0] = copy(handle, in, inSize, out);
		return outSize[0];
	}
}
