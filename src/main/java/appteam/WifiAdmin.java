package appteam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiAdmin {

	private ConnectivityManager mConnectivityManager;
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** True when the active network is WiFi. */
	public boolean isWifi() {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The connected network's SSID as WifiManager reports it, in quotes. */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}
}
