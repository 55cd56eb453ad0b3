/*
 * Runs NFCConnectActivity against tags built here, with Camera.ONLINE deciding which UIDs count as
 * reachable and a push object collecting the UIDs registered with it. Each test starts the screen
 * with the extras the add form sends, delivers a tag intent and lets the main looper run. The
 * cases are a camera already online, one that first needs the WiFi details written to its tag,
 * leaving before that write, a tag that refuses writes, a camera already listed, and tags of the
 * wrong kind.
 */
package com.tutk.Kalay.NFC;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.Kalay.general.R;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.MyCamera;

import general.DatabaseManager;
import general.StandInPushServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NFCConnectActivityTest {

	private static final String UID = "ABCD1234EFGH5678";

	private Context context = RuntimeEnvironment.getApplication();
	private StandInPushServer push;
	private ActivityController<NFCConnectActivity> controller;

	/**
	 * CameraList is static and may still hold entries from earlier tests, so it is emptied before
	 * the screen starts.
	 */
	@Before
	public void start() throws Exception {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		((ShadowNfcAdapter) shadowOf(NfcAdapter.getDefaultAdapter(context))).setEnabled(true);
		MultiViewActivity.CameraList.clear();
		push = new StandInPushServer(context);
		Intent intent = new Intent().putExtra("dev_pwd", "123456").putExtra("name", "Porch").putExtra("ssid", "HomeNet")
				.putExtra("wifi_pwd", "secret");
		controller = Robolectric.buildActivity(NFCConnectActivity.class, intent).setup();
	}

	@After
	public void stop() {
		push.stop();
		// ONLINE is static as well; clearing it stops one test's reachable cameras from leaking
		// into the next.
		Camera.ONLINE.clear();
	}

	/** A text record: status byte, language code, the 10 header bytes (command at 5), then text. */
	private static NdefRecord record(String language, int command, String text) {
		byte[] code = language.getBytes(US_ASCII), data = text.getBytes(US_ASCII);
		// For "en" and "info" the payload is 1 + 2 + 10 + 4 = 17 bytes.
		byte[] payload = new byte[1 + code.length + 10 + data.length];
		payload[0] = (byte) code.length;
		System.arraycopy(code, 0, payload, 1, code.length);
		// With "en" the header starts at 3, so the command lands at 8; with "en-US" it lands at
		// 11.
		payload[1 + code.length + 5] = (byte) command;
		// The text starts right after the header, at 11 + 2 = 13 for "en".
		System.arraycopy(data, 0, payload, 11 + code.length, data.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
	}

	private static StandInTag cameraTag(String language, String uid, boolean refuseWrite) {
		// The four records are command 1 with "info", command 2 with the UID, an empty text/plain
		// MIME record, and command 4 with no text.
		return new StandInTag(new NdefMessage(record(language, 1, "info"), record(language, 2, uid),
				NdefRecord.createMime("text/plain", new byte[0]), record(language, 4, "")), refuseWrite);
	}

	/** Runs the main looper, a second of its time at a step, until done or 3 s have passed. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Each step moves the main looper a simulated second so delayed posts fire, then sleeps 10
		// ms of real time so worker threads can progress. A condition that stays false runs all
		// 300 steps.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(10);
		}
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
	}

	private long savedRows() {
		DatabaseManager db = new DatabaseManager(context);
		long rows = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), DatabaseManager.TABLE_DEVICE);
		db.close();
		return rows;
	}

	@Test
	public void onlineCameraIsSavedRegisteredAndReturned() throws Exception {
		Camera.ONLINE.add(UID);
		NFCConnectActivity activity = controller.get();
		// discovered builds the tag-discovery intent with the given MIME type, and newIntent hands
		// it to the running screen.
		controller.newIntent(cameraTag("en-US", UID, false).discovered("text/plain"));
		await(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bundle result = shadowOf(activity).getResultIntent().getExtras();
		assertEquals(UID, result.getString("dev_uid"));
		assertEquals("Porch", result.getString("dev_nickname"));
		assertEquals("admin", result.getString("view_acc"));
		assertEquals("123456", result.getString("view_pwd"));
		// The -1 default makes a missing camera_channel fail the test instead of reading as 0.
		assertEquals(0, result.getInt("camera_channel", -1));
		DatabaseManager db = new DatabaseManager(context);
		// The row named by db_id must hold the same four values the result carries.
		Cursor row = db.getReadableDatabase().rawQuery(
				"SELECT dev_nickname, dev_uid, view_acc, view_pwd FROM device WHERE _id = ?",
				new String[] { String.valueOf(result.getLong("db_id")) });
		assertTrue(row.moveToFirst());
		assertEquals(Arrays.asList("Porch", UID, "admin", "123456"),
				Arrays.asList(row.getString(0), row.getString(1), row.getString(2), row.getString(3)));
		row.close();
		db.close();
		// The push object must receive a registration for this UID within 5 s.
		assertEquals(UID, push.uids.poll(5, TimeUnit.SECONDS));
		assertEquals(context.getString(R.string.tips_add_camera_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraOffTheNetworkGetsTheWifiThenIsSaved() throws Exception {
		NFCConnectActivity activity = controller.get();
		StandInTag tag = cameraTag("en", UID, false);
		NdefMessage read = tag.message;
		controller.newIntent(tag.discovered("text/plain"));
		// The screen writes the tag as a new message object, so the test waits for the reference
		// to change.
		await(() -> tag.message != read);

		NdefRecord[] written = tag.message.getRecords();
		assertEquals(4, written.length);
		assertArrayEquals(read.getRecords()[1].getPayload(), written[1].getPayload());
		byte[] payload = written[2].getPayload();
		// The third record now carries NFC_SET_WIFI at the command offset, which is found from the
		// length byte at payload[0].
		assertEquals(NFCConnectActivity.NFC_SET_WIFI, payload[1 + payload[0] + 5]);
		// The payload ends in 98 bytes: the SSID zero-padded from byte 0, the WiFi password
		// zero-padded from byte 32, then 1 at byte 96 and 4 at byte 97.
		byte[] wifi = new byte[98];
		System.arraycopy("HomeNet".getBytes(US_ASCII), 0, wifi, 0, 7);
		System.arraycopy("secret".getBytes(US_ASCII), 0, wifi, 32, 6);
		wifi[96] = 1;
		wifi[97] = 4;
		assertArrayEquals(wifi, Arrays.copyOfRange(payload, payload.length - 98, payload.length));
		// The mask stays shown while the camera is still unreachable.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMask).getVisibility());

		Camera.ONLINE.add(UID);
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(UID, shadowOf(activity).getResultIntent().getStringExtra("dev_uid"));
		// Once the camera is reachable, the screen finishes with its UID and exactly one saved
		// row.
		assertEquals(1, savedRows());
	}

	@Test
	public void leavingBeforeTheWriteWritesAndSavesNothing() throws Exception {
		StandInTag tag = cameraTag("en", UID, false);
		NdefMessage read = tag.message;
		// The uptime at the moment of the touch is the base for the 10 s check below.
		long touched = SystemClock.uptimeMillis();
		controller.newIntent(tag.discovered("text/plain"));
		// Waits, with the clock held, until session result 4 has put the tag write 10 s off.
		for (int i = 0; i < 300 && shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() < touched + 10000; i++) {
			// idle runs only the tasks already due and does not move the clock, so the delayed
			// write gets scheduled but does not run.
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The screen is destroyed while the write is still pending.
		controller.pause().stop().destroy();
		Camera.ONLINE.add(UID);
		// The camera comes online after that, and 300 simulated seconds later nothing may have
		// changed.
		await(() -> tag.message != read);
		// assertSame shows the tag still holds the exact message it was read with, so nothing was
		// written.
		assertSame(read, tag.message);
		assertEquals(0, savedRows());
	}

	@Test
	public void refusedWriteAsksToCheckTheDevice() throws Exception {
		NFCConnectActivity activity = controller.get();
		// A tag that refuses writes, for a camera that is not online, must end in the check-device
		// prompt.
		controller.newIntent(cameraTag("en", UID, true).discovered("text/plain"));
		String check = context.getString(R.string.tips_please_check_dev);
		// The test waits for that particular message, not just for any dialog.
		await(() -> ShadowDialog.getLatestDialog() != null && check.equals(message(ShadowDialog.getLatestDialog())));
		assertEquals(check, message(ShadowDialog.getLatestDialog()));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutMask).getVisibility());
	}

	@Test
	public void duplicatedCameraIsNotConnected() throws Exception {
		Camera.ONLINE.add(UID);
		// The listed UID is in lower case, so the test passes only if the duplicate check ignores
		// case.
		MultiViewActivity.CameraList.add(new MyCamera("Porch", UID.toLowerCase(), "admin", "123456"));
		NFCConnectActivity activity = controller.get();
		controller.newIntent(cameraTag("en", UID, false).discovered("text/plain"));
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.tips_add_camera_duplicated), message(dialog));
		// Running all 300 simulated seconds shows that the prompt alone does not close the screen.
		await(() -> false);
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.btnOK).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals(0, savedRows());
	}

	@Test
	public void otherMimeTypeOrTagWithoutNdefConnectsNothing() throws Exception {
		Camera.ONLINE.add(UID);
		NFCConnectActivity activity = controller.get();
		// A text/x-other tag is ignored even though its camera is online.
		controller.newIntent(cameraTag("en", UID, false).discovered("text/x-other"));
		// This mock tag offers only NFC-A and no NDEF technology, yet it is delivered under the
		// expected MIME type.
		Tag plain = Tag.createMockTag(new byte[] { 1 }, new int[] { TagTechnology.NFC_A }, new Bundle[] { new Bundle() }, 1L);
		controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, plain));
		// After 300 simulated seconds the screen is still open and the device table is empty.
		await(() -> false);
		assertFalse(activity.isFinishing());
		assertEquals(0, savedRows());
	}
}
