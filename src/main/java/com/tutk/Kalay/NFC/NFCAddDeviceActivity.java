/*
 * Collects a camera security code, a nickname and Wi-Fi credentials, then starts
 * NFCConnectActivity with them and passes its successful result back to whoever started this
 * screen. The SSID starts as the phone's current network and can be replaced by one picked in
 * SelectAPActivity, whose result comes back under request code 1; the connect screen uses request
 * code 4. On each resume, if the device has NFC but it is off, an OK/Cancel dialog offers the NFC
 * settings, and declining closes this screen as cancelled.
 */
package com.tutk.Kalay.NFC;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import appteam.WifiAdmin;

import com.tutk.Kalay.general.R;
import com.tutk.P2PCam264.DELUX.Custom_OkCancle_Dialog;
import com.tutk.P2PCam264.DELUX.SelectAPActivity;

public class NFCAddDeviceActivity extends Activity implements Custom_OkCancle_Dialog.OkCancelDialogListener {
    private Button btnConnect;
    private EditText edtWifiPWD, mSecurityEdtTxt, mNameEdtTxt;
    private TextView tvSSID, tvErr;
    private ScrollView mScrollView;
    /**
     * Null when the device has no NFC hardware, which onResume checks before using it.
     */
    private NfcAdapter mNfcAdapter;
 
    private LinearLayout layoutErr;
    /**
     * Shared by both password-field listeners to post their delayed scrolls on the main thread.
     */
    private Handler handler = new Handler();
    private WifiAdmin mWifiAdmin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        TextView tv=(TextView) findViewById(R.id.bar_text);
        tv.setText(this.getText(R.string.txtAddCamera));
        setContentView(R.layout.add_device_nfc);

        
        layoutErr = (LinearLayout) findViewById(R.id.layoutErr);
        mSecurityEdtTxt = (EditText) findViewById(R.id.edtSecurityCode);
        mNameEdtTxt = (EditText) findViewById(R.id.edtNickName);
        edtWifiPWD = (EditText) findViewById(R.id.edtWifiPWD);
        tvSSID = (TextView) findViewById(R.id.tvSSID);
        tvErr = (TextView) findViewById(R.id.tvErr);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        mScrollView = (ScrollView) findViewById(R.id.uidlayout);
        
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		mWifiAdmin = new WifiAdmin(this);
        // Without a Wi-Fi connection the SSID label keeps its layout text until the user picks a
        // network.
        if (mWifiAdmin.isWifi())
        {
        	// Strips every double quote, so a value of "Home" in quotes is shown as Home.
        	String ssid = mWifiAdmin.getSSID().toString().replace("\"", "");
         	tvSSID.setText(ssid);
        }
        
        setFocusOnEdit();

        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the security code is trimmed, so a nickname of only spaces passes the empty
                // check below while a code of only spaces does not.
                String view_pwd = mSecurityEdtTxt.getText().toString()
                        .trim();
                String name = mNameEdtTxt.getText().toString();
                String ssid = tvSSID.getText().toString();
                String wifi_pwd  = edtWifiPWD.getText().toString();
                // Checks run in order and only the first failure is shown; an empty Wi-Fi password
                // is allowed.
                if (view_pwd.length() == 0) {
                    tvErr.setText(getText(R.string.tips_dev_security_code));
                    layoutErr.setVisibility(View.VISIBLE);
                }
                else if (name.length() == 0) {
                    tvErr.setText(getText(R.string.tips_camera_name));
                    layoutErr.setVisibility(View.VISIBLE);
                }
                else {
 
                        Intent intent = new Intent(
                                NFCAddDeviceActivity.this,
                                NFCConnectActivity.class);
                        intent.putExtra("dev_pwd", view_pwd);
                        intent.putExtra("name", name);
                        intent.putExtra("ssid", ssid);
                        intent.putExtra("wifi_pwd", wifi_pwd);
                        // Request code 4 is matched in onActivityResult to forward the connect
                        // screen's result.
                        startActivityForResult(intent, 4);
 
                }
            }
        });
    }
	
	protected void onResume() {
		super.onResume();		
		// Registered again on every resume, so the dialog's ok and cancel calls reach this
		// activity.
		Custom_OkCancle_Dialog.SetDialogListener(this);		
		// This check runs on every resume, so the dialog shows again on return from NFC settings
		// if NFC is still off. A device without NFC has no adapter and no settings to open.
		if(mNfcAdapter != null && !mNfcAdapter.isEnabled()) {			
			showNFCEnableDialog();			
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the network picker started by tapping the SSID label; a null SSID leaves the
		// label unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String WiFiSSID = data.getStringExtra("SSID");
                if(WiFiSSID != null)                    
                    tvSSID.setText(WiFiSSID);
			}

		} else if(requestCode == 4) {
			if (resultCode == RESULT_OK) {
				Intent resultIntent = new Intent();
				// Copies every extra from the connect screen's result, then closes so the caller
				// receives it; a non-OK result keeps this form open.
				resultIntent.putExtras(data.getExtras());
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		}
	}
	private void setFocusOnEdit() {
		edtWifiPWD.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					// Waits 350 ms, then scrolls by the full display height, a larger offset than
					// the visible area, so the form moves toward its bottom where the password
					// field sits.
					handler.postDelayed(new Runnable() {		 
				        @Override 
				        public void run() { 
				            DisplayMetrics metric = new DisplayMetrics(); 
				            getWindowManager().getDefaultDisplay().getMetrics(metric); 
				            mScrollView.scrollTo(0, metric.heightPixels);
				        } 
				    }, 350);
				}
			}
			
		});
		
		// Tapping a field that already has focus fires no focus change, so the same scroll is also
		// posted on click.
		edtWifiPWD.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {		 
			        @Override 
			        public void run() { 
			            DisplayMetrics metric = new DisplayMetrics(); 
			            getWindowManager().getDefaultDisplay().getMetrics(metric); 
			            mScrollView.scrollTo(0, metric.heightPixels);
			        } 
			    }, 350);
			}
		});
		
		tvSSID.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(NFCAddDeviceActivity.this,
						SelectAPActivity.class);                
                // The current label text goes to the picker under the key ssid.
                intent.putExtra("ssid", tvSSID.getText().toString());
                startActivityForResult(intent, 1);
			}
		});
	}
	
	private void showNFCEnableDialog() {		
		Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(this, getText(R.string.alert_device_nfc_open).toString());
	    dlg.setCanceledOnTouchOutside(true);
	    // Animation comes from the setting_dailog_animstyle style; tapping outside dismisses the
	    // dialog.
	    dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	    dlg.show();	     	    
	}

	@Override
	public void ok() {
		// Opens the system NFC settings; this screen stays open, and the next resume checks NFC
		// again.
		Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);		
	    startActivity(intent);
	}
	
	@Override
	public void cancel() {
		// Declining to enable NFC ends this screen with RESULT_CANCELED for the caller.
		setResult(RESULT_CANCELED); 
		finish();
	}

}
