/*
 * Looks up the TortevoSite for the parsed id through the Voccas singleton, puts its current name
 * in the edit field and opens the keyboard. OK writes the field text back with SetTortevoName,
 * calls Voccas.Serialize and then goes back. Back goes back without changing anything. Fonts and
 * sizes depend on MainTortevoActivity.screenTypeBig.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Renames one Tortevo, chosen by the "TortevoID" extra, and saves the list.
 */
public class EditNameActivity extends Activity {
	
	/**
	 * Parsed from the "TortevoID" extra in onCreate. mTortevoObject is the site it identifies and
	 * is used again when OK is pressed.
	 */
	private int TortevoId = 0;
	private TortevoSite mTortevoObject = null;
	
	private  EditText NewTortevoName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);	
		
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    mActionBar.hide();
	    
	    // The extra must be a String holding a decimal integer. The cast throws ClassCastException
	    // for any other type, and parseInt throws NumberFormatException for text such as "abc" or
	    // for null.
	    String Id = (String) getIntent().getSerializableExtra("TortevoID");
	    TortevoId = Integer.parseInt(Id);
	    Voccas v = Voccas.getInstance();
	    // The result is dereferenced below without a check, so the id must name an existing
	    // Tortevo.
	    mTortevoObject = v.GetTortevoByID(TortevoId);
	    
	    // font
	    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Exo-Medium.otf"); 
	    
	    NewTortevoName = (EditText) findViewById(R.id.edit_text);
	    NewTortevoName.setText(mTortevoObject.GetTortevoName());
	    
	    // The keyboard is forced visible only if the field actually took focus.
	    if(NewTortevoName.requestFocus()) {
	      getWindow().setSoftInputMode(
	          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    }	   
	  
	    // Large screens use 40sp for every label, both buttons and the field. Other screens use
	    // 20sp for labels and the field, and 15sp for the buttons.
	    if (MainTortevoActivity.screenTypeBig == true) {
		    TextView t = (TextView) findViewById(R.id.name_your_tortevo);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    t.setTypeface(tf);
		    t = (TextView) findViewById(R.id.tortevo_title1);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    t.setTypeface(tf);
		    t = (TextView) findViewById(R.id.tortevo_title2);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    t.setTypeface(tf);
		    Button b = (Button) findViewById(R.id.button_back);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    b.setTypeface(tf);
		    b = (Button) findViewById(R.id.button_ok);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    b.setTypeface(tf);
		    
		    // edit text
		    NewTortevoName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		    NewTortevoName.setTypeface(tf);

	    } else {		    	
		    TextView t = (TextView) findViewById(R.id.name_your_tortevo);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    t.setTypeface(tf);
		    t = (TextView) findViewById(R.id.tortevo_title1);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    t.setTypeface(tf);
		    t = (TextView) findViewById(R.id.tortevo_title2);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    t.setTypeface(tf);
		    Button b = (Button) findViewById(R.id.button_back);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		    b.setTypeface(tf);
		    b = (Button) findViewById(R.id.button_ok);
		    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		    b.setTypeface(tf);
		    
		    // edit text
		    NewTortevoName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    NewTortevoName.setTypeface(tf);
	    }
	    
	    final Button ButtonBack = (Button)  findViewById(R.id.button_back);
	    ButtonBack.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	onBackPressed();
		    }
	    });
	    
	    final Button ButtonOk= (Button)  findViewById(R.id.button_ok);
	    ButtonOk.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	// The text is stored as typed, with no trimming and no check for an empty name.
		    	// Serialize is called only after the setter, so it sees the new name.
		    	mTortevoObject.SetTortevoName(NewTortevoName.getText().toString());
		    	Voccas v = Voccas.getInstance();
				v.Serialize();
		    	
				onBackPressed();
		    }
	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_name, menu);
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
