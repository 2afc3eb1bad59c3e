/*
 * Shows the about screen without a title bar and renders its title, buttons and texts in the
 * Exo-Medium asset font. Text sizes come from MainTortevoActivity.screenTypeBig: every view gets
 * 40sp on big screens, and smaller per-view sizes otherwise. The OK button behaves like the back
 * key. A click routed to onButtonClick from the contact layout opens a chooser for sending a
 * plain-text e-mail with a preset subject.
 */
package com.tortevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.activity_about);
        
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
  	    
        // Loads the font through MainTortevoActivity.MainContext, so that field must already be set
        // before this screen opens.
        Typeface tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Medium.otf");
  	    // On big screens all six views use 40sp. Otherwise the title and contact line use 20sp,
  	    // both buttons 15sp, and the two body texts 19sp.
  	    if (MainTortevoActivity.screenTypeBig) {
  	  	  	TextView MainTitle = (TextView)findViewById(R.id.tortevo_title);
  	  	    MainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	    MainTitle.setTypeface(tf);
  	  	  
  	  	  	Button btnBack = (Button)findViewById(R.id.button_back);
  	  	  	btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	  	btnBack.setTypeface(tf);
  	  	  	
  	  	  	Button btnOk = (Button)findViewById(R.id.button_ok);
  	  	  	btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	  	btnOk.setTypeface(tf);
  	  	  	
  	  	  	TextView Text1 = (TextView)findViewById(R.id.text1);
  	  	  	Text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	  	Text1.setTypeface(tf);
  	  	  	
  	  	  	TextView Text2 = (TextView)findViewById(R.id.text2);
  	  	  	Text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	  	Text2.setTypeface(tf);
  	  	  	
  	  	  	TextView ContactUs = (TextView)findViewById(R.id.text_view_contact_us);
  	  	  	ContactUs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
  	  	  	ContactUs.setTypeface(tf);
  	    } else {
  	  	  	TextView MainTitle = (TextView)findViewById(R.id.tortevo_title);
  	  	    MainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
  	  	    MainTitle.setTypeface(tf);
  	  	  
  	  	  	Button btnBack = (Button)findViewById(R.id.button_back);
  	  	  	btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  	  	  	btnBack.setTypeface(tf);
  	  	  	
  	  	  	Button btnOk = (Button)findViewById(R.id.button_ok);
  	  	  	btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
  	  	  	btnOk.setTypeface(tf);
  	  	  	
  	  	  	TextView Text1 = (TextView)findViewById(R.id.text1);
  	  	  	Text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
  	  	  	Text1.setTypeface(tf);
  	  	  	
  	  	  	TextView Text2 = (TextView)findViewById(R.id.text2);
  	  	  	Text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
  	  	  	Text2.setTypeface(tf);
  	  	  	
  	  	  	TextView ContactUs = (TextView)findViewById(R.id.text_view_contact_us);
  	  	  	ContactUs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
  	  	  	ContactUs.setTypeface(tf);
  	    }
  	    
  	  // The button is looked up again after the branch because the branch-local variables are out
  	  // of scope here. Its click runs the default back handling, which leaves this screen.
  	  Button btnOK = (Button)findViewById(R.id.button_ok);
	  
  	  btnOK.setOnClickListener(new View.OnClickListener() {
  		  public void onClick(View v) {
  			About.this.onBackPressed();
  		  }
  	  });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The public method taking a View is the signature an android:onClick layout attribute calls.
	 * Only the contact_us_layout id does anything; other ids fall through the switch with no
	 * effect.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {       
			case R.id.contact_us_layout:
				//Open an e-mail chooser to contact support
	        	Intent i = new Intent(Intent.ACTION_SEND);
	        	// ACTION_SEND with a text/plain type and an address array in EXTRA_EMAIL lets mail
	        	// apps offer to compose the message; the body starts empty.
	        	i.setType("text/plain");
	        	i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@support.example" });
	        	i.putExtra(Intent.EXTRA_SUBJECT, "Tortevo Pro");
	        	i.putExtra(Intent.EXTRA_TEXT   , "");
	        	startActivity(Intent.createChooser(i, ""));
				
				break;
				
		}
		
	}
}
