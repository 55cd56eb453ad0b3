/*
 * Drives the NFC add-camera form with NFC present and switched on and the phone on a WiFi network
 * named HomeNet. It checks the order of the form's field checks, the intent and result exchanged
 * with NFCConnectActivity, and the round trip through the network picker. It also checks the
 * prompt shown when NFC is off and that a phone without NFC hardware still gets the form.
 */
package com.tutk.Kalay.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.Kalay.general.R;
import com.tutk.P2PCam264.DELUX.SelectAPActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NFCAddDeviceActivityTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void wifiAndNfc() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// A connected TYPE_WIFI network passes any check of the active network's type, such as
		// WifiAdmin.isWifi.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setSSID("HomeNet");
		((ShadowNfcAdapter) shadowOf(NfcAdapter.getDefaultAdapter(context))).setEnabled(true);
	}

	/**
	 * Reads the shown text of any TextView, EditText included, by id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void formChecksOneFieldAtATimeThenStartsConnect() {
		NFCAddDeviceActivity activity = Robolectric.setupActivity(NFCAddDeviceActivity.class);
		assertEquals("HomeNet", text(activity, R.id.tvSSID));
		View connect = activity.findViewById(R.id.btnConnect);
		connect.performClick();
		// With every field empty, the first error reported is about the security code.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutErr).getVisibility());
		assertEquals(activity.getString(R.string.tips_dev_security_code), text(activity, R.id.tvErr));

		((EditText) activity.findViewById(R.id.edtSecurityCode)).setText(" 123456 ");
		// The security code is entered with surrounding spaces, and the dev_pwd extra later shows
		// it trimmed. The nickname is now the next missing field.
		connect.performClick();
		assertEquals(activity.getString(R.string.tips_camera_name), text(activity, R.id.tvErr));

		((EditText) activity.findViewById(R.id.edtNickName)).setText("Porch");
		((EditText) activity.findViewById(R.id.edtWifiPWD)).setText("secret");
		connect.performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The connect screen is started for a result with request code 4. The form's values travel
		// as the dev_pwd, name, ssid and wifi_pwd extras.
		assertEquals(4, started.requestCode);
		assertEquals(NFCConnectActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("123456", started.intent.getStringExtra("dev_pwd"));
		assertEquals("Porch", started.intent.getStringExtra("name"));
		assertEquals("HomeNet", started.intent.getStringExtra("ssid"));
		assertEquals("secret", started.intent.getStringExtra("wifi_pwd"));

		Intent result = new Intent().putExtra("dev_uid", "UID1").putExtra("db_id", 7L);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A successful reply closes the form and passes the dev_uid and db_id extras on in its own
		// RESULT_OK result.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("UID1", shadowOf(activity).getResultIntent().getStringExtra("dev_uid"));
		assertEquals(7L, shadowOf(activity).getResultIntent().getLongExtra("db_id", 0));
	}

	@Test
	public void picksANetworkFromTheScanResults() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ScanResult home = new ScanResult(), office = new ScanResult();
		home.SSID = "HomeNet";
		office.SSID = "Office";
		shadowOf(wifi).setScanResults(Arrays.asList(home, office));
		NFCAddDeviceActivity activity = Robolectric.setupActivity(NFCAddDeviceActivity.class);
		// Tapping the SSID label opens the picker with request code 1 and passes the current
		// network as the "ssid" extra.
		activity.findViewById(R.id.tvSSID).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals("HomeNet", started.intent.getStringExtra("ssid"));

		// The picker is built from the intent the form started, so it receives the same extra.
		SelectAPActivity picker = Robolectric.buildActivity(SelectAPActivity.class, started.intent).setup().get();
		ListView list = picker.getListView();
		assertEquals(2, list.getCount());
		// HomeNet was passed in as the current network, so it is pre-checked at position 0.
		assertEquals(0, list.getCheckedItemPosition());
		list.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// Robolectric does not route results between activities, so the picker's code and data are
		// handed to the form directly.
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Office", text(activity, R.id.tvSSID));
	}

	/**
	 * With NFC switched off the form opens a prompt, and this test checks both of the prompt's
	 * buttons.
	 */
	@Test
	public void nfcOffAsksToOpenSettingsOrCloses() {
		((ShadowNfcAdapter) shadowOf(NfcAdapter.getDefaultAdapter(context))).setEnabled(false);
		ActivityController<NFCAddDeviceActivity> controller = Robolectric.buildActivity(NFCAddDeviceActivity.class).setup();
		NFCAddDeviceActivity activity = controller.get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.alert_device_nfc_open), ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
		// OK opens the system NFC settings screen.
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// Coming back from settings with NFC still off shows the prompt again. Cancel then closes
		// the form with RESULT_CANCELED.
		controller.pause().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void withoutNfcHardwareTheFormStillShows() {
		// Without NFC hardware the default adapter is null, yet no dialog opens and the form fills
		// as usual.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		NFCAddDeviceActivity activity = Robolectric.setupActivity(NFCAddDeviceActivity.class);
		assertNull(NfcAdapter.getDefaultAdapter(activity));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("HomeNet", text(activity, R.id.tvSSID));
		((EditText) activity.findViewById(R.id.edtSecurityCode)).setText("123456");
		((EditText) activity.findViewById(R.id.edtNickName)).setText("Porch");
		activity.findViewById(R.id.btnConnect).performClick();
		Intent connect = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The connect screen is run through its whole lifecycle with no adapter, and the test
		// passes only if no step throws.
		Robolectric.buildActivity(NFCConnectActivity.class, connect).setup().pause().stop().destroy();
	}
}
