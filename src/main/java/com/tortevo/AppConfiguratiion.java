/*
 * Shows a settings screen with two switches that mirror two flags in the shared Voccas settings.
 * It also hides the action bar and picks font and text sizes according to
 * MainTortevoActivity.screenTypeBig. onCreate loads the stored flags into the switches.
 * OnSwitchClick only records which switch was touched, and the OK handler writes back just those
 * switches' states, calls Serialize and leaves the screen. Back leaves without writing anything.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

public class AppConfiguratiion extends Activity {
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_configuratiion);
        //Disabling application actionbar
		ActionBar mActionBar;
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();
		// The font is loaded once here and applied to every label in both size branches.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo-Medium.otf");
		//Getting screen size and depending on it setting screen options		
		if (MainTortevoActivity.screenTypeBig){ 
			// Big screens get 40sp buttons and labels with a 20sp version line, while the else
			// branch uses 15sp buttons, 20sp labels and a 10sp version line, so the version text
			// is half the label size in both cases.
			Button buttonBack = (Button)findViewById(R.id.button_back);
				buttonBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				buttonBack.setTypeface(tf);
			Button buttonOk = (Button)findViewById(R.id.button_ok);
				buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				buttonOk.setTypeface(tf);
			TextView unnamedText = (TextView)findViewById(R.id.show_unnamed_text);
				unnamedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				unnamedText.setTypeface(tf);
			TextView title = (TextView)findViewById(R.id.tortevo_title2);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				title.setTypeface(tf);
			TextView outOfRangeText = (TextView)findViewById(R.id.show_out_of_range_text);
				outOfRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				outOfRangeText.setTypeface(tf);
			TextView versionText = (TextView)findViewById(R.id.text_view_version);
				versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				versionText.setTypeface(tf);
		} else {			
			Button buttonBack = (Button)findViewById(R.id.button_back);
				buttonBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				buttonBack.setTypeface(tf);
			Button buttonOk = (Button)findViewById(R.id.button_ok);
				buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				buttonOk.setTypeface(tf);
			TextView unnamedText = (TextView)findViewById(R.id.show_unnamed_text);
				unnamedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				unnamedText.setTypeface(tf);
			TextView title = (TextView)findViewById(R.id.tortevo_title2);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				title.setTypeface(tf);
			TextView outOfRangeText = (TextView)findViewById(R.id.show_out_of_range_text);				
				outOfRangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				outOfRangeText.setTypeface(tf);
			TextView versionText = (TextView)findViewById(R.id.text_view_version);
				versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				versionText.setTypeface(tf);
		}
		// The version string is set after the branches because it is the same for both screen
		// sizes.
		TextView versionText = (TextView)findViewById(R.id.text_view_version);
		versionText.setText(MainTortevoActivity.TortevoVersion);
		//Local variables
		Switch ShowUnnamedSwitch;
		Switch ShowOutOfRangeSwitch;
		Voccas voccas;


		voccas = Voccas.getInstance();
		ShowUnnamedSwitch = (Switch)findViewById(R.id.show_unnamed_switch);
		ShowOutOfRangeSwitch = (Switch)findViewById(R.id.show_out_of_range_switch);
		
		// The switches start from the stored values, so a switch the user never touches already
		// shows what is saved.
		ShowUnnamedSwitch.setChecked(voccas.mSettings.IsShowUnnamedVoccas());
		ShowOutOfRangeSwitch.setChecked(voccas.mSettings.IsShowOutOfRangeVoccas());
		
		Button ButtonOk = (Button)findViewById(R.id.button_ok);
		ButtonOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// wasChange becomes true only when OnSwitchClick saw one of the two switch ids, so
				// pressing OK without touching a switch skips writing and serializing.
				if (wasChange){
					Switch ShowUnnamedSwitch;
					Switch ShowOutOfRangeSwitch;
					Voccas voccas;
					
					// The switches are read at click time, so their states include every toggle
					// made since the screen opened.
					ShowUnnamedSwitch = (Switch)findViewById(R.id.show_unnamed_switch);
					ShowOutOfRangeSwitch = (Switch)findViewById(R.id.show_out_of_range_switch);
					
					voccas = Voccas.getInstance();
					// Only a switch that was clicked is copied into mSettings; if only the unnamed
					// switch was touched, the out-of-range setting is not written.
					if (changeShowUnnamedPressed) {voccas.mSettings.ShowUnnamedVoccas(ShowUnnamedSwitch.isChecked());}
					if (changeShowOutOfRangePressed) {voccas.mSettings.ShowOutOfRangeVoccas(ShowOutOfRangeSwitch.isChecked());}
										
					// Serialize runs after both updates so that the persisted data holds the new
					// values.
					voccas.Serialize();
				}
				// Both buttons end by leaving the screen, whether or not anything was saved.
				onBackPressed();
				
			} 
           
        });
		
		Button ButtonBack = (Button)findViewById(R.id.button_back);
		ButtonBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed(); 
			} 
           
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_configuratiion, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed without any action, and every other item goes to the
		// superclass.
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Once set, these flags stay true for the life of this activity instance, because nothing here
	 * resets them.
	 */
	private boolean wasChange = false;
    private boolean changeShowUnnamedPressed = false;
    private boolean changeShowOutOfRangePressed = false;
    /**
     * Has the public void (View) form that Android uses for click handlers declared in a layout.
     * The clicked view's id chooses the flag to set, and any other id changes nothing.
     */
    public void OnSwitchClick(View view){
    	switch (view.getId()) {
    	case (R.id.show_unnamed_switch):
    		wasChange = true;
    		changeShowUnnamedPressed = true;
    	    break;
    	case (R.id.show_out_of_range_switch):
    		wasChange = true;
    		changeShowOutOfRangePressed = true;
    	default:
    		break;	
    	}
    }     
}
