/*
 * Passes info-level messages to the Android log under the caller's tag.
 */
package com.tutk.Logger;

import android.util.Log;

public class Glog {

	public static void I(String tag, String msg) {
		Log.i(tag, msg);
	}
}
