/*
 * Sends one GET registration request on its own thread once started, then logs the status and the
 * reply body. Any failure is logged and swallowed, including an HTTP error status, which makes
 * getInputStream throw. Callers get nothing back.
 */
package general;

import android.content.Context;

import com.tutk.Kalay.general.R;
import com.tutk.Logger.Glog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Registers a camera's UID for push notifications with the push server. */
public class ThreadTPNS extends Thread {

	private static final String TAG = "ThreadTPNS";

	private String mServer;
	private String mUID;
	private int mType;

	public ThreadTPNS(Context context, String uid, int type) {
		mServer = context.getString(R.string.tpns_server);
		mUID = uid;
		mType = type;
	}

	@Override
	public void run() {
		try {
			// For uid "AB 1" and type 3, the server URL gets "?cmd=reg&uid=AB+1&type=3";
			// URLEncoder turns the space into "+".
			URL url = new URL(mServer + "?cmd=reg&uid=" + URLEncoder.encode(mUID, "UTF-8") + "&type=" + mType);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both limits are 10 s, so a server that never answers ends the thread with a logged
			// timeout.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			String answer = new String(in.readAllBytes(), "UTF-8");
			in.close();
			Glog.I(TAG, "register " + mUID + ": " + conn.getResponseCode() + " " + answer);
		} catch (Exception e) {
			Glog.I(TAG, "register " + mUID + " failed: " + e);
		}
	}
}
