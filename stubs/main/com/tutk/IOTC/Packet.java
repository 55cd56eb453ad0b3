package com.tutk.IOTC;

/**
 * Replacement for the camera SDK's Packet, which can't be had: byte order helpers.
 */
public class Packet {

	/** The four bytes of value, least significant first. */
	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}
}
