/*
 * Shows the factory-restore prompt for one device and, on OK, forwards the request as a Message to
 * the static handler held by MainTortevoActivity. onCreate hides the action bar, parses the ID
 * extra, and sets the text sizes and two Exo fonts from the screen-size flag. The screen does no
 * restore work itself: it queues the request and closes at once.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * Confirmation screen for a factory restore. OK sends the request to MainTortevoActivity, and Back
 * closes without sending anything.
 */
public class TortevoSetupRestoreToFactory extends Activity {
	private int TortevoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tortevo_setup_restore_to_factory);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();

		//get the TortevoID
		String id = (String) getIntent().getSerializableExtra("TortevoID");
		// A missing or non-numeric "TortevoID" extra makes parseInt throw, so onCreate fails
		// before the layout is styled.
		TortevoId = Integer.parseInt(id);
		
		//set the fonts
		Typeface tfBold = Typeface.createFromAsset(getAssets(),"fonts/Exo-Bold.otf");
		// Both faces are read from assets on every onCreate. The bold one is used only for text2.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Exo-Medium.otf");
		
		// text2 is the emphasised line: bold at 60sp on large screens and 35sp otherwise. The
		// other labels use 40sp or 20sp, and the small-screen Back/OK buttons use 15sp.
		if (MainTortevoActivity.screenTypeBig) {
			TextView title = (TextView) findViewById(R.id.tortevo_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			title.setTypeface(tf);
			title = (TextView) findViewById(R.id.tortevo_title2);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			title.setTypeface(tf);
			
			Button button = (Button)findViewById(R.id.button_back);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			button.setTypeface(tf);
			
			button = (Button)findViewById(R.id.button_ok);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			button.setTypeface(tf);
			
			TextView text = (TextView)findViewById(R.id.text1);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			text.setTypeface(tf);
			
			text = (TextView)findViewById(R.id.text2);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			text.setTypeface(tfBold);	
		}
		else {
			TextView title = (TextView) findViewById(R.id.tortevo_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setTypeface(tf);
			title = (TextView) findViewById(R.id.tortevo_title2);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setTypeface(tf);
			
			Button button = (Button)findViewById(R.id.button_back);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			button.setTypeface(tf);
			
			button = (Button)findViewById(R.id.button_ok);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			button.setTypeface(tf);
			
			TextView text = (TextView)findViewById(R.id.text1);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			text.setTypeface(tf);
			
			text = (TextView)findViewById(R.id.text2);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			text.setTypeface(tfBold);
			
		}	
						
		Button ButtonOk = (Button)findViewById(R.id.button_ok);
		ButtonOk.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			// Ask the main activity to restore the device to factory settings
			Message m = new Message();
			// The message carries only the task code in what, with no arg or obj, so the handler
			// is left to decide which device the restore targets.
			m.what = BTTask.TASK_RESTORE_TO_FACTORY_SETTINGS;
			// sendMessage only enqueues the message on the handler's looper. The screen closes
			// immediately, without waiting for the restore to start or finish.
			MainTortevoActivity.myHandler.sendMessage(m);
			onBackPressed();
			}
		});
				
		Button ButtonBack = (Button)findViewById(R.id.button_back);
		ButtonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tortevo_setup_restore_to_factory, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action; other items go to the Activity
			// default.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
