/*
 * Shows a timeout number, passed in through the Intent extras "timeout" and "requestCode", in an
 * edit box and returns the edited value to the activity that started it. The request code picks
 * the labels: 2 for a noise timeout in seconds, 3 for a silence timeout in minutes. OK puts the
 * value into the result Intent as a short under "timeout" with RESULT_OK; Back returns
 * RESULT_CANCELED with no data. Text sizes follow the static MainTortevoActivity.screenTypeBig
 * flag.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.GregorianCalendar;

public class EditTimeoutActivity extends Activity {
	
	/**
	 * Label naming which timeout is being edited; set from the request code in onCreate.
	 */
	private TextView textTimeout1 = null;
	/**
	 * Label giving the unit, seconds or minutes, for the chosen timeout.
	 */
	private TextView textTimeout2 = null;
	/**
	 * Edit box holding the timeout as text; its content is read again when OK is pressed.
	 */
	private EditText NewValue = null;
	/**
	 * Longer explanation text shown above the labels.
	 */
	private TextView commonText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_timeout);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();
		
		// One font from the app assets is applied to every text view and button in both size
		// branches below.
		Typeface tf = Typeface.createFromAsset(this.getAssets(),"fonts/Exo-Medium.otf");
		
		// The big-screen branch sets every view to 40sp; the other branch uses 20sp for texts and
		// 15sp for the two buttons.
		if (MainTortevoActivity.screenTypeBig)
		{
			TextView t = (TextView) findViewById(R.id.tortevo_title);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			
			Button b = (Button) findViewById(R.id.button_back);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			b.setTypeface(tf);
		
			b = (Button) findViewById(R.id.button_ok);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			b.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.tortevo_title2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			
			EditText e = (EditText) findViewById(R.id.new_value);
			e.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			e.setTypeface(tf);
		}
		else
		{
			TextView t = (TextView) findViewById(R.id.tortevo_title);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			
			Button b = (Button) findViewById(R.id.button_back);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			b.setTypeface(tf);
		
			b = (Button) findViewById(R.id.button_ok);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			b.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.tortevo_title2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			
			t = (TextView) findViewById(R.id.text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			
			EditText e = (EditText) findViewById(R.id.new_value);
			e.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			e.setTypeface(tf);
		}
		
		NewValue = (EditText) findViewById(R.id.new_value);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing "timeout" shows as "0".
		int timeout = b.getInt("timeout");

		NewValue.setText(Integer.toString(timeout));

		// The request code travels in the extras, so the labels below depend on the caller setting
		// it.
		int requestCode = b.getInt("requestCode");
		commonText = (TextView) findViewById(R.id.text1);
		textTimeout1 = (TextView) findViewById(R.id.text2);
		textTimeout2 = (TextView) findViewById(R.id.text3);

		// Request codes other than 2 and 3 leave the three text views with the layout's own texts.
		switch (requestCode)
		{
			case 2:
				commonText.setText("Tortevo will automatically detect when a silent room turned noisy, and will turn the light on. Here you can determine, how long it should wait.");
				textTimeout1.setText("Noise Timeout");
				textTimeout2.setText("(in seconds)");
				break;
				
			case 3:
				commonText.setText("Tortevo will automatically detect when a noisy room turned quiet, and will turn the light off. Here you can determine, how long it should wait.");
				textTimeout1.setText("Silence Timeout");
				textTimeout2.setText("(in minutes)");
				break;
		}
						
		Button ButtonOk = (Button) findViewById(R.id.button_ok);
		ButtonOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				GregorianCalendar.getInstance();
				Intent intent = new Intent();

				String str = NewValue.getText().toString();
				
				/* An empty box counts as zero */
				if(str.length() == 0)
					str = "0";
				
				// A timeout above the short's 32767 is kept at 32767.
				// Text that is not an integer throws NumberFormatException here.
				short NewValue = (short)Math.min(Integer.parseInt(str), Short.MAX_VALUE);
				// Here NewValue is the local short declared above, which shadows the EditText
				// field, so the extra holds a short and the caller must read it as one.
				intent.putExtra("timeout", NewValue);
				EditTimeoutActivity.this.setResult(RESULT_OK, intent);
				EditTimeoutActivity.this.finish();
				EditTimeoutActivity.this.onBackPressed();
			}

		});

		Button ButtonBack = (Button) findViewById(R.id.button_back);
		ButtonBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				// The cancelled result carries no Intent, so the caller gets no "timeout" extra.
				EditTimeoutActivity.this.setResult(RESULT_CANCELED, null);
				EditTimeoutActivity.this.finish();
				EditTimeoutActivity.this.onBackPressed();
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_timeout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
