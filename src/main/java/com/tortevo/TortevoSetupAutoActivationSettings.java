/*
 * Lets the user view and change one site's lights-on time, lights-off time, noise timeout and
 * silence timeout, each paired with an enable switch. onCreate looks the site up from the
 * "TortevoID" extra and loads its current values into working fields and views. Tapping a row
 * opens an editor activity, and onActivityResult takes the returned value back. Switch taps and
 * editor results only raise change flags. Apply turns those flags into status updates and queued
 * tasks, notifies the main activity's handler and serializes. Both buttons then leave through
 * onBackPressed.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This screen edits the lights on/off times and the noise/silence timeouts of one site. Edits are
 * kept in local fields and flags and only reach mTortevoObject and its task queue when Apply is
 * pressed.
 */
public class TortevoSetupAutoActivationSettings extends Activity {

	private int TortevoId = 0;
	/**
	 * Gate for all of Apply's work: set by any switch tap or any accepted editor result, and never
	 * cleared, because Apply leaves the screen right away.
	 */
	private boolean wasChange = false;
	/**
	 * Working copies of the two times; only the hour and minute are shown on screen or sent to the
	 * editor.
	 */
	private Date timeToOn = null;
	private Date timeToOff = null;
	/**
	 * Working copies of the timeouts, displayed as plain decimal numbers.
	 */
	private short NoiseTimeout = 0;
	private short SilenceTimeout = 0;
	/**
	 * Set only in onActivityResult, when an editor returns a new value for that setting; Apply
	 * then writes the value itself to the site.
	 */
	private boolean changeLightOnTimePressed = false;
	private boolean changeLightOffTimePressed = false;
	private boolean changeNoiseTimeoutPressed = false;
	private boolean changeSilenceTimeoutPressed = false;
	
	/**
	 * Set by a switch tap, and also by an accepted editor result, which ticks the switch. Apply
	 * reads the switch's state at that moment, not the state at tap time.
	 */
	private boolean changeLightOnSwitchPressed = false;
	private boolean changeLightOffSwithcPressed = false;	
	private boolean changeNoiseTimeoutSwitchPressed = false;	
	private boolean changeSilenceTimeoutSwitchPressed = false;	
	private TextView LightsOnTimeText = null;
	private TextView LightsOffTimeText = null;
	private TextView NoiseTimeoutText = null;
	private TextView SilenceTimeoutText = null;
	private Switch  LightOnSwitch = null;
	private Switch  LightOffSwitch = null;
	private Switch  NoiseTimeoutSwitch = null;
	private Switch  SilenceTimeoutSwitch = null;	
	/**
	 * Site looked up by id in onCreate; every getter and setter in Apply goes through this object
	 * and its mBTTask queue.
	 */
	private TortevoSite mTortevoObject = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tortevo_setup_auto_activation_settings);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();
		

		// The extra must be a String holding a decimal integer, or parseInt throws
		// NumberFormatException and the screen never opens.
		String id = (String) getIntent().getSerializableExtra(
				"TortevoID");
		this.TortevoId = Integer.parseInt(id);

		Voccas v = Voccas.getInstance();
		mTortevoObject = v.GetTortevoByID(Integer
				.parseInt(id));
		// Runs once on entry, before this screen can add any task to the site's queue.
		mTortevoObject.mBTTask.DiscardChanges();
		Typeface tfBold = Typeface.createFromAsset(getAssets(),
				"fonts/Exo-Bold.otf");			
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Exo-Medium.otf");
		
		//Text views
		LightsOnTimeText = (TextView) findViewById(R.id.lights_on_time);
		LightsOffTimeText = (TextView) findViewById(R.id.lights_off_time);
		NoiseTimeoutText = (TextView) findViewById(R.id.noise_timeout_time);
		SilenceTimeoutText = (TextView) findViewById(R.id.silence_timeout_time);
		LightOnSwitch = (Switch) findViewById(R.id.lights_on_switch);
		LightOffSwitch = (Switch) findViewById(R.id.lights_off_switch);
		NoiseTimeoutSwitch = (Switch) findViewById(R.id.noise_timeout_switch);
		SilenceTimeoutSwitch = (Switch) findViewById(R.id.silence_timeout_switch);
		
		// Large screens get 40sp labels and 60sp more_text views. Otherwise everything is 20sp
		// except the two buttons at 15sp. Bold type goes to the setting rows, medium type to
		// titles and buttons.
		if (MainTortevoActivity.screenTypeBig) {
			TextView t = (TextView) findViewById(R.id.tortevo_title);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			Button b = (Button) findViewById(R.id.button_back);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			b.setTypeface(tf);
			b = (Button) findViewById(R.id.button_ok);
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			b.setTypeface(tf);
			t=  (TextView) findViewById(R.id.tortevo_title2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.lights_on_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			// Same view as LightsOnTimeText; it is looked up again here only for styling.
			t =  (TextView) findViewById(R.id.lights_on_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.lights_off_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.lights_off_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.noise_timeout_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.noise_timeout_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.silence_timeout_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.silence_timeout_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text4);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
			t.setTypeface(tfBold);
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
			t=  (TextView) findViewById(R.id.tortevo_title2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.lights_on_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.lights_on_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text1);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.lights_off_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.lights_off_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text2);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tf);
			t =  (TextView) findViewById(R.id.noise_timeout_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.noise_timeout_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text3);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.silence_timeout_text);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.silence_timeout_time);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
			t =  (TextView) findViewById(R.id.more_text4);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			t.setTypeface(tfBold);
		}	
			
		// Times are shown as zero-padded HH:mm in the default time zone; for example, 7 h 5 min
		// reads "07:05".
		timeToOn = mTortevoObject.GetTimeOnDate();
		StringBuilder sbOn = new StringBuilder();
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(timeToOn);
		String sHour = padding_str(calendar.get(Calendar.HOUR_OF_DAY));
		String sMin = padding_str(calendar.get(Calendar.MINUTE));			
		sbOn.append(sHour).append(":").append(sMin);
		LightsOnTimeText.setText(sbOn);
		// The builder is reused for the off time. Without clearing it, the off text would read
		// "07:0522:30".
		sbOn.setLength(0);
		
		timeToOff = mTortevoObject.GetTimeOffDate();
		calendar = GregorianCalendar.getInstance();
		calendar.setTime(timeToOff);
		sHour = padding_str(calendar.get(Calendar.HOUR_OF_DAY));
		sMin = padding_str(calendar.get(Calendar.MINUTE));			
		sbOn.append(sHour).append(":").append(sMin);
		LightsOffTimeText.setText(sbOn);
		
		NoiseTimeout = mTortevoObject.GetNoiseTimeout();
		// The short is widened to int for display, so a value of 90 shows as "90".
		NoiseTimeoutText.setText(Integer.toString(NoiseTimeout));
		
		SilenceTimeout = mTortevoObject.GetSilenceTimeout();
		SilenceTimeoutText.setText(Integer.toString(SilenceTimeout));
		
		// The switches start from the site's stored enabled flags and are read again when Apply is
		// pressed.
		LightOnSwitch.setChecked(mTortevoObject.GetStatusTimeOn());
		LightOffSwitch.setChecked(mTortevoObject.GetStatusTimeOff());
		NoiseTimeoutSwitch.setChecked(mTortevoObject.GetStatusNoiseTimeout());
		SilenceTimeoutSwitch.setChecked(mTortevoObject.GetStatusSilenceTimeout());
		
		// Apply button
		final Button ButtonOk = (Button) findViewById(R.id.button_ok);    
		ButtonOk.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {

					if (wasChange)
					{

							// Each setting follows the same pattern. The value block stores the
							// value and the switch state, and queues a send if the setting is now
							// enabled. The switch block queues a send only when the value block
							// did not, or queues a disable when the switch is off. For example, a
							// new on time with the switch left ticked queues
							// TASK_SEND_LIGHT_ON_TIME once. If the switch is then turned off, the
							// time is still stored, and only TASK_SEND_LIGHT_ON_TIME_DISABLE is
							// queued.
							if (changeLightOnTimePressed)
							{
								mTortevoObject.SetTimeOnDate(timeToOn);
								mTortevoObject.ChangeStatusTimeOn(LightOnSwitch.isChecked());
								// Reads back the status just written, so this equals
								// LightOnSwitch.isChecked().
								if (mTortevoObject.GetStatusTimeOn())
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_ON_TIME);
							}

							if (changeLightOnSwitchPressed)
							{
								mTortevoObject.ChangeStatusTimeOn(LightOnSwitch.isChecked());									
								if (LightOnSwitch.isChecked())
								{
									// Avoids queuing the same send twice when an edited time also
									// set this flag.
									if (!changeLightOnTimePressed)			
										mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_ON_TIME);
								}
								else
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_ON_TIME_DISABLE);		
								
							}
								
														
							// Same pattern as the lights-on blocks, using the off time and its
							// switch.
							if (changeLightOffTimePressed)
							{							
								mTortevoObject.SetTimeOffDate(timeToOff);
								mTortevoObject.ChangeStatusTimeOff(LightOffSwitch.isChecked());
								if (mTortevoObject.GetStatusTimeOff())
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_OFF_TIME);				
							}	

							if (changeLightOffSwithcPressed)
							{
								mTortevoObject.ChangeStatusTimeOff(LightOffSwitch.isChecked());				
								if (LightOffSwitch.isChecked())
								{
									if (!changeLightOffTimePressed)			
										mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_OFF_TIME);	
								}
								else
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SEND_LIGHT_OFF_TIME_DISABLE);		
								
							}		
														
							// Same pattern for the noise timeout; the stored value is the short
							// returned by the editor.
							if (changeNoiseTimeoutPressed)
							{
								mTortevoObject.SetNoiseTimeout(NoiseTimeout);
								mTortevoObject.ChangeStatusNoiseTimeout(NoiseTimeoutSwitch.isChecked());	
								if (mTortevoObject.GetStatusNoiseTimeout())
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_NOISE_TIMEOUT);				
							}	

							if (changeNoiseTimeoutSwitchPressed)
							{
								mTortevoObject.ChangeStatusNoiseTimeout(NoiseTimeoutSwitch.isChecked());				
								if (NoiseTimeoutSwitch.isChecked())
								{
									if (!changeNoiseTimeoutPressed)			
										mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_NOISE_TIMEOUT);	
								}
								else
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_NOISE_TIMEOUT_DISABLE);		
								
							}		
							
							// Same pattern for the silence timeout.
							if (changeSilenceTimeoutPressed)
							{
								mTortevoObject.SetSilenceTimeout(SilenceTimeout);
								mTortevoObject.ChangeStatusSilenceTimeout(SilenceTimeoutSwitch.isChecked());
								if (mTortevoObject.GetStatusSilenceTimeout())
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SILENCE_TIMEOUT);				
							}	

							if (changeSilenceTimeoutSwitchPressed)
							{
								mTortevoObject.ChangeStatusSilenceTimeout(SilenceTimeoutSwitch.isChecked());				
								if (SilenceTimeoutSwitch.isChecked())
								{
									if (!changeSilenceTimeoutPressed)			
										mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SILENCE_TIMEOUT);	
								}
								else
									mTortevoObject.mBTTask.AddNewTask(BTTask.TASK_SILENCE_TIMEOUT_DISABLE);		
								
							}		
							
				        	// Notify the main activity that new tasks are queued
				        	Message m = new Message();
				        	// The main activity receives a single message, whatever number of
				        	// tasks were queued above.
				        	m.what = BTTask.TASK_IMPLEMENT_ALL_CHANGES;
				        	MainTortevoActivity.myHandler.sendMessage(m); 	
				        	
				        	// Serialize runs only on this changed path, after the new values have
				        	// been written to mTortevoObject.
				        	Voccas v = Voccas.getInstance();
							v.Serialize();
					}
					// Closes the screen on both paths, changed or not.
					onBackPressed(); 
				}
		});
		
		// Back button
		final Button ButtonBack = (Button) findViewById(R.id.button_back);    
		// Back discards the edits, because nothing reaches mTortevoObject before Apply.
		ButtonBack.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
					onBackPressed(); 
				}
		});
	}

    /**
     * Fills the options menu from its resource; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tortevo_setup_auto_activation_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }  
    
	/**
	 * Handler for taps on the four setting rows; the view id picks the editor. Request codes 0 to
	 * 3 must match the cases in onActivityResult.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
		
		case R.id.lights_on_layout:
		{
			// The time editor gets only the working time's hour and minute. Its reply comes back
			// as a Calendar under "date".
			Intent myIntent = new Intent(v.getContext(),EditAlarmActivity.class);	
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(timeToOn);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);				
			int minute = calendar.get(Calendar.MINUTE);
			myIntent.putExtra("hour", hour);
			myIntent.putExtra("minute", minute);
			startActivityForResult(myIntent, 0);	
			break;
		}
		
		case R.id.lights_off_layout:
		{
			Intent myIntent = new Intent(v.getContext(),EditAlarmActivity.class);	
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(timeToOff);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);				
			int minute = calendar.get(Calendar.MINUTE);
			myIntent.putExtra("hour", hour);
			myIntent.putExtra("minute", minute);
			// Request code 1 routes the reply to timeToOff.
			startActivityForResult(myIntent, 1);	
			break;
		}		
		
		case R.id.noise_timeout_layout:
		{
			Intent myIntent = new Intent(v.getContext(), EditTimeoutActivity.class);
			// The short is sent as an int extra, but the reply is read with getShort. A reply
			// without a short "timeout" makes Bundle.getShort return 0.
			myIntent.putExtra("timeout",(int) NoiseTimeout);
			int requestCode = 2;
			// The request code also goes in an extra, so the one timeout editor can tell which
			// timeout it is editing.
			myIntent.putExtra("requestCode", requestCode);
			startActivityForResult(myIntent,
					requestCode);			
			break;
		}		
		
		case R.id.silence_timeout_layout:
		{
			Intent myIntent = new Intent(v.getContext(), EditTimeoutActivity.class);
			myIntent.putExtra("timeout",(int) SilenceTimeout);
			int requestCode = 3;
			myIntent.putExtra("requestCode", requestCode);
			startActivityForResult(myIntent,
					requestCode);			
			break;
		}		
		
		default:
			break;
		}
	}	
	
	/**
	 * Switch taps only raise flags. Toggling a switch off and on again still counts as a change,
	 * and Apply then resends the current on state.
	 */
	public void OnSwitchClick(View v) {
		switch (v.getId()) {
		case R.id.lights_on_switch:
		{			
			wasChange = true;
			changeLightOnSwitchPressed = true;									
			break;
		}	
		case R.id.lights_off_switch:
		{			
			wasChange = true;
			changeLightOffSwithcPressed = true;									
			break;
		}	
		
		case R.id.noise_timeout_switch:
		{			
			wasChange = true;
			changeNoiseTimeoutSwitchPressed = true;									
			break;
		}	
		
		case R.id.silence_timeout_switch:
		{			
			wasChange = true;
			changeSilenceTimeoutSwitchPressed = true;									
			break;
		}	
		
		default:
			break;
		}
	}	
	
	/**
	 * Left-pads a value to two digits: 5 becomes "05" and 12 stays "12". Inputs come from
	 * HOUR_OF_DAY (0 to 23) and MINUTE (0 to 59).
	 */
	private static String padding_str(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Zero is Activity.RESULT_CANCELED; any other result code, including RESULT_OK, is
		// accepted.
		if (resultCode == 0) {
			return;
		}

		switch (requestCode) {

		// Lights on time
		case 0:
		{
			Bundle b = data.getExtras();
			// A reply without extras leaves the working values and flags unchanged.
			if (b != null) {
				wasChange = true;
				// The "date" extra must be a Calendar; its time becomes the new working on time.
				Calendar calendar  = (Calendar)b.getSerializable("date");
			    timeToOn = calendar.getTime();	
			    StringBuilder sbOn = new StringBuilder();
				String sHour = padding_str(calendar.get(Calendar.HOUR_OF_DAY));
				String sMin = padding_str(calendar.get(Calendar.MINUTE));			
				sbOn.append(sHour).append(":").append(sMin);
				LightsOnTimeText.setText(sbOn);
				// An edited time turns the setting on. Both flags are raised, so Apply stores the
				// time, enables it and queues one send.
				LightOnSwitch.setChecked(true);
				changeLightOnSwitchPressed = true;
				changeLightOnTimePressed = true;
			}
		}
			break;
			
		// Lights off time
		case 1:
		{
			Bundle b = data.getExtras();
			if (b != null) {
				wasChange = true;
				Calendar calendar  = (Calendar)b.getSerializable("date");
			    // Same handling as case 0, for the off time and its switch.
			    timeToOff = calendar.getTime();	
			    StringBuilder sbOn = new StringBuilder();
				String sHour = padding_str(calendar.get(Calendar.HOUR_OF_DAY));
				String sMin = padding_str(calendar.get(Calendar.MINUTE));			
				sbOn.append(sHour).append(":").append(sMin);
				LightsOffTimeText.setText(sbOn);
				LightOffSwitch.setChecked(true);
				changeLightOffSwithcPressed = true;
				changeLightOffTimePressed = true;
			}
		}
		break;
		
		// Noise timeout
		case 2:
		{
			Bundle b = data.getExtras();
			if (b != null) {
				wasChange = true;
		        // The editor must return "timeout" as a short, and the new value is shown right
		        // away.
		        NoiseTimeout = b.getShort("timeout");
		        NoiseTimeoutText.setText(Integer.toString(NoiseTimeout));
		        NoiseTimeoutSwitch.setChecked(true);
		        changeNoiseTimeoutSwitchPressed = true;
		        changeNoiseTimeoutPressed = true;
			}
		}
			break;
			
		// Silence timeout
		case 3:
		{
			Bundle b = data.getExtras();
			if (b != null) {
				wasChange = true;
				// Same handling as the noise case, for the silence timeout and its switch.
				SilenceTimeout = b.getShort("timeout");
				SilenceTimeoutText.setText(Integer.toString(SilenceTimeout));
				SilenceTimeoutSwitch.setChecked(true);
				changeSilenceTimeoutSwitchPressed = true;
				changeSilenceTimeoutPressed = true;
			}
		}
			break;			
		
			
		default:
			break;
		}
	}

}
