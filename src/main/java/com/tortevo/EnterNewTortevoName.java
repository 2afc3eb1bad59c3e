package com.tortevo;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog for a new name. The constructor decides where the name goes: by site id to a Sample, or
 * by HWId and Position to an AdaptorsList.
 */
public class EnterNewTortevoName extends Dialog implements android.view.View.OnClickListener { 
	
		public Activity c;		//Holds the activity the dialog was opened from
	    public Dialog d;		//A dialog type
	    public Button ButtonCreate, ButtonCancel, ButtonLocate;
	    public EditText NewTortevoNameEditBox;
	    public Typeface tf;
	    public int TortevoId;
	    public String HWId;
	    public TextView TextBoxMaximumCharacters;
	    public TextView TextBoxFinishedName;
	    public TextView TextBoxEnterAName;
	    public int Position = 0;
	    
	    /* Constructor*/
		public EnterNewTortevoName(Activity a) {
			super(a);
			this.c = a;
		}
	
		public  EnterNewTortevoName(Activity a, int theme, int Id) {
			super(a, theme);
			this.c = a;
			this.TortevoId = Id;
			// An empty HWId selects the site-id path in onClick.
			this.HWId = "";
			Position = 0;
		}
		
		public  EnterNewTortevoName(Activity a, int theme, String HWId, int Position) {
			super(a, theme);
			this.c = a;
			this.TortevoId = 0;
			this.HWId = HWId;
			this.Position = Position;
		}
		
		/*
		 * When called, it sets the layout, and the button listeners.
		 * @see android.app.Dialog#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_enter_new_tortevo_name);
			//Getting the Display object
			Display display = c.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			// Keeps about 80% of the screen width after integer division: 1080 gives 864, and then
			// a height of 345 on big screens or 576 otherwise.
			int width2 = width - ((width/10) * 2);


			ViewGroup.LayoutParams params = getWindow().getAttributes();
	
			ButtonCreate = (Button) findViewById(R.id.btn_create);
			ButtonCancel = (Button) findViewById(R.id.btn_cancel);
			ButtonCreate.setOnClickListener(this);
			ButtonCancel.setOnClickListener(this);
	
			NewTortevoNameEditBox = (EditText) findViewById(R.id.new_tortevo_name);
			TextBoxMaximumCharacters = (TextView) findViewById(R.id.number_of_characters);
			TextBoxFinishedName = (TextView) findViewById(R.id.new_tortevo_name_finished);
			TextBoxEnterAName = (TextView) findViewById(R.id.enter_a_name);
			
			//We do not want to cancel the dialog operation
			setCancelable(false);
			
			tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(),"fonts/Exo-Medium.otf");
			ButtonCreate.setTypeface(tf);
			ButtonCancel.setTypeface(tf);
			NewTortevoNameEditBox.setTypeface(tf);
			TextBoxFinishedName.setTypeface(tf);
			TextBoxEnterAName.setTypeface(tf);
			
			if (MainTortevoActivity.screenTypeBig)
			{
				//Setting the font of EditBoxes, texts, buttons according to screentype
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxEnterAName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				
				//Setting the layout size according to the screentype
				params.width = width2;
				params.height = (int)(width2 / 2.5);
				this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			}
			else
			{
				//Smaller fonts
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxEnterAName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				ButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				ButtonCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				//Smaller layout
				params.width = width2;
				params.height = (int)(width2 / 1.5);
				this.getWindow().setAttributes((WindowManager.LayoutParams) params);

			}
			
			NewTortevoNameEditBox.addTextChangedListener(new TextWatcher(){
	
				/*
				 * Whenever the user changes the new name's text, this function is called. It takes care
				 * of updating the indicator (e.g.: "1/25"), and the actual name in the lower box.
				 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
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
			
			switch(v.getId())
			{
				case R.id.btn_cancel:
				{
					dismiss();
					break;
		
				}
				case R.id.btn_create:
				{
					// An empty HWId picks the Sample callback; any other value picks the
					// AdaptorsList callback with Position.
					if (HWId.length() == 0)
					{
						Sample s = (Sample)c;
	
						// Here dismiss runs before the callback, the reverse of the order in the
						// other name dialogs.
						dismiss();
						s.onFinishEditDialog(TortevoId, NewTortevoNameEditBox.getText().toString());
					}
					else
					{
						AdaptorsList al = (AdaptorsList) c;
						dismiss();
						al.onFinishEditAdaptorName(Position, NewTortevoNameEditBox.getText().toString());
					}
					
					break;
				}
			}
			
		}

}
