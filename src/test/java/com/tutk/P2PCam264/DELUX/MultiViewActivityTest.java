/*
 * Checks that the launcher lists a camera saved before it starts, opens the NFC add screen, and
 * appends the camera that screen returns.
 */
package com.tutk.P2PCam264.DELUX;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tutk.Kalay.NFC.NFCAddDeviceActivity;
import com.tutk.Kalay.general.R;

import general.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {

	@Test
	public void showsSavedCamerasAndAddsTheOneReturned() {
		// The camera is saved before the activity is built, so the query in onCreate picks it up.
		new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Porch", "UID0000000000001", "", "", "admin", "pw", 3, 0);
		MultiViewActivity activity = Robolectric.setupActivity(MultiViewActivity.class);
		TextView tvCameras = activity.findViewById(R.id.tvCameras);
		assertEquals("Porch", tvCameras.getText().toString());
		// CameraList is static, so index 0 holds this camera only because onCreate cleared the
		// list first.
		assertEquals("UID0000000000001", MultiViewActivity.CameraList.get(0).getUID());

		activity.findViewById(R.id.btnAddCamera).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NFCAddDeviceActivity.class.getName(), started.getComponent().getClassName());

		Intent result = new Intent().putExtra("dev_nickname", "Garage").putExtra("dev_uid", "UID0000000000002")
				.putExtra("view_acc", "admin").putExtra("view_pwd", "pw2");
		// Robolectric does not deliver results by itself, so the reply is passed to
		// onActivityResult directly.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
		assertEquals(2, MultiViewActivity.CameraList.size());
		assertEquals("UID0000000000002", MultiViewActivity.CameraList.get(1).getUID());
		// Names are joined by newlines in list order, and trimming leaves no trailing newline.
		assertEquals("Porch\nGarage", tvCameras.getText().toString());
	}
}
