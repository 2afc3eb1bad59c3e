/*
 * Screen for one tortevo's setup menu. onCreate hides the action bar, parses the tortevo ID from
 * the intent and records it in Voccas. It then sets the font and text sizes on eight labels
 * according to the screen type. onButtonClick starts the sub-screen that matches the clicked
 * view's id. The back button behaves like the system back key.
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
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Setup menu for a single tortevo. The tortevo ID arrives as a String extra and is forwarded in the
 * same form to every sub-screen.
 */
public class TortevoSetupActivity extends Activity {

	/**
	 * Set once in onCreate and read by onButtonClick; it is 0 until then.
	 */
	private int TortevoId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_tortevo_setup);
		// The action bar is hidden completely, so the button_back wired at the end of onCreate is
		// the on-screen way back.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();
		
		// The "TortevoID" extra must be a numeric String. If it is missing or not numeric, parseInt
		// throws NumberFormatException and creation fails.
		String id = (String) this.getIntent().getSerializableExtra("TortevoID");
		this.TortevoId = Integer.parseInt(id);
		// The ID is published in a static field so that other code can see which tortevo was last
		// opened for setup.
		Voccas.LastUpdatedTortevoId = this.TortevoId;
		
		// One font is applied to all eight labels in both branches below.
		final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Exo-Medium.otf");
		// Big screens get 40sp labels and 55sp icons, other screens 20sp and 30sp. Both branches
		// touch the same eight views, so a new label needs a line in each.
		if(MainTortevoActivity.screenTypeBig)
		{
			TextView t = (TextView)findViewById(R.id.tortevo_title);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			t.setTypeface(tf);
			TextView t1 = (TextView)findViewById(R.id.edit_name);
			t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			t1.setTypeface(tf);
			TextView t2 = (TextView)findViewById(R.id.restore_to_factory_trigger);
			t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			t2.setTypeface(tf);
			TextView t3 = (TextView)findViewById(R.id.auto_activation_settings);
			t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			t3.setTypeface(tf);
			TextView t4 = (TextView)findViewById(R.id.noise_sensitivity_level);
			t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			t4.setTypeface(tf);
			
			TextView t5 = (TextView)findViewById(R.id.more_icon3);
			t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0f);
			t5.setTypeface(tf);
			TextView t6 = (TextView)findViewById(R.id.more_icon2);
			t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0f);
			t6.setTypeface(tf);
			TextView t7 = (TextView)findViewById(R.id.more_icon1);
			t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0f);
			t7.setTypeface(tf);

		}
		else
		{
			TextView t = (TextView)findViewById(R.id.tortevo_title);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			t.setTypeface(tf);
			TextView t1 = (TextView)findViewById(R.id.edit_name);
			t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			t1.setTypeface(tf);
			TextView t2 = (TextView)findViewById(R.id.restore_to_factory_trigger);
			t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			t2.setTypeface(tf);
			TextView t3 = (TextView)findViewById(R.id.auto_activation_settings);
			t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			t3.setTypeface(tf);
			TextView t4 = (TextView)findViewById(R.id.noise_sensitivity_level);
			t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			t4.setTypeface(tf);

			TextView t5 = (TextView)findViewById(R.id.more_icon3);
			t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
			t5.setTypeface(tf);
			TextView t6 = (TextView)findViewById(R.id.more_icon2);
			t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
			t6.setTypeface(tf);
			TextView t7 = (TextView)findViewById(R.id.more_icon1);
			t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
			t7.setTypeface(tf);
		}
		
		ImageButton imageButtonBack = (ImageButton)findViewById(R.id.button_back);
		imageButtonBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Same as the system back key, which by default finishes this activity.
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tortevo_setup, menu);
		// Returning true lets the inflated tortevo_setup menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// action_settings is consumed with no action; other items fall through to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each of the four row layouts opens its own screen with the current ID; any other id is
	 * ignored.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) 
		{
			case R.id.edit_name_layout:
				Intent myIntent = new Intent(v.getContext(), EditNameActivity.class);
				myIntent.putExtra("TortevoID", Integer.toString(this.TortevoId));
				// All four sub-screens use request code 0.
				startActivityForResult(myIntent, 0);
				break;
			case R.id.noise_sensitivity_level_layout:
				Intent myIntent1 = new Intent(v.getContext(), TortevoSetupNoiseLevel.class);
				myIntent1.putExtra("TortevoID", Integer.toString(this.TortevoId));
				startActivityForResult(myIntent1, 0);
				break;
			case R.id.auto_activation_settings_layout:
				Intent myIntent2 = new Intent(v.getContext(), TortevoSetupAutoActivationSettings.class);
				myIntent2.putExtra("TortevoID", Integer.toString(this.TortevoId));
				startActivityForResult(myIntent2, 0);
				break;
			case R.id.restore_to_factory_trigger_layout:
				Intent myIntent3 = new Intent(v.getContext(), TortevoSetupRestoreToFactory.class);
				myIntent3.putExtra("TortevoID", Integer.toString(this.TortevoId));
				startActivityForResult(myIntent3, 0);
				break;
			default:
				break;
		}
	}

}
