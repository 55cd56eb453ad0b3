/*
 * Reads the WiFi scan results once at creation into a list that backs a single-choice list view.
 * It pre-checks the network passed in and returns the one the user taps.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** Lists the WiFi networks the phone sees; the chosen one's SSID is the result (extra "SSID"). */
public class SelectAPActivity extends ListActivity {

	/**
	 * List positions index this list directly, so it must keep the adapter's order.
	 */
	private List<String> mSSIDs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		for (ScanResult result : wifiManager.getScanResults()) {
			// Entries with an empty SSID are skipped. A network heard from several access points
			// appears only once.
			if (result.SSID.length() > 0 && !mSSIDs.contains(result.SSID))
				mSSIDs.add(result.SSID);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mSSIDs));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The incoming key is "ssid" while the result key is "SSID". A missing or unlisted name
		// gives -1, and then no row is checked.
		int current = mSSIDs.indexOf(getIntent().getStringExtra("ssid"));
		if (current >= 0)
			getListView().setItemChecked(current, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("SSID", mSSIDs.get(position)));
		finish();
	}
}
