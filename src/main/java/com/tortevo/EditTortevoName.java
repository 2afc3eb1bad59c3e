package com.tortevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog that renames the site with TortevoId and hands the name back to
 * ViewSiteWidgetDetiledActivity.
 */
public class EditTortevoName extends Dialog implements android.view.View.OnClickListener { 
	
		public Activity c;		//Holds the activity the dialog was opened from
	    public Dialog d;		//A dialog type
	    public Button ButtonCreate, ButtonCancel;
	    public EditText NewTortevoNameEditBox;
	    public Typeface tf;
	    public int TortevoId;
	    public TextView TextBoxMaximumCharacters;
	    public TextView TextBoxFinishedName;
	    public TextView TextBoxEditName;
	    
	    /* Constructor*/
		public EditTortevoName(Activity a) {
			super(a);
			this.c = a;
		}
	
		public  EditTortevoName(Activity a, int theme, int Id) {
			super(a, theme);
			this.c = a;
			this.TortevoId = Id;
		}
		
		
		/*
		 * When called, it sets the layout, and the button listeners.
		 * @see android.app.Dialog#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.edit_name);
			//Getting the Display object
			Display display = c.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			// Keeps about 80% of the screen width after integer division: 1080 gives 1080 - 108*2
			// = 864.
			int width2 = width - ((width/10) * 2);


			ViewGroup.LayoutParams params = getWindow().getAttributes();
	
			ButtonCreate = (Button) findViewById(R.id.btn_create);
			ButtonCancel = (Button) findViewById(R.id.btn_cancel);
			ButtonCreate.setOnClickListener(this);
			ButtonCancel.setOnClickListener(this);
	
			NewTortevoNameEditBox = (EditText) findViewById(R.id.new_tortevo_name);
			TextBoxMaximumCharacters = (TextView) findViewById(R.id.number_of_characters);
			TextBoxFinishedName = (TextView) findViewById(R.id.title_text);
			TextBoxEditName = (TextView) findViewById(R.id.edit_name_text);
			
			Voccas v = Voccas.getInstance();
			TortevoSite vs = v.GetTortevoByID(TortevoId);
			
			TextBoxFinishedName.setText(vs.GetTortevoName());
			NewTortevoNameEditBox.setText(vs.GetTortevoName());
			
			// The font is loaded through MainTortevoActivity.MainContext, so that field must be set
			// before this dialog is created.
			tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(),"fonts/Exo-Medium.otf");
			TextBoxFinishedName.setTypeface(tf);
			TextBoxEditName.setTypeface(tf);
			NewTortevoNameEditBox.setTypeface(tf);
			ButtonCreate.setTypeface(tf);
			ButtonCancel.setTypeface(tf);
			
			// The counter starts at "25/" followed by the current name length, e.g. "25/5" for a
			// 5-letter name.
			int i = vs.GetTortevoName().length();
			String newCount = "25/" + i;
			TextBoxMaximumCharacters.setText(newCount);
			
			if (MainTortevoActivity.screenTypeBig)
			{
				//Setting the font of EditBoxes, texts, buttons according to screentype
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxEditName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				
				//Setting the layout size according to the screentype
				params.width = width2;
				// A width of 864 gives a height of 345 here and 576 in the else branch.
				params.height = (int)(width2 / 2.5);
				this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			}
			else
			{
				//Smaller fonts
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxEditName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				ButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				ButtonCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				
				//Smaller layout
				params.width = width2;
				params.height = (int)(width2 / 1.5);
				this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			}
			
			//We do not want to cancel the dialog operation
			setCancelable(false);
			
			NewTortevoNameEditBox.addTextChangedListener(new TextWatcher(){
	
				/*
				 * Whenever the user changes the new name's text, this function is called. It takes care
				 * of updating the indicator (e.g.: "1/25"), and the actual name in the lower box.
				 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int) S is the modified text
				 */

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// The counter shows the name's length wherever the edit was, e.g. "25/4" for "abcd".
					int i = s.length();
					String newCount = "25/" + i;
					TextBoxMaximumCharacters.setText(newCount);
					TextBoxFinishedName.setText(s);
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
				
			});
	
		}
	
		@Override
		public void onClick(View v) {
			
			InputMethodManager inputManager;
			switch(v.getId())
			{
				case R.id.btn_cancel:
				{
					// Both buttons cast the activity to ViewSiteWidgetDetiledActivity, so the
					// dialog has to be opened from one.
					inputManager = (InputMethodManager) (((ViewSiteWidgetDetiledActivity)c).getSystemService(Context.INPUT_METHOD_SERVICE)); 
					// The keyboard is hidden with the clicked button's window token, before
					// dismiss removes that window.
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 
				            0);
		
					dismiss();
					break;
		
				}
				case R.id.btn_create:
				{
					ViewSiteWidgetDetiledActivity vswda = (ViewSiteWidgetDetiledActivity)c;

					// The callback runs before the keyboard is hidden and the dialog dismissed.
					vswda.onFinishEditDialog(TortevoId, NewTortevoNameEditBox.getText().toString());
					inputManager = (InputMethodManager) (vswda.getSystemService(Context.INPUT_METHOD_SERVICE));
					
					//Hiding the keyboard
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 
				            0);
					dismiss();
					
					break;
				}
			}
			
		}

}
