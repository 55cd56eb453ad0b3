/*
 * Exercises the Java wrappers around native code as they load under Robolectric. It covers a
 * custom command's encoding, audio and video codec round trips, and MP4 recording.
 */
package com.tutk.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tutk.customized.command.CustomCommand;
import com.tutk.mp4v2.MP4V2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeWrappersTest {

	@Test
	public void getIPAddressRequestIsIntZeroLittleEndian() {
		// The request body encodes to four zero bytes.
		assertArrayEquals(new byte[4], CustomCommand.SMsgAVIoctrlGetIPAddressReq.parseContent());
		assertEquals(CustomCommand.IOTYPE_USER_GETIPAddress_REQ + 1, CustomCommand.IOTYPE_USER_GETIPAddress_RESP);
	}

	@Test
	public void audioDecodesAndEncodesEachBuffer() {
		AudioDecoder decoder = new AudioDecoder();
		AudioEncoder encoder = new AudioEncoder();
		assertTrue(decoder.create(0x8B, 8000, 1, 0));
		assertTrue(encoder.create(0x8B, 8000, 1, 0));
		byte[] out = new byte[64];
		for (byte[] in : new byte[][] { { 1, 2, 3 }, { 4, 5, 6, 7, 8 } }) {
			// Each call returns the input length and leaves the input bytes at the start of out,
			// for decode and encode alike. The same out buffer is reused for both inputs.
			assertEquals(in.length, decoder.decode(in, in.length, out));
			assertArrayEquals(in, Arrays.copyOf(out, in.length));
			assertEquals(in.length, encoder.encode(in, in.length, out));
			assertArrayEquals(in, Arrays.copyOf(out, in.length));
		}
		decoder.release();
		encoder.release();
	}

	@Test
	public void videoDecodes() {
		VideoDecoder decoder = new VideoDecoder();
		assertTrue(decoder.create(0x4E));
		int[] outSize = new int[1];
		// decode reports success as a boolean and the output size through outSize[0], which is 4
		// here for a 4-byte input.
		assertTrue(decoder.decode(new byte[] { 0, 0, 1, 0x65 }, 4, new byte[16], outSize));
		assertEquals(4, outSize[0]);
		decoder.release();
	}

	@Test
	public void recordsFramesAndTimestamps() throws Exception {
		File file = File.createTempFile("record", ".mp4");
		MP4V2 mp4 = new MP4V2();
		mp4.Open(file.getPath());
		mp4.SetVideoTrack(640, 480);
		mp4.SetAudioTrack(1, 8000);
		mp4.WriteVideo(new byte[] { 1, 2 }, 2, 100);
		mp4.WriteAudio(new byte[] { 3 }, 1, 120);
		// The second argument is a byte count, so only 4 and 5 from {4, 5, 9} are written.
		mp4.WriteVideo(new byte[] { 4, 5, 9 }, 2, 166);
		// Each track reports the timestamp of its last write: 166 for video and 120 for audio.
		assertEquals(166, mp4.GetVideoTimeStamp());
		assertEquals(120, mp4.GetAudioTimeStamp());
		mp4.Close();
		// The bytes follow call order across both tracks with nothing added: 1 and 2 from the
		// first video write, 3 from the audio write, 4 and 5 from the second video write.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Files.readAllBytes(file.toPath()));
		file.delete();
	}
}
