/*
 * Opens device.db at schema version 1 and creates the device table the first time the file is
 * made. addDevice inserts one camera row through a writable connection and then closes that
 * connection.
 */
package general;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

	public static final String TABLE_DEVICE = "device";

	public DatabaseManager(Context context) {
		// onCreate runs only when device.db is first created, so table changes made there do not
		// reach a file that already exists.
		super(context, "device.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT gives each new row a larger _id than any row before it, which lets a sort
		// by _id list cameras in insertion order.
		db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT, "
				+ "dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER, camera_channel INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves a camera and returns its row id. */
	public long addDevice(String dev_nickname, String dev_uid, String dev_name, String dev_pwd, String view_acc, String view_pwd,
			int event_notification, int camera_channel) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", dev_nickname);
		values.put("dev_uid", dev_uid);
		values.put("dev_name", dev_name);
		values.put("dev_pwd", dev_pwd);
		values.put("view_acc", view_acc);
		values.put("view_pwd", view_pwd);
		values.put("event_notification", event_notification);
		values.put("camera_channel", camera_channel);
		SQLiteDatabase db = getWritableDatabase();
		// insert returns -1 instead of throwing when the row cannot be written, so callers receive
		// -1 as the id.
		long id = db.insert(TABLE_DEVICE, null, values);
		db.close();
		return id;
	}
}
