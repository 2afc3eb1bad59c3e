/*
 * Runs the screen where the user records three enrollment takes for a new trigger on one site
 * object, then builds and saves the combined result. onCreate finds the site object from the
 * "TortevoID" extra, styles the views and posts COMMAND_SENSORY_INIT to TriggerList.myHandler,
 * keeping mRecording true until MSG_PROGRESSOFF comes back. Record buttons post
 * COMMAND_SENSORY_DO_RECORD with an enrollment index of 0 to 2, and progress returns through the
 * static myHandler as MSG_STATUS codes that UpdateStatus turns into button images and the three
 * RecordNOK flags. runSample stages ready trigger files, calls native udtsidMy and posts status 10
 * or 11; status 10 opens RecordingStudioFinalActivity, and an OK result finishes this screen. The
 * handler reaches the screen only through the static act field.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Timer;

public class ActivityRecord extends Activity {
	static {
		// Runs once, when the class is initialized; the native methods below bind to this library,
		// so a failed load surfaces as UnsatisfiedLinkError on their first call.
		System.loadLibrary("fssdk");
	}

	public static final String TAG = "ActivityRecord";

	public native void udtsid(String fileDir, Record audio);

	public native long CreateSession(String fileDir, Record audio, int idsToWrite[],
	        int size, int id, int noiseSensitivityLevel);

	public native long CreateEnrollmentsFromOldRecords(long imageId,
	        int enrollmentRecords[], int size, int id);
	
	/**
	 * The only native entry point runSample calls: it gets the files directory with its trailing
	 * slash, the shared recorder, the array of ready trigger numbers, how many of them are filled,
	 * a free trigger id and a noise level of 20, 40 or 60. runSample treats a result of 0 as
	 * success.
	 */
	public native long udtsidMy(String fileDir, Record audio, int idsToWrite[],
	        int size, int id, int noiseSensitivityLevel);

	/**
	 * runSample does its staging and native call only while this equals 9, which is its initial
	 * value.
	 */
	public static int sample = 9;
	private Thread mRunSampleThread = null;
	
	
	/**
	 * Shared recorder; runSample and StopRecording stop it if it is recording and then set it to
	 * null, so a later stop needs a new instance to be assigned first.
	 */
	protected static Record audioInstance = null;
	protected static Thread athread = null;

	/**
	 * The location to store our files
	 */
	public static String appDirFull = null;
	/**
	 * PlayFile passes this to MediaPlayer.create as the context.
	 */
	protected static Context context = null;

	/**
	 * onCreate sets this to the newest instance; the static handler and UpdateStatus reach views
	 * and flags only through it, so every later message is applied to whichever screen was created
	 * last.
	 */
	static ActivityRecord act = null;
	/**
	 * Graph view found in onCreate; MSG_FFT starts it and feeds spectra through vuUpdate, and
	 * runSample shows its wait text.
	 */
	static Graph graph = null;
	ImageView GraphView;
	Bitmap bitmap;
	Canvas canvas;
	Paint paint;
	private Timer timer;
	private TortevoSite mTortevoObject = null;
	private ActionBar mActionBar = null;
	/**
	 * Busy flag: while true, the on-screen back button, onBackPressed and the record buttons all
	 * do nothing. onCreate sets it until MSG_PROGRESSOFF, each record request sets it, status
	 * codes for a finished take clear it, and it is set again once all three takes succeed.
	 */
	boolean mRecording = false;	
	/**
	 * Record requests need this false; status codes 10 and 11 clear it.
	 */
	private boolean mWaiting = false;
	public ImageButton btnStartStopRecording1 = null;
	public ImageButton btnStartStopRecording2 = null;
	public ImageButton btnStartStopRecording3 = null;
	public ImageButton btnTriggerChangeAccept = null;
	public Button btnStartRecording1 = null;
	public Button btnStartRecording2 = null;
	public Button btnStartRecording3 = null;
	/**
	 * The drawable ids below are filled in onCreate; UpdateStatus shows resRecording while a take
	 * runs, then resOk or resFail on the matching image button.
	 */
	private int resStartRecording = 0;
	private int resStopRecording = 0;
	public int resOk = 0;
	public int resFail = 0;
	public int resRecording = 0;
	public int resReadyImage = 0;
	public int resNotReadyImage = 0;
	public static TextView text = null;
	private EditText triggerName = null;
	/**
	 * Set by status 10 once the native trigger creation succeeded; from then on record taps are
	 * ignored and the accept listener in InitActionBar may save the trigger.
	 */
	public boolean isTriggerOK = false;
	public boolean backCanBeClicked = false;
	/**
	 * Trigger-slot count handed to InsertReadyTortevoTriggersToTortevoDirectory, which copies
	 * three enrollment files for each slot up to five. The accept listener sets it to the current
	 * list size plus one.
	 */
	private int newNumberOfTriggers = 0;
	
	private int enroll1 = -1;
	private int enroll2 = -1;
	private int enroll3 = -1;
	/**
	 * Record1OK and Record2OK are static while Record3OK is per instance; onCreate and MSG_ERROR
	 * reset all three, and UpdateStatus locks the screen when all three are true.
	 */
	public static boolean Record1OK = false;
	public static boolean Record2OK = false;
	public boolean Record3OK = false;
	public Typeface tf;
	RelativeLayout ActivityIndicator = null;
	
	/**
	 * Parsed from the MSG_QUALITY text and forwarded as the "Quality" string extra when status 10
	 * opens the final screen.
	 */
	int QualityLevel = 0;
	
	int vuWidth = 600;
	int vuHeight = 300;
	/**
	 * Starts at 150, half of vuHeight.
	 */
	int oldY = vuHeight / 2;
	
	
	/**
	 * Builds the screen and starts the engine init; the reply arrives later as MSG_PROGRESSOFF, so
	 * the screen stays locked until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);

		// warn if a previous activity exists
		if (ActivityRecord.act != null)
			Log.i(TAG, "!!!!! MAIN ALREADY EXISTS!!!!!!!");
		// Must run before any message is handled, since the handler reads views and flags through
		// act.
		ActivityRecord.act = this;
		
		// The static flags outlive earlier instances, so they are cleared for each new screen.
		Record3OK = false;
		Record1OK = false;
		Record2OK = false;

		// The trailing slash lets every file path be formed by plain concatenation with a relative
		// name.
		appDirFull = this.getFilesDir().toString() + "/";		
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.hide();		
				
		ActivityIndicator = (RelativeLayout) findViewById(R.id.loadingPanel);		
		// Stays visible until MSG_PROGRESSOFF or MSG_FILEOK hides it.
		ActivityIndicator.setVisibility(RelativeLayout.VISIBLE);
		
		
		Intent intent = getIntent();
		String test = "";
		// The extra must be a String holding a decimal integer; a missing extra or non-numeric
		// text makes the parseInt below throw NumberFormatException, and a non-String extra fails
		// the cast.
		test = (String) intent.getSerializableExtra("TortevoID");
		Voccas v = Voccas.getInstance();		
		// Every later method dereferences this object, so it must be found here.
		mTortevoObject = v.GetTortevoByID(Integer.parseInt(test));			

		

		ActivityRecord.graph = (Graph) findViewById(R.id.graph);
		resStopRecording = R.drawable.ic_menu_home;
		resStartRecording = R.drawable.ic_dialog_email;

		resOk = R.drawable.check2;
		resFail = R.drawable.repeat;

		resRecording = R.drawable.recordbtn2;
		resReadyImage = R.drawable.check;
		resNotReadyImage = R.drawable.checkcolor;
		enroll1 = -1;
		enroll2 = -1;
		enroll3 = -1;
		QualityLevel = 0;

		btnStartRecording1 = (Button) findViewById(R.id.button_record1);
		btnStartRecording2 = (Button) findViewById(R.id.button_record2);
		btnStartRecording3 = (Button) findViewById(R.id.button_record3);

		btnStartStopRecording1 = (ImageButton) findViewById(R.id.image_button_record1);
		btnStartStopRecording2 = (ImageButton) findViewById(R.id.image_button_record2);
		btnStartStopRecording3 = (ImageButton) findViewById(R.id.image_button_record3);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo-Medium.otf");
		
		TextView text = (TextView) findViewById(R.id.tortevo_title);
		text.setTypeface(tf);
		TextView text1 = (TextView) findViewById(R.id.tortevo_title2);
		text1.setTypeface(tf);
		TextView text2 = (TextView) findViewById(R.id.text1);
		text2.setTypeface(tf);
		TextView text3 = (TextView) findViewById(R.id.record_buttons_text);
		text3.setTypeface(tf);
		
		btnStartRecording1.setTypeface(tf);
		btnStartRecording2.setTypeface(tf);
		btnStartRecording3.setTypeface(tf);
		
		LinearLayout header = (LinearLayout) findViewById(R.id.header_layout);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)header.getLayoutParams();
		
		// Large screens get 40 sp titles and buttons, 30 sp body text and header weight 1; others
		// get 20 sp and 15 sp with header weight 1.5.
		if(MainTortevoActivity.screenTypeBig)
		{
			TextView txt = (TextView) findViewById(R.id.tortevo_title);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			txt = (TextView) findViewById(R.id.tortevo_title2);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			txt = (TextView) findViewById(R.id.text1);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			txt = (TextView) findViewById(R.id.record_buttons_text);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			btnStartRecording1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			btnStartRecording2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			btnStartRecording3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			p.weight = 1;
		}
		else
		{
			btnStartRecording1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnStartRecording2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			btnStartRecording3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			TextView txt = (TextView) findViewById(R.id.tortevo_title);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			txt = (TextView) findViewById(R.id.tortevo_title2);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			txt = (TextView) findViewById(R.id.text1);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txt = (TextView) findViewById(R.id.record_buttons_text);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			p.weight = (float)1.5;
			
		}
		
		ImageButton imageButtonBack = (ImageButton) findViewById(R.id.image_button_back);
		// Taps are ignored while mRecording is true, matching onBackPressed.
		imageButtonBack.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View view) {
				if(mRecording == false)
				{
					onBackPressed();
				}
			}
		});
		
		isTriggerOK = false;
		backCanBeClicked = false;
		// Locked before the init message goes out, so no record request can be queued ahead of it.
		mRecording = true;
		boolean needSendReply = true;
		Message m = new Message();
		m.what = TriggerList.COMMAND_SENSORY_INIT;
		Bundle b = new Bundle();
		b.putBoolean("Status", needSendReply);
		m.setData(b);
		// Posted to TriggerList's handler with Status true. Its answer comes back here as
		// MSG_PROGRESSOFF, with the same "Status" key.
		TriggerList.myHandler.sendMessage(m);
	}
	
	
	/**
	 * Handles all six record controls; the text button and the image button of the same row send
	 * the same request. A request goes out only when the screen is idle: not busy, no trigger
	 * created yet and not waiting. "User" is the current trigger count, so with two triggers
	 * already saved, a tap on the second row sends User 2 and Enroll 1. mRecording is set before
	 * sending so a second tap cannot queue another request.
	 */
	public void OnRecordButtonClick(View v)
	{
		switch(v.getId())
		{    
		case R.id.button_record1:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 0);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		case R.id.image_button_record1:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 0);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		case R.id.button_record2:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 1);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		case R.id.image_button_record2:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 1);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		case R.id.button_record3:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 2);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		case R.id.image_button_record3:
			{
				if(act.mRecording == false && act.isTriggerOK == false && act.mWaiting == false)
				{
					act.mRecording = true;
					int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
					Message m = new Message();
					m.what = TriggerList.COMMAND_SENSORY_DO_RECORD;
					Bundle b = new Bundle();
					b.putInt("User", size);
					b.putInt("Enroll", 2);
					m.setData(b);
					TriggerList.myHandler.sendMessage(m);
				}
			}
			break;
		}
	}
	

	// handler for processing messages in the main thread, needed to change the
	// UI graph
	public static final int MSG_PRINT = 256;
	public static final int MSG_SAMPLE = 257;
	public static final int MSG_STOP = 258;
	public static final int MSG_MSG = 259;
	public static final int MSG_STATUS = 260;
	public static final int MSG_QUALITY = 261;
	public static final int MSG_FFT = 262;
	public static final int MSG_ERROR = 5;
	public static final int MSG_PROGRESSOFF = 6;
	
	public static final int MSG_PLAY_FILE = 9;	
	
	public static final int MSG_FILEOK = 10;	

	
	/**
	 * The text goes under "txt" only when arg is non-null; MSG_STATUS and MSG_QUALITY parse that
	 * text, so sending either with null fails when it is parsed.
	 */
	static void sendMsg(int what, String arg) {
		Message m = new Message();
		m.what = what;		
		if(arg != null)
		{
			Bundle b = new Bundle();
			b.putString("txt", arg);
			m.setData(b);
		}
		myHandler.sendMessage(m);
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that first initializes
	 * ActivityRecord; the view changes below assume that thread is the main thread.
	 */
	static final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the three take flags but leaves the button images and mRecording as they
			// were; the dialog's only button just dismisses it.
			case MSG_ERROR:
			{
				act.Record3OK = false;
				Record1OK = false;
				Record2OK = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setTitle("Error");
				builder.setMessage("Error creating trigger");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
			// Expects a double array under "fft" and its used length under "size"; the graph is
			// started on every frame before it is redrawn.
			case MSG_FFT:
					graph.Start();
					act.vuUpdate(msg.getData().getDoubleArray("fft"),
							msg.getData().getInt("size"));

					msg = null;
					break;
			case MSG_MSG:
				text.append("Recording...\n");

				break;
			// "txt" must be a decimal integer; UpdateStatus acts on 1 to 11 and ignores any other
			// number.
			case MSG_STATUS:
			{
				Log.e("--MSG_STATUS--", msg.getData().getString("txt"));
				msg.getData().getString("txt");
				UpdateStatus(msg.getData().getString("txt"));
				
			}
			break;

			// "txt" must be a decimal integer, because it is parsed again into QualityLevel. After
			// that the indicator is shown and TriggerList is sent COMMAND_START_CREAITING_COMBINED.
			case MSG_QUALITY:
			{
				UpdateQuality(msg.getData().getString("txt"));
				act.QualityLevel = Integer.parseInt(msg.getData().getString("txt"));
				act.ActivityIndicator.setVisibility(RelativeLayout.VISIBLE);
				Message m = new Message();
				m.what = TriggerList.COMMAND_START_CREAITING_COMBINED;
				TriggerList.myHandler.sendMessage(m);
			}
			break;
			
			// A missing "Status" key reads as false, which shows the error toast; either way the
			// indicator is hidden and the screen unlocked.
			case MSG_PROGRESSOFF:
			{
				boolean status = msg.getData().getBoolean("Status");			
				act.ActivityIndicator.setVisibility(RelativeLayout.GONE);
				act.mRecording = false;
				if(status == false)
					Toast.makeText(act.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			}
			break;
				
			// Accepted with no action so they do not reach the default error log.
			case MSG_PRINT:
			case MSG_SAMPLE:
			case MSG_STOP:
			case MSG_PLAY_FILE:
			{
				break;
			}
			
			// Hides the indicator without changing mRecording.
			case MSG_FILEOK:
			{
				act.ActivityIndicator.setVisibility(RelativeLayout.GONE);
			}																				
			break;				
			default:																	
				Log.e(TAG, "ERROR: myHandler: undefined msg=" + msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Non-numeric text throws NumberFormatException here, before QualityLevel is assigned.
	 */
	static void UpdateQuality(String string) {
		// the value is only parsed here
		Integer.parseInt(string);
	}
	
	/**
	 * Maps status codes to UI changes: 7, 8 and 9 mark take 1, 2 or 3 as started; odd codes 1, 3
	 * and 5 mark a take as passed and even codes 2, 4 and 6 as failed, each unlocking the screen;
	 * 10 and 11 report the native creation result. After codes 7, 1, 8, 3, 9, 5 all three flags
	 * are true, so code 5 leaves mRecording true and the indicator visible.
	 */
	static void UpdateStatus(String string) {	
		
		int st = Integer.parseInt(string);
		switch(st)
		{
		case 1: // record 1 ok
			{
				act.btnStartStopRecording1.setImageResource(act.resOk); 
				act.btnStartStopRecording1.invalidate();
				act.mRecording = false;
				Record1OK = true;					
				// When this take completes the set, the screen is locked again and the indicator
				// shown for the next step.
				if(Record1OK  && Record2OK && act.Record3OK)
				{
					act.mRecording = true;
					act.ActivityIndicator.setVisibility(RelativeLayout.VISIBLE);
				}
			}
			break;
		case 2: // record 1 fail 
			act.btnStartStopRecording1.setImageResource(act.resFail); 
			act.btnStartStopRecording1.invalidate();
			act.mRecording = false;
			Record1OK = false;
			break;
		case 3: // record 2 ok
			{
				act.btnStartStopRecording2.setImageResource(act.resOk); 
				act.btnStartStopRecording2.invalidate();
				act.mRecording = false;
				Record2OK = true;
				if(Record1OK && Record2OK && act.Record3OK)
				{
					act.mRecording = true;
					act.ActivityIndicator.setVisibility(RelativeLayout.VISIBLE);
				}
			}
			break;
		case 4: // record 2 fail 
			act.btnStartStopRecording2.setImageResource(act.resFail); 
			act.btnStartStopRecording2.invalidate();
			act.mRecording = false;
			Record2OK = false;
			break;
		case 5: // record 3 ok
			{
				// Take 3 passing clears backCanBeClicked; take 3 failing and take 1 starting set
				// it.
				act.backCanBeClicked = false;
				act.btnStartStopRecording3.setImageResource(act.resOk); 
				act.btnStartStopRecording3.invalidate();
				act.mRecording = false;
				act.Record3OK = true;
				if(Record1OK && Record2OK && act.Record3OK)
				{
					act.mRecording = true;
					act.ActivityIndicator.setVisibility(RelativeLayout.VISIBLE);
				}

			}
			break;
		case 6: // record 3 fail 
			act.backCanBeClicked = true;
			act.btnStartStopRecording3.setImageResource(act.resFail); 
			act.btnStartStopRecording3.invalidate();
			act.mRecording = false;
			act.Record3OK = false;
			break;
		case 7: // record 1					
			act.btnStartRecording1.setVisibility(View.GONE);
			act.btnStartStopRecording1.setVisibility(View.VISIBLE);
			act.backCanBeClicked = true;
			act.btnStartStopRecording1.setImageResource(act.resRecording);
			act.btnStartStopRecording1.invalidate();				
			break;
		case 8: // record 2					
			act.btnStartRecording2.setVisibility(View.GONE);
			act.btnStartStopRecording2.setVisibility(View.VISIBLE);
			act.btnStartStopRecording2.setImageResource(act.resRecording);
			act.btnStartStopRecording2.invalidate();				
			break;
		case 9: // record 3					
			act.btnStartRecording3.setVisibility(View.GONE);
			act.btnStartStopRecording3.setVisibility(View.VISIBLE);
			act.btnStartStopRecording3.setImageResource(act.resRecording);
			act.btnStartStopRecording3.invalidate();				
			break;
		// Sends the site id and quality as strings under request code 123, which onActivityResult
		// checks before finishing.
		case 10:
			act.isTriggerOK = true;
			act.mWaiting = false;
			Intent myIntent = new Intent(act, RecordingStudioFinalActivity.class);				
			myIntent.putExtra("TortevoID", Integer.toString(act.mTortevoObject.GetID())); 
			myIntent.putExtra("Quality", Integer.toString(act.QualityLevel)); 
			act.startActivityForResult(myIntent, 123);				
			break;
		// The native failure is shown on the third row's button, and the screen is unlocked so
		// takes can be recorded again.
		case 11:
			act.btnStartStopRecording3.setImageResource(act.resFail); 
			act.btnStartStopRecording3.invalidate();
			act.mRecording = false;
			act.mWaiting = false;
			break;
		}
	}


	
	/**
	 * Inflates the custom bar layout into the action bar, hides the bar and wires the back and
	 * accept buttons. Accept acts only after status 10: it counts the trigger being added, copies
	 * staged files into the site directory, flags the site, adds the trigger, copies the combined
	 * file to the Download folder on external storage, applies a typed name, serializes and
	 * leaves.
	 */
	private void InitActionBar()
	{
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.adaptors_list_action_bar, (ViewGroup) mActionBar.getCustomView(), false);

		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(mCustomView);
		mActionBar.hide();
		
		ImageButton imageButtonBack = (ImageButton) findViewById(R.id.image_button_back);	
		TextView text = (TextView) findViewById(R.id.adaptor_title);
		text.setText("Record");
		
		imageButtonBack.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View view) {
				if(mRecording == false)
				{
					onBackPressed();
				}
			}
		});
		
		btnTriggerChangeAccept.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View view) {
				if(isTriggerOK)
				{
					// Counted before AddTrigger, so the copy covers the slot of the trigger about
					// to be added; with two saved triggers this is 3 and nine enrollment files
					// follow the five model files.
					newNumberOfTriggers = mTortevoObject.m_TortevoTrigger.m_Triggers.size() + 1;
					InsertReadyTortevoTriggersToTortevoDirectory(newNumberOfTriggers);
					mTortevoObject.SetWaitForUpdateFlag();
					mTortevoObject.m_TortevoTrigger.AddTrigger();
					
					
					Voccas v = Voccas.getInstance();
					 String InFileName=appDirFull + "MycombinedFile.bin";
					 String SdCardName=Environment.getExternalStorageDirectory().toString()+ "/Download/MycombinedFile.bin";
					 copyFileToSdcard (InFileName, SdCardName);
					 
					 // An empty field leaves the new trigger's name unchanged.
					 String lastTriggerName = act.triggerName.getText().toString();
					 if(lastTriggerName.length() > 0)
					 {							 
						 
						 mTortevoObject.m_TortevoTrigger.m_Triggers.get(mTortevoObject.m_TortevoTrigger.m_LastInsertedTriggerId).m_TriggerName = lastTriggerName;		
					 }							 
					 // Runs after the trigger and its name are set, so the saved state includes
					 // both.
					 v.Serialize();		
					 // StopRecording always clears mRecording, which onBackPressed needs in order
					 // to leave the screen.
					 StopRecording();
					 onBackPressed();
				}
			}
		});
	}

	/**
	 * These three may be called from any thread; they only post to myHandler, where MSG_PRINT is
	 * ignored.
	 */
	public void asyncPrint(String s) {
		sendMsg(ActivityRecord.MSG_PRINT, s);
	}

	public void asyncStatus(String s) {
		sendMsg(ActivityRecord.MSG_STATUS, s);
	}

	public void asyncQuality(String s) {
		sendMsg(ActivityRecord.MSG_QUALITY, s);
	}

	
	/**
	 * Runs on the handler's thread; invalidate schedules the redraw of the new data.
	 */
	void vuUpdate(double b[], int sz) {
		graph.UpdateGraph(b, sz);
		graph.invalidate();
	}

	/**
	 * Only request 123 with RESULT_OK closes this screen; any other outcome leaves it with
	 * isTriggerOK still true, so record taps stay ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode == 123)
	        if(resultCode == RESULT_OK) 		
	        {	        	
	        	finish();	        	
	        }
	}
	
	/**
	 * Blocks the calling thread for the whole native call. It wipes the working files, copies the
	 * ready triggers' enrollments back in, maps the noise setting and calls udtsidMy, then reports
	 * status 10 or 11 through myHandler so the UI work happens on the handler's thread. Example:
	 * with triggers 1 and 3 ready out of three, idsToWrite2 becomes 1, 3, 0, 0, 0 and the native
	 * call gets a count of 2.
	 */
	public void runSample() {
		sendMsg(ActivityRecord.MSG_SAMPLE, null);
		if (sample == 9) {
			final int idsToWrite2[];
			// Five slots, one per trigger position handled by
			// InsertReadyTortevoTriggersToMainDirectory.
			idsToWrite2 = new int[5];
			
			int idToWrite2[]; 
			idToWrite2 = new int[1];
			int idToWrite = mTortevoObject.GetFreeTriggerId();
						
			// Runs before staging so files from an earlier run do not sit beside the freshly
			// copied ready ones.
			DeleteAllFilesFromMainDirectory();
			InsertReadyTortevoTriggersToMainDirectory(idsToWrite2, idToWrite2);
			
			TortevoSite.NoiseSensitivityLevel noiseLevel = mTortevoObject.GetNoiseLevel();
			int intNoiseLevel;
			// SILENT maps to 20, QUIET to 40, NOISEY to 60, and any other level to 40.
			switch(noiseLevel)
			{
			case SILENT:
				intNoiseLevel = 20;
				break;
			case QUIET:
				intNoiseLevel = 40;
				break;
			case NOISEY:
				intNoiseLevel = 60;
				break;
			default:
				intNoiseLevel = 40;
				break;
			}
			
			{
				isTriggerOK = false;
				backCanBeClicked = false;
				graph.ShowPleaseWait1Text();
				// idToWrite2[0] now holds how many ready triggers were staged and is passed as the
				// count of filled entries in idsToWrite2.
				int res = (int)udtsidMy(appDirFull, audioInstance, idsToWrite2, idToWrite2[0], idToWrite, intNoiseLevel); 
				// Set again whether the native call succeeds or fails.
				backCanBeClicked = true;
				if (res == 0)
				{
					// With two ready triggers staged this becomes 3.
					newNumberOfTriggers = idToWrite2[0] + 1;
					
					Message m = new Message();
					m.what = MSG_STATUS;
					Bundle b = new Bundle();
					b.putString("txt", "10");
					m.setData(b);
					ActivityRecord.myHandler.sendMessage(m);
				}
				else
				{
					Message m = new Message();
					m.what = MSG_STATUS;
					Bundle b = new Bundle();
					b.putString("txt", "11");
					m.setData(b);
					ActivityRecord.myHandler.sendMessage(m);
				}
			}			
		}

		// Tears down the recorder and both threads; audioInstance is cleared only after
		// stopRecording so the stop reaches the live instance.
		if (mRecording) {
			if (audioInstance.isRecording() == true) {
				audioInstance.stopRecording();
			}
			sendMsg(ActivityRecord.MSG_STOP, null);
			// stopping the thread requires it to interupt, not lock out the
			// recording loop as it will still be waiting
			athread.interrupt();
			audioInstance = null;
			mRunSampleThread.interrupt();
			mRecording = false;

		}
	}
	
	/**
	 * Copies only when the external storage root is writable and the source exists; an existing
	 * target is overwritten, and any exception is swallowed, so the caller gets no result.
	 */
	private void copyFileToSdcard(String InFileName,String SdCardName) {
	    try {
	        File sd = Environment.getExternalStorageDirectory();
	        if (sd.canWrite()) {
	            String currentDBPath = InFileName;
	            String backupDBPath = SdCardName;
	            File currentDB = new File(currentDBPath);
	            File backupDB = new File(backupDBPath);
	            
	            if (currentDB.exists()) {
	                try (FileChannel src = new FileInputStream(currentDB).getChannel();
	                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
	                	dst.transferFrom(src, 0, src.size());
	                }
	            }
	        }
	    } catch (Exception e) {

	    }
	}
	
	/**
	 * Deletes the five model files and three enrollment files for each of five trigger slots,
	 * twenty paths in all, from the files directory; missing files are skipped and delete results
	 * are not checked.
	 */
	public void DeleteAllFilesFromMainDirectory()
	{
		File file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath);
		if(file.exists())
		{
			file.delete();
		}

		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath);
		if(file.exists())
		{
			file.delete();
		}

		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.CombinedPath);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path);
		if(file.exists())
		{
			file.delete();
		}
		
		file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path);
		if(file.exists())
		{
			file.delete();
		}
		
	}
	/**
	 * Copies the five model files from the files directory into the site directory, stopping at
	 * the first one that fails; returns true only if all five were copied. The site directory is
	 * not created here, so if it is missing every copy fails and the result is false.
	 */
	public boolean CheckIfFilesReady()
	{
		boolean retVal = false;			
		String TortevoDirectory = appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory + "/";
		
		String f_name = appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath;
		String t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath;
		retVal = CopyFileFromTortevoDirectory(f_name, t_name);
		if(retVal)
		{
			f_name = appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath;
			t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath;
			retVal = CopyFileFromTortevoDirectory(f_name, t_name);
		}
		
		if(retVal)
		{
			f_name = appDirFull + mTortevoObject.m_TortevoTrigger.CombinedPath;
			t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.CombinedPath;
			retVal = CopyFileFromTortevoDirectory(f_name, t_name);
		}
		
		if(retVal)
		{
			f_name = appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath;
			t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.SeachPath;
			retVal = CopyFileFromTortevoDirectory(f_name, t_name);			
		}
		if(retVal)
		{
			f_name = appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath;
			t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.RecogPath;
			retVal = CopyFileFromTortevoDirectory(f_name, t_name);			
		}
		
		return retVal;
	}
	
	/**
	 * Creates the site directory (one level) if needed, then copies the five model files and three
	 * enrollment files per slot for the first NumberOfTriggers slots, capped at five. Copying
	 * stops at the first failure. Example: 2 copies 5 + 6 = 11 files, 0 copies only the model
	 * files, and anything above 5 acts as 5. A failed mkdir returns false with nothing copied.
	 */
	public boolean InsertReadyTortevoTriggersToTortevoDirectory(int NumberOfTriggers)
	{
		
		boolean success = true;
		boolean retVal = false;
		File folder = new File(appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory);
		if (!folder.exists()) {
			success = folder.mkdir();
		}

		if (success) {
			String TortevoDirectory = appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory + "/";
			String f_name = appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath;
			String t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath;
			retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			
			if(retVal)
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal)
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.CombinedPath;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.CombinedPath;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal)
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.SeachPath;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);			
			}
			
			if(retVal)
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.RecogPath;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);			
			}
			
				
			if(retVal && (NumberOfTriggers > 0))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 0))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 0))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 1))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 1))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);	
			}
			
			if(retVal && (NumberOfTriggers > 1))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 2))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 2))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 2))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}

			if(retVal && (NumberOfTriggers > 3))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 3))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 3))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 4))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			if(retVal && (NumberOfTriggers > 4))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}

			if(retVal && (NumberOfTriggers > 4))
			{
				f_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path;
				t_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path;
				retVal = CopyFileFromTortevoDirectory(f_name, t_name);
			}
			
			
		}
		
		return retVal;			
	}
	
	/**
	 * Reverse of the method above: for each of the first five triggers whose IsReady is true,
	 * copies its three enrollment files from the site directory into the files directory and
	 * records its 1-based slot at the next free index. The caller must pass idToWrite2[0] as 0 and
	 * an array of at least five entries; copy results are not checked.
	 */
	public void InsertReadyTortevoTriggersToMainDirectory(final int idsToWrite2[], int idToWrite2[])	
	{		
		String TortevoDirectory = appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory + "/";		
		String f_name;
		String t_name;
		
		// trigger 1 files
		{
			int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
			if ((size > 0) && mTortevoObject.m_TortevoTrigger.m_Triggers.get(0).IsReady()) {
				
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				// Writes at the current count and then advances it, so ready slots pack to the
				// front in slot order.
				idsToWrite2[idToWrite2[0]] = 1;
				idToWrite2[0]++;
			}
		}
		
		// trigger 2 files
		{
			int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
			if ((size > 1) && mTortevoObject.m_TortevoTrigger.m_Triggers.get(1).IsReady()) {
				
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				idsToWrite2[idToWrite2[0]] = 2;
				idToWrite2[0]++;
			}
		}
		// trigger 3 files
		{
			int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
			if ((size > 2) && mTortevoObject.m_TortevoTrigger.m_Triggers.get(2).IsReady()) {
				
				
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				idsToWrite2[idToWrite2[0]] = 3;
				idToWrite2[0]++;
			}
		}
		// trigger 4 files
		{
			int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
			if ((size > 3) && mTortevoObject.m_TortevoTrigger.m_Triggers.get(3).IsReady()) {
				
				
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				idsToWrite2[idToWrite2[0]] = 4;
				idToWrite2[0]++;
			}
		}
		// trigger 5 files
		{
			int size = mTortevoObject.m_TortevoTrigger.m_Triggers.size();
			if ((size > 4) && mTortevoObject.m_TortevoTrigger.m_Triggers.get(4).IsReady()) {
				
				
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				f_name = TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path;
				t_name = appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path;
				CopyFileFromTortevoDirectory(f_name, t_name);
	
				idsToWrite2[idToWrite2[0]] = 5;
				idToWrite2[0]++;
			}
		}

	}
	
	/**
	 * Copies the first path to the second, whatever the names say; returns true only when the
	 * source existed and the copy finished without an exception. A missing source returns false
	 * without touching the target, and an existing target is truncated and rewritten.
	 */
	public boolean CopyFileFromTortevoDirectory(String InFileName,String SdCardName) {

		    boolean retVal = false;
		    try {
	            String currentDBPath = InFileName;
	            String backupDBPath = SdCardName;
	            File currentDB = new File(currentDBPath);
	            File backupDB = new File(backupDBPath);
	            
	            if (currentDB.exists()) {
	                try (FileChannel src = new FileInputStream(currentDB).getChannel();
	                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
	                	dst.transferFrom(src, 0, src.size());
	                }
	                retVal = true;
	            }
		    } catch (Exception e) {
	
		    }
		    return retVal;
	
	}
	

	private void UpdateGraph()
	{
	}
	
	 @Override
	 public void onResume() {
	        super.onResume();
	 }
	 
	 /**
	  * System back is ignored while the screen is busy, the same rule as the on-screen back
	  * button.
	  */
	 @Override
	 public void onBackPressed() {		
		 if(mRecording == false)
			 super.onBackPressed();
	 }
		
	 /**
	  * If the recorder or either thread is null, the exception is logged, and the final assignment
	  * still clears mRecording so back navigation works.
	  */
	 private void StopRecording() 
     {
			try {
				if (audioInstance.isRecording() == true) {
					audioInstance.stopRecording();
				}
				// stopping the thread requires it to interupt, not lock out the
				// recording loop as it will still be waiting
				athread.interrupt();
				audioInstance = null;
				mRunSampleThread.interrupt();
				mRecording = false;
			} catch (Exception e) {  
				e.printStackTrace();
				Log.e("ActivityRecord", "Failed to open resource");
			}
			mRecording = false;
     }
		
	 /**
	  * Plays enrollment file i of the trigger being recorded, whose number is the current count
	  * plus one; returns quietly when MediaPlayer.create yields null, and the player releases
	  * itself on completion.
	  */
	 void PlayFile(int i)
	 {
		String enroll = getFilesDir().toString() + "/" + mTortevoObject.m_TortevoTrigger.GetFileById(mTortevoObject.m_TortevoTrigger.m_Triggers.size() + 1, i); 
		Log.e("Play file", enroll);  
		Uri uri = Uri.parse(enroll);  
		MediaPlayer mp = MediaPlayer.create(ActivityRecord.context, uri);  
		if (mp == null)
			return;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
		 @Override  
		 public void onCompletion(MediaPlayer mp) {  
		  mp.release();
		 }  
		});
		// 1 - log(1) / log(100) is full volume.
		int maxVolume = 100;
		// Evaluates to exactly 1.0f because log(1) is 0, whatever maxVolume is.
		float volume = (float) (1 - (Math.log(1) / Math.log(maxVolume)));
	       
		mp.setVolume(volume, volume);
		mp.start(); 
	 }
}
