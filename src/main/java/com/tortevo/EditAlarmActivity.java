/*
 * Lets the user pick an alarm time. The caller passes "hour" and "minute" extras, which preset the
 * TimePicker. It gets back either RESULT_OK with a Calendar under "date" for today at the picked
 * time, or RESULT_CANCELED from Back. The action bar is hidden, and the title and both buttons get
 * the Exo font, sized by MainTortevoActivity.screenTypeBig.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EditAlarmActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alarm);
		
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    mActionBar.hide();
	    
	    // Fonts
	    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Exo-Medium.otf"); 
	    
	    // Large screens get 40sp for the title and both buttons; other screens get 20sp for the
	    // title and 15sp for the buttons.
	    if (MainTortevoActivity.screenTypeBig == true) {
		    TextView t = (TextView) findViewById(R.id.tortevo_title);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    t.setTypeface(tf);
		    Button b = (Button) findViewById(R.id.button_back);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    b.setTypeface(tf);
		    b = (Button) findViewById(R.id.button_ok);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    b.setTypeface(tf);    	
	    } else {		    	
		    TextView t = (TextView) findViewById(R.id.tortevo_title);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    t.setTypeface(tf);
		    Button b = (Button) findViewById(R.id.button_back);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		    b.setTypeface(tf);
		    b = (Button) findViewById(R.id.button_ok);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		    b.setTypeface(tf);
	    }
	    
	    final Button ButtonOk = (Button) findViewById(R.id.button_ok);
	    ButtonOk.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {    		    			
		        // calendar.set keeps today's year, month and day and replaces the hour, minute and
		        // second, while milliseconds keep their current value. Picking 7:30 gives today at
		        // 07:30:00.
		        final Calendar calendar = GregorianCalendar.getInstance();
				TimePicker picker = (TimePicker) findViewById(R.id.time_picker);
				calendar.set(calendar.get(calendar.YEAR),
							 calendar.get(calendar.MONTH),
							 calendar.get(calendar.DAY_OF_MONTH),
							 picker.getCurrentHour(), 
							 picker.getCurrentMinute(), 
							 0);
				
		    	Intent returnIntent = new Intent();
		    	// Calendar is Serializable, so this stores it as a serializable extra that the
		    	// caller can read back with getSerializableExtra("date").
		    	returnIntent.putExtra("date", calendar);
                setResult(RESULT_OK, returnIntent);
                finish();
                onBackPressed();
		    }
	    });
	    
	    final Button ButtonBack = (Button)  findViewById(R.id.button_back);
	    ButtonBack.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
                setResult(RESULT_CANCELED, null);
                finish();
                onBackPressed();
		    }
	    });
	    
	    // Get the hour and minute passed in
	    Intent i = getIntent();
	    
	    // getExtras must be non-null, so the caller has to pass extras. A key missing from the
	    // bundle makes getInt return 0, so absent values preset the picker to 00:00.
	    Bundle b = i.getExtras();
	    int hour = b.getInt("hour"); 
        int minute = b.getInt("minute");
	    
	    // set current time into timepicker
	    TimePicker picker = (TimePicker) findViewById(R.id.time_picker);
	    picker.setCurrentHour(hour);
	    picker.setCurrentMinute(minute);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_alarm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
