/*
 * Lets the user pick the noise sensitivity of one stored device and save it. onCreate parses the
 * ID extra, gets the TortevoSite for it from the Voccas singleton, highlights the button for its
 * current level, and sets the Exo font and text sizes for the screen type. The three level buttons
 * change only a pending value and the highlights. OK writes that value into the site and
 * serializes the Voccas store; Back closes without touching the site.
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
import android.widget.TextView;

import com.tortevo.TortevoSite.NoiseSensitivityLevel;

public class TortevoSetupNoiseLevel extends Activity {
	
	/**
	 * Looked up once in onCreate and then shared by all three level listeners, each of which
	 * repaints every button's background.
	 */
	private Button buttonQuiet, buttonNoisey, buttonNormal;
	private int TortevoId = 0;
	/**
	 * This is the level that OK stores. It starts at the site's current level and changes only
	 * when one of the three level buttons is pressed.
	 */
	private NoiseSensitivityLevel newNoiseLevel = NoiseSensitivityLevel.SILENT;	
	/**
	 * Site returned by Voccas for TortevoId. OK changes it in place and then serializes the store.
	 */
	private TortevoSite mTortevoObject = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tortevo_setup_noise_level);
		// The action bar is hidden completely; the layout provides its own titles and Back/OK
		// buttons.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.hide();

		//get the TortevoID
		String id = (String) getIntent().getSerializableExtra("TortevoID");
		// The extra must be a numeric String. A missing or non-numeric value makes
		// Integer.parseInt throw, so the screen fails in onCreate.
		TortevoId = Integer.parseInt(id);
		Voccas voccas = Voccas.getInstance();
		mTortevoObject = voccas.GetTortevoByID(TortevoId);
		// Seeded from the site so that pressing OK without touching a level button saves the level
		// unchanged.
		newNoiseLevel = mTortevoObject.GetNoiseLevel();
		//set the fonts
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Exo-Medium.otf");

		buttonQuiet = (Button)findViewById(R.id.button_quiet);
		buttonNormal = (Button)findViewById(R.id.button_normal);
		buttonNoisey = (Button)findViewById(R.id.button_noisy);
		
		// Labels and enum values are shifted: the Quiet button means SILENT, Normal means QUIET
		// and Noisey means NOISEY. The click listeners below use the same mapping. Every
		// NoiseSensitivityLevel value has a case, so the current level always highlights one
		// button.
		switch (mTortevoObject.GetNoiseLevel()) {
			case NOISEY:
				buttonQuiet.setBackgroundResource(R.drawable.noise_button);
				buttonNormal.setBackgroundResource(R.drawable.noise_button);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button_selected);
				break;
			case SILENT:
				buttonQuiet.setBackgroundResource(R.drawable.noise_button_selected);
				buttonNormal.setBackgroundResource(R.drawable.noise_button);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button);
				break;
			case QUIET:
				buttonQuiet.setBackgroundResource(R.drawable.noise_button);
				buttonNormal.setBackgroundResource(R.drawable.noise_button_selected);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button);
				break;
		}
							
		// Large screens use 40sp for every text. Otherwise titles, body text and level buttons use
		// 20sp, and Back/OK use 15sp. The flag is a static boolean, so while it still holds its
		// default false the small sizes are chosen.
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
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			text.setTypeface(tf);
			
			buttonQuiet.setTypeface(tf);
			buttonQuiet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			buttonNormal.setTypeface(tf);
			buttonNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			buttonNoisey.setTypeface(tf);
			buttonNoisey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			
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
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			text.setTypeface(tf);
			
			
			buttonQuiet.setTypeface(tf);
			buttonQuiet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttonNormal.setTypeface(tf);
			buttonNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttonNoisey.setTypeface(tf);
			buttonNoisey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		
		// Each level listener sets the pending value and resets all three backgrounds, so exactly
		// one button looks selected whatever was pressed before.
		buttonQuiet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newNoiseLevel = NoiseSensitivityLevel.SILENT;
				buttonQuiet.setBackgroundResource(R.drawable.noise_button_selected);
				buttonNormal.setBackgroundResource(R.drawable.noise_button);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button);
			}
		});
		
		buttonNormal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newNoiseLevel = NoiseSensitivityLevel.QUIET;
				buttonQuiet.setBackgroundResource(R.drawable.noise_button);
				buttonNormal.setBackgroundResource(R.drawable.noise_button_selected);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button);
			}
		});
		
		buttonNoisey.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newNoiseLevel = NoiseSensitivityLevel.NOISEY;
				buttonQuiet.setBackgroundResource(R.drawable.noise_button);
				buttonNormal.setBackgroundResource(R.drawable.noise_button);
				buttonNoisey.setBackgroundResource(R.drawable.noise_button_selected);
			}
		});
						
		// The level is written to the site before Serialize runs so that the saved store includes
		// it. Only then does onBackPressed close the screen.
		Button ButtonOk = (Button)findViewById(R.id.button_ok);
		ButtonOk.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			mTortevoObject.ChangeNoiseLevel(newNoiseLevel);
			// Persist the changed setting
			Voccas voccas = Voccas.getInstance();
			voccas.Serialize();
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

	/**
	 * Inflates this screen's menu resource into the options menu; returning true allows it to be
	 * displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tortevo_setup_noise_level, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action. Any other item falls through to the
			// Activity default handling.
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
