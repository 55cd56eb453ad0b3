package com.tutk.Kalay.NFC;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Plain stand-in for the camera's NFC tag, a device: an NDEF tag that holds a message and takes
 * what is written to it, or refuses every write.
 */
public class StandInTag implements InvocationHandler {

	/** What the tag holds; a write that is taken replaces it. */
	public volatile NdefMessage message;
	public final Tag tag;
	private final boolean refuseWrite;

	public StandInTag(NdefMessage message, boolean refuseWrite) {
		this.message = message;
		this.refuseWrite = refuseWrite;
		Bundle extras = new Bundle();
		extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
		extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
		extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class }, this);
		tag = new Tag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.NDEF }, new Bundle[] { extras }, 1, 1L, service);
		// Robolectric's connect() only sets a flag, so the tag is marked connected here.
		tag.setConnectedTechnology(TagTechnology.NDEF);
	}

	/** The intent that the NFC service delivers when this tag is touched. */
	public Intent discovered(String mimeType) {
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mimeType).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "isTagUpToDate":
		case "isNdef":
			return true;
		case "ndefWrite":
			if (refuseWrite)
				return -1; // ErrorCodes.ERROR_IO
			message = (NdefMessage) args[1];
			return 0;
		default:
			Class<?> type = method.getReturnType();
			return type == boolean.class ? false : type == int.class ? 0 : null;
		}
	}
}
