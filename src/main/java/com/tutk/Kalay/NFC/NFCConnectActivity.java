/*
 * Reads a camera's NFC tag, connects to the camera whose UID the tag holds, and writes back a
 * request carrying the Wi-Fi SSID and password passed in the launching intent. Foreground dispatch
 * sends tag intents to onNewIntent, and NdefReaderTask fills the record fields and mUID before
 * starting a MyCamera session on a worker thread. Session results come back through
 * receiveSessionInfo. Result 4 schedules writeTag on the saved detectTag, using the message from
 * getNdefMsg, and a reconnect after it. Any other result except 1 stores the device with AddCamera
 * and returns it to the caller.
 */
package com.tutk.Kalay.NFC;

import android.app.ActionBar;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.Kalay.general.R;
import com.tutk.Logger.Glog;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.MyCamera;

import general.DatabaseManager;
import general.ThreadTPNS;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets session results from the MyCamera it creates through IRegisterIOTCListener, and dialog
 * button presses through Custom_Ok_Dialog.DialogListener, which onResume registers.
 */
public class NFCConnectActivity extends Activity implements IRegisterIOTCListener,Custom_Ok_Dialog.DialogListener
{
	private static final String TAG = "NFCConnectActivity";
	
    /**
     * Command bytes set in each record header. The reader maps record positions 0, 1 and 3 to the
     * first, second and fourth, and createWiFiRecord sends NFC_SET_WIFI.
     */
    public static final byte NFC_GET_DEVICE_INFO = 0x01;
    public static final byte NFC_GET_UID         = 0x02;
    public static final byte NFC_SET_WIFI        = 0x03;
    public static final byte NFC_GET_WIFI_STATUS = 0x04;

    private final int DIALOG_NFC_TAG = 0;
    /**
     * Placed by createRecord and createWiFiRecord as the first four bytes of every request header,
     * through Packet.intToByteArray_Little.
     */
    private final int NFC_HEADER_KEY = -2109402494;
    
    private final byte NFC_RESP = 0x00;
    private final byte NFC_REQ  = 0x01;

	// NFC
	public static final String MIME_TEXT_PLAIN = "text/plain";
	private NfcAdapter mNfcAdapter;
	
	private MyCamera mCamera = null;
    /**
     * Stays true until the first session result 4 schedules the tag write. After that, a repeated
     * result 4 shows the check-device dialog, and other results no longer vibrate.
     */
    private boolean mIsDetecting = true;
	
	/**
	 * Saved from the tag intent so that the delayed write in receiveSessionInfo goes to the same
	 * tag that was read.
	 */
	private Tag detectTag = null;
	
	private String mUID;
	private String mPwd;
	private String mNickName;
    private String mWiFiSSID;
    private String mWiFiPwd;
    
    /**
     * Raw payloads of records 0, 1 and 3 from the tag, which getNdefMsg writes back unchanged.
     * Each is cleared before a read, so a missing record is replaced by an empty request.
     */
    private byte[] RecordDevInfo;
    private byte[] RecordDevUID;
    private byte[] RecordDevStatus;
    
    /**
     * Only this field's value goes into the result bundle. The encryption byte chosen in
     * createWiFiRecord is a local and is not stored here.
     */
    private int wifi_enc = 4;
    
    private Handler handler = new Handler();
    /**
     * Shared by the start-up task and the task that click schedules. onDestroy cancels it.
     */
    private Timer timer = new Timer();  
    private TimerTask timerTask;
    
	private ImageView img;
	private RelativeLayout layoutMask;
	private AnimationDrawable anim;
	private AudioManager audioManager;
	/**
	 * Ringer mode at creation. onPause restores it, and so does the runnable that onNewIntent
	 * posts 800 ms after muting.
	 */
	private int mRingerMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        TextView tv = (TextView) findViewById(R.id.bar_text);
        tv.setText(getText(R.string.txt_NFC));
        
		this.setContentView(R.layout.nfc_connecting);
		
		img = (ImageView) findViewById(R.id.img);
		
		anim = (AnimationDrawable) img.getBackground();
		anim.start();
		layoutMask = (RelativeLayout) findViewById(R.id.layoutMask);
		
        // createWiFiRecord calls length() and getBytes() on the two Wi-Fi extras, so a tag write
        // needs both of them present.
        mPwd = this.getIntent().getStringExtra("dev_pwd");
        mNickName = this.getIntent().getStringExtra("name");
        mWiFiSSID = this.getIntent().getStringExtra("ssid");
        mWiFiPwd = this.getIntent().getStringExtra("wifi_pwd");
		
		// Null on a device without NFC, which is why onResume and onPause check it.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mRingerMode = audioManager.getRingerMode();
		if (audioManager != null) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			audioManager.setRingerMode(mRingerMode);
		}
			
		// Runs after 7 seconds and posts an empty runnable to the UI thread. handleIntent cancels
		// it as soon as a tag read starts, and onPause cancels it too.
		timerTask = new TimerTask(){  
		  
            @Override  
            public void run() {  
                    runOnUiThread(new Runnable(){  
		  
                        @Override  
                        public void run() {  
                        }
                         
                    });  
            }  
		              
        };
        timer.schedule(timerTask, 7*1000);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Foreground dispatch may only be enabled while resumed, and it is disabled again in
		// onPause, so the two calls must stay paired. A device without NFC has no adapter.
		if (mNfcAdapter != null)
			setupForegroundDispatch(this, mNfcAdapter);
		// Registered on every resume so that Custom_Ok_Dialog presses reach click.
		Custom_Ok_Dialog.registDialogListener(this);
	}

	@Override
	protected void onPause()
	{
		if (mNfcAdapter != null)
			stopForegroundDispatch(this, mNfcAdapter);
		if (audioManager != null)
        {
            audioManager.setRingerMode(mRingerMode);
        }
		
		super.onPause();
		
		// Stops any session while the screen is hidden, so receiveSessionInfo gets no further
		// results until a new tag is read.
		if(mCamera != null)
		{
            mCamera.unregisterIOTCListener(NFCConnectActivity.this);
            mCamera.disconnect();
		}
		
		if(timerTask != null)
		{
			timerTask.cancel();  
		}
	}

	@Override
	protected void onDestroy()
	{
		// The tag write and reconnect put off after session result 4 end with the screen, as do
		// the timer's thread and a session that they started.
		handler.removeCallbacksAndMessages(null);
		timer.cancel();
		if(mCamera != null)
		{
            mCamera.unregisterIOTCListener(NFCConnectActivity.this);
            mCamera.disconnect();
		}
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent)
    {
		// Keeps the ringer silent for 800 ms around the handling of each tag, then restores the
		// mode saved in onCreate.
		if (audioManager != null)
        {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        handler.postDelayed(new Runnable () {
            @Override
            public void run ()
            {
                if (audioManager != null)
                {
                    audioManager.setRingerMode(mRingerMode);
                }
            }
        }, 800);
		
        handleIntent(intent);
    }

    /**
     * 处理消息事件
     *
     * @param intent
     */
    private void handleIntent(Intent intent)
    {
        String action = intent.getAction();
        // Only NDEF tags whose first record has the text/plain MIME type are read. Other types are
        // logged and ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
        {
        	//Ndef类行为
            String type = intent.getType();
            
            detectTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            
            if (MIME_TEXT_PLAIN.equals(type))
            {
                NdefReaderTask task = new NdefReaderTask();
                task.execute(detectTag);
                
    			// A tag read has begun, so the 7-second start-up task is no longer needed.
    			if(timerTask != null)
    			{
    				timerTask.cancel();  
    			}
                
            }
            else
            {
                Glog.I(TAG, "Wrong mime type: " + type);
            }
        }
        else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
        {
        	//其他类行为
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // A tech-discovered tag is read only if its tech list includes the Ndef class name.
            // For example, a tag that only reports NdefFormatable is skipped.
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();
            for (String tech : techList)
            {
                if (searchedTech.equals(tech))
                {
                    new NdefReaderTask().execute(tag);
                    detectTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        			if(timerTask != null)
        			{
        				timerTask.cancel();  
        			}
                    break;
                }
            }
        }
        else
        {
        	Glog.I(TAG, "With action unKnow");
        }
    }

    /**
     * @param activity       The corresponding {@link Activity} requesting the foreground dispatch.
     * @param adapter        The {@link NfcAdapter} used for the foreground dispatch.
     */
    public void setupForegroundDispatch(final Activity activity, NfcAdapter adapter)
    {
        // SINGLE_TOP returns the tag intent to this running instance through onNewIntent instead
        // of starting a new activity.
        final Intent intent = new Intent(activity, activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);

        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};

        // A single filter: NDEF_DISCOVERED with the default category and text/plain data. An
        // invalid MIME string stops the app with a RuntimeException.
        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try
        {
            filters[0].addDataType(MIME_TEXT_PLAIN);
        }
        catch (IntentFilter.MalformedMimeTypeException e)
        {
            Glog.I(TAG, "setUpForegroundDispatch error Check your mime type.");
            throw new RuntimeException("Check your mime type.");
        }

        // While enabled, matching tag intents come to this activity before any other app.
        adapter.enableForegroundDispatch(this, pendingIntent, filters, techList);
    }

    /**
     * @param activity The corresponding {@link Activity} requesting to stop the foreground dispatch.
     * @param adapter  The {@link NfcAdapter} used for the foreground dispatch.
     */
    public void stopForegroundDispatch(final Activity activity, NfcAdapter adapter)
    {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Background task for reading the data. Do not block the UI thread while reading.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Tag... params)
        {
            Tag tag = params[0];
            // Nothing read from an earlier tag is connected to or written back.
            mUID = null;
            RecordDevInfo = RecordDevUID = RecordDevStatus = null;

            Ndef ndef = Ndef.get(tag);
            if (ndef == null)
            {
            	Glog.I(TAG, "NdefReaderTask error, ndef is null");
                // NDEF is not supported by this Tag.
                return null;
            }
            else
            {
            	Glog.I(TAG, "NdefReaderTask get ndef!");
            }

            // Uses the message cached when the tag was discovered, so nothing is read from the tag
            // here. A blank tag gives the non-null "Message is empty" result, but with no UID,
            // onPostExecute connects to nothing.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null)
            {
                return "Message is empty";
            }

            NdefRecord[] records = ndefMessage.getRecords();
			if (records.length > 0)
    		{
				String result = null;
				// Only well-known Text records count. Position 0 holds device info, position 1 the
				// UID, and position 3 the status. A Text record at position 2 or at 4 and beyond
				// still sets result, but is not stored.
				for (int i = 0; i < records.length; i++)
				{
				    NdefRecord ndefRecord = records[i];
	                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT))
	                {
	                	if(i == 0)
	                	{
				            parseRecord(ndefRecord, NFC_GET_DEVICE_INFO);
	                	}
	                	else if(i == 1)
	                	{
	                		parseRecord(ndefRecord, NFC_GET_UID);
	                	}
	                	else if(i == 3)
	                	{
                            parseRecord(ndefRecord, NFC_GET_WIFI_STATUS);
	                	}
	                	result = "Done";
	                }
				}
				// Null when records exist but none is a Text record, so onPostExecute does
				// nothing.
				return result;
    		}
    		return "No record in the tag.";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // mUID is cleared before each read, so only a UID read from this tag is connected.
            if (result != null && mUID != null)
            {
            	//check UID
            	boolean duplicated = false;
        		// UIDs are compared ignoring case against every camera in
        		// MultiViewActivity.CameraList. A match shows a dialog and connects nothing.
        		for(MyCamera camera : MultiViewActivity.CameraList)
        		{
        			if(mUID.equalsIgnoreCase(camera.getUID()))
        			{
        				duplicated = true;
        				break;
        			}
        		}
        		
        		if(duplicated == true)
        		{
        			Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NFCConnectActivity.this,
        					getText(R.string.tips_add_camera_duplicated).toString(),
        					getText(R.string.ok).toString());
        			dlg.setCanceledOnTouchOutside(true);
        			dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        			dlg.show();
        			return;
        		}
        		
        		// A session from an earlier tag is stopped before it is replaced.
        		if(mCamera != null)
        		{
                    mCamera.unregisterIOTCListener(NFCConnectActivity.this);
                    mCamera.disconnect();
        		}
        		// The session uses the fixed account "admin" with the password from the launching
        		// intent. Connecting runs on a new thread so that it does not block the UI thread.
        		mCamera = new MyCamera(mNickName, mUID, "admin", mPwd);
        		
    	        Thread mConnectThread = new Thread ( new Runnable() {
        			
        			public void run()
        			{
        		        mCamera.registerIOTCListener(NFCConnectActivity.this);
        		        mCamera.connect(mUID);
        		        mCamera.start(0, "admin", mPwd);
        			}
                  } );
    	        mConnectThread.start();
            }
        }

        private void parseRecord(NdefRecord record, byte command)
        {
            byte[] payload = record.getPayload();
            Glog.I(TAG, "record size = " + payload.length);
            switch(command)
            {
        	case NFC_GET_DEVICE_INFO:
        		RecordDevInfo = payload;
        		break;
        	case NFC_GET_UID:
        		RecordDevUID = payload;
                // Of the three records kept, only the UID payload is turned into text. The other
                // two are kept as raw bytes.
                mUID = readText(record);
        		break;
        	case NFC_GET_WIFI_STATUS:
        		RecordDevStatus = payload;
        		break;
        	default:
        		break;
            }
        }

        private String readText(NdefRecord record)
        {
            byte[] payload = record.getPayload();
            if (payload == null || payload.length == 0)
            {
                return null;
            }

            // The low six bits of the status byte give the language code length, matching the
            // status byte that createRecord writes.
            int languageCodeLength = payload[0] & 0x3F;
            // The text starts after the status byte, the language code and a 10-byte header (the
            // key, the request byte, the command byte and the size). For example, with "en" it
            // starts at 1 + 2 + 10 = 13, so a 13-byte payload still passes and gives an empty UID.
            if (languageCodeLength + 1 + 10 > payload.length)
            {
                Glog.I(TAG, "record too short, size = " + payload.length);
                return null;
            }
            
            return new String(payload, languageCodeLength + 1+10, payload.length - languageCodeLength - 1 - 10);
        }
    }
    
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onLineNm, int frameDataCount, int unkown) {}

	@Override
	public void receiveSessionInfo(Camera camera, final int resultCode) 
	{
		// Results from a session that has already been replaced are ignored. The work runs on the
		// UI thread because it touches views and dialogs.
		if(camera == mCamera)
		{
			this.runOnUiThread(new Runnable(){

				@Override
				public void run() 
				{
					// For result 4, the session is dropped and, on the first time only, the tag
					// write is scheduled 10 seconds later.
					if(resultCode == 4){
	
						// writing NfcMessage
			    		if(mCamera != null){
			    			mCamera.disconnect();	   			
			    		}
	
			    		if(mIsDetecting)
			    		{
							handler.postDelayed(new Runnable(){

								@Override
								public void run() 
								{
									// The message echoes records 0, 1 and 3 and puts the Wi-Fi
									// request at position 2, all written to the saved detectTag.
									boolean result = writeTag((getNdefMsg()), detectTag);
					    			if(result == true)
					    			{
					    				// On success the animation stops, the mask is shown and
					    				// the phone vibrates. A fresh session to the same UID is
					    				// then set up.
					    				if (anim != null && layoutMask != null) 
					    				{
					    					anim.stop();
											layoutMask.setVisibility(View.VISIBLE);
										}
					    				vibrate();
					    				mCamera = new MyCamera(mNickName, mUID, "admin", mPwd);
										Thread mConnectThread = new Thread ( new Runnable() 
										{
											public void run()
											{
								                mCamera.registerIOTCListener(NFCConnectActivity.this);
								                mCamera.connect(mUID);
								                mCamera.start(0, "admin", mPwd);
											}
										} );
										
										// The reconnect thread starts 30 seconds after the write
										// succeeds, and onDestroy clears this post if the screen
										// closes first.
										handler.postDelayed(new Runnable(){
											@Override
											public void run() 
											{
												mConnectThread.start();
											}
										}, 30000);
					    			}
					    			else
					    			{
										Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NFCConnectActivity.this,
												getText(R.string.tips_please_check_dev).toString(),
												getText(R.string.ok).toString());
										dlg.setCanceledOnTouchOutside(true);
										dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
										dlg.show();
					    			}
								}
							}, 10000);
				            // Set right away rather than inside the delayed runnable, so a second
				            // result 4 within the 10 seconds cannot schedule a second write.
				            mIsDetecting = false;
			    		}
			    		else
			    		{
			    			Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(NFCConnectActivity.this,
									getText(R.string.tips_please_check_dev).toString(),
									getText(R.string.ok).toString());
							dlg.setCanceledOnTouchOutside(true);
							dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
							dlg.show();
			    		}
					}
					else if(resultCode != 1)
					{
						if(mIsDetecting)
						{
    						vibrate();
    					}
						if (mCamera != null)
                        {
                            mCamera.disconnect();
                        }
						AddCamera();
					}
				}
				
			});	
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {}
	
	private NdefMessage getNdefMsg()
    {
    	// The positions match what NdefReaderTask reads: 0, 1 and 3 are echoed and 2 carries the
    	// Wi-Fi request.
    	NdefRecord[] records = {createRecord(RecordDevInfo, NFC_GET_DEVICE_INFO), //0
                                createRecord(RecordDevUID, NFC_GET_UID), //1
                                createWiFiRecord(), //2
                                createRecord(RecordDevStatus, NFC_GET_WIFI_STATUS)}; //3
        return new NdefMessage(records);
    }
	
    public NdefRecord createWiFiRecord()
    {
    	int i;
    	// 98 data bytes: SSID at offsets 0 to 31, password at 32 to 95, channel at 96, and
    	// encryption at 97.
    	byte[] WiFiInfoData = new byte[98];
    	byte[] wSSID = new byte[32];
    	byte[] wPWD  = new byte[64];
    	byte   wChannel = 1;
    	byte   wEnc     = 4;
    	
    	// An empty Wi-Fi password sends encryption byte 1. Any other password sends 4.
    	if(mWiFiPwd.length() == 0)
    	{
    		wEnc = 1;
    	}
    	else
    	{
    		wEnc = 4;
    	}
    	
    	// The SSID and password are copied in the platform default charset into fixed fields.
    	// Unused bytes stay zero.
    	System.arraycopy(mWiFiSSID.getBytes(), 0, wSSID, 0, mWiFiSSID.getBytes().length);
    	System.arraycopy(mWiFiPwd.getBytes(), 0, wPWD,  0, mWiFiPwd.getBytes().length);
    	
    	i = 0;
    	System.arraycopy(wSSID, 0, WiFiInfoData, i, wSSID.length);
    	i += wSSID.length;
    	System.arraycopy(wPWD, 0, WiFiInfoData, i, wPWD.length);
    	i += wPWD.length;
    	WiFiInfoData[i] = wChannel;
    	i += 1;
    	WiFiInfoData[i] = wEnc;
    	
    	///////////////////////////////////////////
    	
        byte[] textBytes = Locale.getDefault().getLanguage().getBytes(Charset.forName("US-ASCII"));
        char status = (char) (textBytes.length);
        // With language "en", the payload is 1 + 2 + 10 + 98 = 111 bytes: status, language code,
        // 10-byte header, then the Wi-Fi data.
        byte[] payload = new byte[1 + textBytes.length + 10 + WiFiInfoData.length];

        byte[] NfcHeader = Packet.intToByteArray_Little(NFC_HEADER_KEY);
        // The size field holds the data length, here 98, so the reader knows how many bytes follow
        // the header.
        byte[] dataSize  = Packet.intToByteArray_Little(WiFiInfoData.length);

        i = 0;
        payload[i++] = (byte) status;
        System.arraycopy(textBytes, 0, payload, i, textBytes.length);
        i += textBytes.length;
        System.arraycopy(NfcHeader, 0, payload, i, NfcHeader.length);
        i += NfcHeader.length;
        payload[i++] = NFC_REQ;//req
        payload[i++] = NFC_SET_WIFI;//cmd
        System.arraycopy(dataSize, 0, payload, i, dataSize.length);
        i += dataSize.length;
        System.arraycopy(WiFiInfoData, 0, payload, i, WiFiInfoData.length);
        
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    public NdefRecord createRecord(byte[] data, byte command)
    {
    	// A non-null payload read from the tag is reused unchanged, so its original header and
    	// command are sent back.
    	byte[] payload = data;
	    int i;
        byte[] textBytes = Locale.getDefault().getLanguage().getBytes(Charset.forName("US-ASCII"));
        char status = (char) (textBytes.length);

        if(data == null)
        {
	        byte[] NfcHeader = Packet.intToByteArray_Little(NFC_HEADER_KEY);
	        byte[] dataSize  = Packet.intToByteArray_Little(0);
	        
	        // A missing record becomes a header-only request with size 0. For example, with "en"
	        // it is 1 + 2 + 10 = 13 bytes, carrying the given command.
	        payload = new byte[1 + textBytes.length + 10 + 0];
	        
	        i = 0;
	        payload[i++] = (byte) status;
	        System.arraycopy(textBytes, 0, payload, i, textBytes.length);
	        i += textBytes.length;
	        System.arraycopy(NfcHeader, 0, payload, i, NfcHeader.length);
	        i += NfcHeader.length;
	        payload[i++] = NFC_REQ;//req
	        payload[i++] = command;//cmd
	        System.arraycopy(dataSize, 0, payload, i, dataSize.length);
        }

        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }
    
    private void vibrate() 
    {
    	Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	// A 200 ms pulse that signals a successful tag write or, while still detecting, a session
    	// result other than 1 and 4.
    	vibrator.vibrate(200);
    }
    
    private void AddCamera()
    {
    	//register for tpns	
		ThreadTPNS TPNSThread = new ThreadTPNS(this, this.mUID, 2);
		TPNSThread.start();
		
	    long db_id = 0;
	    String nickname = this.mNickName;
	    int video_quality = 0;
	    String dev_name = "";
	    String dev_pwd  = "";
	    String wifi_ssid= "";
	    String wifi_password = "";
	    

        DatabaseManager dbManager = new DatabaseManager(this);
        // Stored with the "admin" account and the intent's password, next to empty device name and
        // password fields, together with the values 3 and 0.
        db_id = dbManager.addDevice(nickname, this.mUID, dev_name, dev_pwd, "admin", this.mPwd, 3, 0);
        Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
                    	
        Bundle bundle = new Bundle();
        // The caller gets the new database id and the same credentials. view_pwd carries the
        // password, while dev_pwd stays empty.
        bundle.putLong("db_id", db_id);
        bundle.putString("dev_nickname", nickname);
        bundle.putString("dev_uid", this.mUID);
        bundle.putString("dev_name", dev_name);
        bundle.putString("dev_pwd", dev_pwd);
        bundle.putString("wifi_ssid", wifi_ssid);
        bundle.putString("wifi_password", wifi_password);
        bundle.putInt("wifi_enc", wifi_enc);
        bundle.putString("view_acc", "admin");
        bundle.putString("view_pwd", this.mPwd);
        bundle.putInt("video_quality", video_quality);
        bundle.putInt("camera_channel", 0);
	    
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundle);
        // RESULT_OK with the bundle, followed by finish, ends this screen after the device is
        // saved.
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

	@Override
	public void click(int Request) 
	{
		// A request equal to DIALOG_NFC_TAG schedules a new 7-second task on the shared timer. Any
		// other request ends the screen with RESULT_CANCELED.
		if(Request == DIALOG_NFC_TAG)
		{
			// A new TimerTask is created because a task that has been cancelled or scheduled
			// cannot be scheduled again.
			timerTask = new TimerTask(){  
			  
	            @Override  
	            public void run() {  
	            }  
			              
	        };
	        timer.schedule(timerTask, 7*1000);  
		}
		else
		{
			this.setResult(RESULT_CANCELED);
			finish();
		}
	}

    private boolean writeTag(NdefMessage message, Tag tag)
    {
        boolean result = false;
        // The full serialized message size is compared with the tag capacity before writing.
        int size = message.toByteArray().length;
        TagTechnology connected = null;
        
        try
        {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null)
            {
                connected = ndef;
                ndef.connect();

                // A read-only tag returns false, and the finally block still closes it.
                if (!ndef.isWritable())
                {
                	Glog.I(TAG, "Tag is read-only.");
                    return false;
                }
                int maxSize = ndef.getMaxSize();
                // For example, a 111-byte Wi-Fi record plus the other three records may not fit a
                // small tag. Such a tag is rejected without writing.
                if (maxSize < size)
                {
                	Glog.I(TAG, "Tag capacity is " + maxSize + " bytes, message is " + size + " bytes.");
                    return false;
                }

                ndef.writeNdefMessage(message);
                Glog.I(TAG, "Wrote message to pre-formatted tag.");
                
                result = true;
            }
            else
            {
                /* Fail to get Ndef tag 
                */
            	Glog.I(TAG, "ndef is null");
                // A tag without NDEF that can be formatted is formatted with the message itself,
                // so the message is written in the same step.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null)
                {
                    try
                    {
                        connected = format;
                        format.connect();
                        format.format(message);
                        result = true;
                    }
                    catch (IOException e)
                    {
                    	Glog.I(TAG, "Failed to format tag.");
                    }
                }
                else
                {
                	Glog.I(TAG, "Tag doesn't support NDEF.");
                }
                
            }
        }
         catch (Exception e)
        {
            // Any failure while connecting or writing is logged and leaves result false, so
            // receiveSessionInfo shows the check-device dialog.
            Glog.I(TAG, "Failed to write tag except:" + e.toString());
        }
        finally
        {
            // The tag is let go on every path, so it can be connected again.
            if (connected != null)
            {
                try
                {
                    connected.close();
                }
                catch (IOException e)
                {
                    Glog.I(TAG, "Failed to close tag.");
                }
            }
        }
        
        // True only after writeNdefMessage or format returned without throwing.
        return result;
    }
}
