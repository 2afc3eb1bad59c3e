/*
 * Shows the final step of recording a trigger: a quality score, a name field, playback of three
 * recorded takes, and buttons that save the trigger or return to the trigger list. onCreate reads
 * the trigger owner's ID and a quality score from the launching intent, looks the owner up through
 * Voccas, and styles every label for a big or small screen. Saving runs through AddTrigger, which
 * calls InsertReadyTortevoTriggersToTortevoDirectory. That method makes a directory and copies
 * shared and enrollment files into it using CopyFileFromTortevoDirectory. Only when every copy
 * succeeds does it register the trigger, pick a name and serialize Voccas. Each exit path starts
 * TriggerList with a reorder-to-front intent.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class RecordingStudioFinalActivity extends Activity {

	/**
	 * Static handle to the latest instance; onCreate overwrites it on each creation and only logs
	 * if one was already set.
	 */
	private static RecordingStudioFinalActivity act = null;
	private TortevoSite mTortevoObject = null;
	/**
	 * Quality score from the launching intent, used as the progress value and mapped to a label
	 * and colour; the colour maths assumes 0..100.
	 */
	private int QualityLevel = 0;
	/**
	 * Ends with "/" so relative file names can be appended directly.
	 */
	private String appDirFull = ""; // full path to application's directory
	EditText NewTriggerNameEditText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (act != null) Log.i("RecordingStudioFinalActivity", "!!!!! MAIN ALREADY EXISTS!!!!!!!");
		act = this;
		
		setContentView(R.layout.activity_recording_studio_final);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();

		appDirFull = getFilesDir().toString() + "/";
		
		//*** Get Tortevo id ***
		// Tortevo ID should be passed to the Recording Studio Intent
		Intent intent = getIntent();
		// Both extras must be numeric strings: they go through Integer.parseInt, which throws on
		// null or non-numeric text.
		String id = (String) intent.getSerializableExtra("TortevoID");
		String Quality = (String)intent.getSerializableExtra("Quality");
		
		QualityLevel = Integer.parseInt(Quality);
		String QualityStr; 
		// Thresholds are checked in order, so a score of 60 fails the first two tests and gets
		// "Fair"; anything 70 or above is "Good".
		if (QualityLevel <  35) QualityStr = "Very Poor";
		else if (QualityLevel <  50) QualityStr = "Poor";
		else if (QualityLevel <  70) QualityStr = "Fair";
		else QualityStr = "Good";
		
		Voccas v = Voccas.getInstance();
		// Every later file path and the trigger list come from this object, so an ID that finds no
		// owner breaks playback and saving.
		mTortevoObject = v.GetTortevoByID(Integer.parseInt(id));
		
		// Create font for all the objects
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo-Medium.otf");
		
		TextView title = (TextView) findViewById(R.id.tortevo_title);
		title.setTypeface(tf);
		
		TextView title2 = (TextView) findViewById(R.id.tortevo_title2);
		title2.setTypeface(tf);
		
		Button cancel = (Button) findViewById(R.id.button_cancel);
		cancel.setTypeface(tf);
		
		Button ok = (Button) findViewById(R.id.button_ok);
		ok.setTypeface(tf);
		
		TextView qualityLevel = (TextView) findViewById(R.id.trigger_quality_level);
		qualityLevel.setTypeface(tf);
		
		TextView qualityValue = (TextView) findViewById(R.id.trigger_quality_value);
		qualityValue.setTypeface(tf);
		qualityValue.setText(QualityStr);
				
		TextView forName = (TextView) findViewById(R.id.how_would_you_lile_to_name);
		forName.setTypeface(tf);
		
		TextView syncTrigger = (TextView) findViewById(R.id.sync_trigger);
		syncTrigger.setTypeface(tf);
				
		NewTriggerNameEditText = (EditText) findViewById(R.id.new_trigger_name);
		NewTriggerNameEditText.setTypeface(tf);
		
		
		ProgressBar progBar = (ProgressBar) findViewById(R.id.linear_progress);
		progBar.setProgress(QualityLevel);
		// Color goes from red (low quality) to green (high quality)
		float qFactor = (float) (QualityLevel * 2.55);
		int ProgressColor  = Color.rgb(255-(int)qFactor, (int)qFactor, 75);
		// SRC_IN tints only the drawn pixels of the bar with the computed colour.
		progBar.getProgressDrawable().setColorFilter(ProgressColor, PorterDuff.Mode.SRC_IN);
		
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		// Only the weight is changed below; the cast assumes the header sits inside a
		// LinearLayout.
		android.widget.LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
		// Adjust Font Sizes
		if (MainTortevoActivity.screenTypeBig) {
			title = (TextView) findViewById(R.id.tortevo_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

			title2 = (TextView) findViewById(R.id.tortevo_title2);
			title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			
			qualityLevel = (TextView) findViewById(R.id.trigger_quality_level);
			qualityLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			
			qualityValue = (TextView) findViewById(R.id.trigger_quality_value);
			qualityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
						
			forName = (TextView) findViewById(R.id.how_would_you_lile_to_name);
			forName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

			syncTrigger = (TextView) findViewById(R.id.sync_trigger);
			syncTrigger.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		
			NewTriggerNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			
			Button buttonCancel = (Button) findViewById(R.id.button_cancel);
			// The one-argument setTextSize uses scaled pixels, the same unit as the calls above.
			buttonCancel.setTextSize(40);
			Button buttonOK = (Button) findViewById(R.id.button_ok);
			buttonOK.setTextSize(40);
			headerParam.weight = 1.0f;
		}
		else {
			title = (TextView) findViewById(R.id.tortevo_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			title2 = (TextView) findViewById(R.id.tortevo_title2);
			title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			qualityLevel = (TextView) findViewById(R.id.trigger_quality_level);
			qualityLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			
			qualityValue = (TextView) findViewById(R.id.trigger_quality_value);
			qualityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			
			forName = (TextView) findViewById(R.id.how_would_you_lile_to_name);
			forName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			NewTriggerNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			syncTrigger = (TextView) findViewById(R.id.sync_trigger);
			syncTrigger.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			Button buttonCancel = (Button) findViewById(R.id.button_cancel);
			buttonCancel.setTextSize(15);
			Button buttonOK = (Button) findViewById(R.id.button_ok);
			buttonOK.setTextSize(15);
		
			headerParam.weight = 1.5f;
		}
		
		Button ButtonCancel = (Button) findViewById(R.id.button_cancel);
		ButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves without saving anything and returns to the trigger list.
				Intent intent = getIntent(getApplicationContext(), TriggerList.class);
				 startActivity(intent);
			}
		});
		
		Button ButtonOK = (Button) findViewById(R.id.button_ok);
		ButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddTrigger can return early when a file copy fails, but the list is opened
				// either way.
				AddTrigger();
				Intent intent = getIntent(getApplicationContext(), TriggerList.class);
				 startActivity(intent);
			}
		});
		
		// The name field is read only when saving, in AddTrigger, so these callbacks do nothing.
		NewTriggerNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing TriggerList to the front instead of
	 * stacking a new copy, so leaving this screen returns to the list already open.
	 */
	private static Intent getIntent(Context context, Class<?> clss)
    {
        Intent intent = new Intent(context, clss);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

	@Override
	public void onBackPressed() {
		// Controlling Back button pressed 
		Intent intent = getIntent(getApplicationContext(), TriggerList.class);
		 startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recording_studio_final, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed but does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// Method for when Record buttons are pressed
		public void OnRecordButtonClick(View view) {
			// Maps the three record buttons to take numbers 1–3 for PlayFile; any other view is
			// ignored.
			switch (view.getId()) {
	
			case R.id.image_button_record1:
				PlayFile(1);
				break;
				
			case R.id.image_button_record2:
				PlayFile(2);
				break;
				
			case R.id.image_button_record3:
				PlayFile(3);
				break;
				
			default:
				break;
			}
		}
	
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.Sync_trigger:
		{	
			// After saving, the list is brought forward and then sent
			// COMMAND_TRIGGER_CREATE_SUCCESS through its static handler, which must already exist.
			AddTrigger();
			
			Intent intent = getIntent(getApplicationContext(), TriggerList.class);
			 startActivity(intent);
			 Message m = new Message();
	         m.what = TriggerList.COMMAND_TRIGGER_CREATE_SUCCESS;
	         TriggerList.myHandler.sendMessage(m);
		}
		break;
		
		default:
			break;
		}
	}
	
	// ********************************************************************************
		void PlayFile(int recordNumber) {
			
			// Uses size()+1 as the trigger number because the takes belong to the trigger not yet
			// added; with two saved triggers this plays take recordNumber of trigger 3.
			String enroll = getFilesDir().toString() + "/" +
					mTortevoObject.m_TortevoTrigger.GetFileById(
							(mTortevoObject.m_TortevoTrigger.m_Triggers.size() + 1), recordNumber);
			Log.e("Play file", enroll);
	
			Uri myUri = Uri.parse(enroll);
			MediaPlayer mp = MediaPlayer.create(getApplicationContext(), myUri);
			// MediaPlayer.create returns null when the file cannot be opened or prepared, for
			// example a missing take, so nothing is played.
			if (mp == null)
				return;
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Each player releases itself when playback ends, because no reference is kept
					// anywhere else.
					arg0.release();
				}
			});
	
			// 1 - log(1) / log(100) is full volume.
			int maxVol = 100;
			// log(1) is 0, so this gives 1.0, full volume, on both channels.
			float volumeLevel = (float) (1 - Math.log(1) / Math.log(maxVol));
			mp.setVolume(volumeLevel, volumeLevel);
			mp.start();
		}
	//***************************************************
		// Copies a file when external storage is writable
		private void copyFileToSdcard(String fileFrom, String fileToo) {
			try {

				File sd = Environment.getExternalStorageDirectory();

				// The copy happens only when the external storage root is writable and the source
				// exists. Otherwise, or on any exception, nothing happens and the caller is not
				// told.
				if (sd.canWrite()) {
					String currentDBPath = fileFrom;
					String backupDBPath = fileToo;
					File currentDB = new File(currentDBPath);
					File backupDB = new File(backupDBPath);

					if (currentDB.exists()) {
						try (FileChannel src = new FileInputStream(currentDB).getChannel();
						     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
							// Copies the whole source from position 0; FileOutputStream truncates
							// any existing destination first.
							dst.transferFrom(src, 0, src.size());
						}
					}
				}
			} catch (Exception e) {

			}
		}
		
	// ******************************************
		void AddTrigger() {
			
			// Counts the trigger being added, so with two saved triggers the files for triggers
			// 1–3 are copied.
			int numberOfTriggers = mTortevoObject.m_TortevoTrigger.m_Triggers.size() + 1;
				// A trigger whose files could not all be kept is not added.
				if (!InsertReadyTortevoTriggersToTortevoDirectory(numberOfTriggers))
					return;
				
				// The flag is set and the trigger added only after every copy has succeeded, so a
				// failed copy leaves the trigger list untouched.
				mTortevoObject.SetWaitForUpdateFlag();
				
				mTortevoObject.m_TortevoTrigger.AddTrigger();
				
				Voccas v = Voccas.getInstance();
				
				// Need to set the name for trigger: first number not used by the other triggers
				int triggerId = mTortevoObject.m_TortevoTrigger.m_Triggers.size() - 1;
				int i=triggerId;
				String TriggerName;
				// Tries numbers upward from the new trigger's position+1 until none of the earlier
				// names match. With names "3" and "x" and triggerId 2, "3" clashes and "4" is
				// chosen. Only triggerId names exist to clash with, so the loop ends.
				do {
					boolean UniqueName = true;
					i++;
					TriggerName = Integer.toString(i);
					for (int j=0; j < triggerId; j++) {
						if (TriggerName.equals(mTortevoObject.m_TortevoTrigger.m_Triggers.get(j).m_TriggerName)) {
							UniqueName = false;
							break;
						}
					}
					if (UniqueName) break;
				} while (true);
				
				String candidateName = NewTriggerNameEditText.getText().toString();
				// Non-empty typed text is used as is, even if another trigger already has that
				// name. The generated number is the fallback.
				if (candidateName.length() > 0) {
					// Writes to the entry at m_LastInsertedTriggerId, not to triggerId; the two
					// are assumed to be the same entry.
					mTortevoObject.m_TortevoTrigger.m_Triggers.get(mTortevoObject.m_TortevoTrigger.m_LastInsertedTriggerId).m_TriggerName = candidateName;
				}
				else {
					mTortevoObject.m_TortevoTrigger.m_Triggers.get(mTortevoObject.m_TortevoTrigger.m_LastInsertedTriggerId).m_TriggerName = TriggerName;
				}
				// Stores the whole Voccas state, including the new trigger and its name.
				v.Serialize();
		}

		/**
		 * Makes the tortevo directory if it is missing. mkdir creates one level only, so the app
		 * files directory must exist. Then it copies the five shared files, and after that three
		 * enrollment takes for each trigger 1..NumberOfTriggers, capped at 5. With 2 triggers that
		 * is 5 + 6 = 11 copies. The first failure skips every later copy. Returns false if the
		 * directory can't be made or any copy fails.
		 */
		public boolean InsertReadyTortevoTriggersToTortevoDirectory(int NumberOfTriggers) {
			boolean success = true;
			boolean retVal = false; 

			File folder = new File(appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory);
			if (!folder.exists()) {
				// If the folder cannot be made, success stays false and the method returns false
				// without copying.
				success = folder.mkdir();
			}

			if (success) {
				String TortevoDirectory = "";
				// Each file keeps its relative path inside the tortevo directory. A relative path
				// with subfolders needs those folders to exist already, or the copy fails.
				TortevoDirectory += appDirFull + mTortevoObject.m_TortevoTrigger.m_TortevoDirectory + "/";
				
				// Each copy runs only while retVal is still true, so the chain stops at the first
				// missing or failing file.
				retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath);
				if (retVal) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath);
				if (retVal) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.CombinedPath, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.CombinedPath);
				if (retVal) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.SeachPath);
				if (retVal) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.RecogPath);
				
				// Copy samples
				if (retVal && NumberOfTriggers > 0) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path);
				if (retVal && NumberOfTriggers > 0) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path);
				if (retVal && NumberOfTriggers > 0) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path);
				
				if (retVal && NumberOfTriggers > 1) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path);
				if (retVal && NumberOfTriggers > 1) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path);
				if (retVal && NumberOfTriggers > 1) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path);
				
				if (retVal && NumberOfTriggers > 2) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path);
				if (retVal && NumberOfTriggers > 2) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path);
				if (retVal && NumberOfTriggers > 2) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path);
				
				if (retVal && NumberOfTriggers > 3) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path);
				if (retVal && NumberOfTriggers > 3) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path);
				if (retVal && NumberOfTriggers > 3) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path);
				
				if (retVal && NumberOfTriggers > 4) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path);
				if (retVal && NumberOfTriggers > 4) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path);
				if (retVal && NumberOfTriggers > 4) retVal = CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path, 
						TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path);
			}
			
			return retVal;
		}
		
		/**
		 * Returns true only when the source exists and the whole copy finishes. A missing source
		 * or any exception, such as a missing destination folder, gives false.
		 */
		public boolean CopyFileFromTortevoDirectory(String fileFrom, String fileToo) {
			
			boolean retVal = false;
			
			String currentDBPath = fileFrom;
			String backupDBPath = fileToo;
			try {

				File currentDB = new File(currentDBPath);
				File backupDB = new File(backupDBPath);

				if (currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
					     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						// Streams are closed by try-with-resources even when the transfer throws;
						// an existing destination is overwritten.
						dst.transferFrom(src, 0, src.size());
					}
					
					retVal = true;
				}
			} catch (Exception e) {

			}
			return retVal;
		}
					
}
