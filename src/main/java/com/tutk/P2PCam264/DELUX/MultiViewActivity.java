/*
 * Each create rebuilds a shared static camera list from the device table and shows the names one
 * per line. A camera that the NFC add screen returns is appended to the list.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tutk.Kalay.NFC.NFCAddDeviceActivity;
import com.tutk.Kalay.general.R;
import com.tutk.P2PCam264.MyCamera;

import general.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/** The launcher: the cameras already added, and the way to add one by NFC. */
public class MultiViewActivity extends Activity {

	/**
	 * This list is public and static, so it outlives the activity and is shared with other
	 * screens. Each onCreate rebuilds it.
	 */
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();

	private static final int REQUEST_ADD_CAMERA = 0;

	private TextView tvCameras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_view);
		tvCameras = (TextView) findViewById(R.id.tvCameras);

		// Clearing first stops a recreated activity from listing the saved cameras twice.
		CameraList.clear();
		DatabaseManager dbManager = new DatabaseManager(this);
		// The columns are read by index in the order MyCamera's constructor takes them. Sorting by
		// _id keeps the cameras in the order they were added.
		Cursor cursor = dbManager.getReadableDatabase().query(DatabaseManager.TABLE_DEVICE,
				new String[] { "dev_nickname", "dev_uid", "view_acc", "view_pwd" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			CameraList.add(new MyCamera(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		dbManager.close();
		showCameras();

		findViewById(R.id.btnAddCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MultiViewActivity.this, NFCAddDeviceActivity.class), REQUEST_ADD_CAMERA);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the add screen is used. The camera goes into the in-memory
		// list here, and nothing is written to the database.
		if (requestCode == REQUEST_ADD_CAMERA && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			CameraList.add(new MyCamera(extras.getString("dev_nickname"), extras.getString("dev_uid"),
					extras.getString("view_acc"), extras.getString("view_pwd")));
			showCameras();
		}
	}

	private void showCameras() {
		StringBuilder names = new StringBuilder();
		for (MyCamera camera : CameraList) {
			names.append(camera.getName()).append('\n');
		}
		// Trim drops the last newline, so "Porch\nGarage\n" shows as "Porch\nGarage". An empty
		// list shows nothing.
		tvCameras.setText(names.toString().trim());
	}
}
