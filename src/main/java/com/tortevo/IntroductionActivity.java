/*
 * Shows an introduction screen with the action bar hidden. The main text and the OK label get the
 * Exo font, at 38sp when MainTortevoActivity.screenTypeBig is set and at 18sp otherwise. Tapping
 * the ok_layout view closes the screen through the normal back action.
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
import android.widget.TextView;

public class IntroductionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		
	      ActionBar  mActionBar = getActionBar();
	      mActionBar.setDisplayShowHomeEnabled(false);
	      mActionBar.setDisplayShowTitleEnabled(false);
	      mActionBar.hide();
	      
	      Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Exo-Medium.otf"); 
	      
	      if (MainTortevoActivity.screenTypeBig) {
	    	  TextView t = (TextView) findViewById(R.id.main_text);
	    	  t.setTextSize(TypedValue.COMPLEX_UNIT_SP,38);
	    	  t.setTypeface(tf);
	    	  TextView t2 = (TextView) findViewById(R.id.ok); 
	    	  t2.setTextSize(TypedValue.COMPLEX_UNIT_SP,38);
	    	  t2.setTypeface(tf);
	      }
	      else {

	    	  TextView t2 = (TextView) findViewById(R.id.main_text); 
	    	  t2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	    	  t2.setTypeface(tf);
	    	  TextView t3 = (TextView) findViewById(R.id.ok); 
	    	  t3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
	    	  t3.setTypeface(tf);
	      }

		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.introduction, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clicks from any view other than ok_layout are ignored.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case R.id.ok_layout: {
					onBackPressed();	        			
					break;
			}
		}
	}
	
	/**
	 * Only defers to the default behaviour, which finishes this activity.
	 */
	@Override
	public void onBackPressed() {
        super.onBackPressed();
    }
}
