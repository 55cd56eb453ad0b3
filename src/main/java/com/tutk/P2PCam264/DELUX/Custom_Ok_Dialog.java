package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.Kalay.general.R;

/** A message with one button, which dismisses the dialog and tells the registered listener. */
public class Custom_Ok_Dialog extends Dialog implements View.OnClickListener {

	public interface DialogListener {
		void click(int request);
	}

	/** Shown for failures, after which the screen closes; any request but 0 asks for that. */
	private static final int REQUEST_CLOSE = 1;

	private static DialogListener mListener;

	public Custom_Ok_Dialog(Context context, String message, String buttonText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.txtMessage)).setText(message);
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setText(buttonText);
		btnOK.setOnClickListener(this);
		findViewById(R.id.btnCancel).setVisibility(View.GONE);
	}

	public static void registDialogListener(DialogListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null)
			mListener.click(REQUEST_CLOSE);
	}
}
