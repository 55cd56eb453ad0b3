/*
 * A Camera that keeps a display name and a UID; it does not store the account and password
 * arguments.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

public class MyCamera extends Camera {

	private String mName;
	private String mUID;

	public MyCamera(String name, String uid, String acc, String pwd) {
		mName = name;
		mUID = uid;
	}

	public String getName() {
		return mName;
	}

	public String getUID() {
		return mUID;
	}
}
