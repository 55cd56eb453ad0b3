/*
 * Builds a dialog with no title from the custom_dialog layout and routes both buttons to one click
 * handler, which closes the dialog before it calls back. The listener is static, so every instance
 * shares it, and only the listener set most recently before a click hears it.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tutk.Kalay.general.R;

/** A message with OK and Cancel; each button dismisses the dialog and tells the registered listener. */
public class Custom_OkCancle_Dialog extends Dialog implements View.OnClickListener {

	public interface OkCancelDialogListener {
		void ok();

		void cancel();
	}

	private static OkCancelDialogListener mListener;

	public Custom_OkCancle_Dialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.txtMessage)).setText(message);
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	public static void SetDialogListener(OkCancelDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// With no listener registered, a click only closes the dialog.
		if (mListener == null)
			return;
		if (v.getId() == R.id.btnOK)
			mListener.ok();
		else
			mListener.cancel();
	}
}
