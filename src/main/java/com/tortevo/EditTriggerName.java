package com.tortevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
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
 * Dialog that renames the trigger at Position of the site with TortevoId and hands the new name to
 * the opening TriggerList.
 */
public class EditTriggerName extends Dialog implements android.view.View.OnClickListener { 
	
	    public Dialog d;		//A dialog type
	    public Button ButtonCreate, ButtonCancel;
	    public EditText NewTortevoNameEditBox;
	    public int TortevoId;
	    public int Position;
	    public TextView TextBoxMaximumCharacters;
	    public TextView TextBoxFinishedName;
	    public Context c;		//Holds the context the dialog was opened from
	    
	    /* Constructor*/
		public EditTriggerName(Context context) {
			super(context);
			this.c = context;
		}
	
		public  EditTriggerName(Context context, int theme, int Id, int position) {
			super(context, theme);
			this.c = context;
			this.TortevoId = Id;
			this.Position = position;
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
			Display display = ((Activity)c).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			// Keeps about 80% of the screen width, rounded down through integer division: 1080
			// gives 1080 - 108*2 = 864.
			int width2 = width - ((width/10) * 2);


			ViewGroup.LayoutParams params = getWindow().getAttributes();
	
			ButtonCreate = (Button) findViewById(R.id.btn_create);
			ButtonCancel = (Button) findViewById(R.id.btn_cancel);
			ButtonCreate.setOnClickListener(this);
			ButtonCancel.setOnClickListener(this);
	
			NewTortevoNameEditBox = (EditText) findViewById(R.id.new_tortevo_name);
			TextBoxMaximumCharacters = (TextView) findViewById(R.id.number_of_characters);
			TextBoxFinishedName = (TextView) findViewById(R.id.title_text);
			
			Voccas v = Voccas.getInstance();
			TortevoSite vs = v.GetTortevoByID(TortevoId);
			
			// An out-of-range Position leaves both texts and the counter as the layout sets them.
			if ((vs.m_TortevoTrigger.m_Triggers.size() > Position))
			{
				TextBoxFinishedName.setText(vs.m_TortevoTrigger.m_Triggers.get(Position).m_TriggerName);
				NewTortevoNameEditBox.setText(vs.m_TortevoTrigger.m_Triggers.get(Position).m_TriggerName);
				int i = vs.m_TortevoTrigger.m_Triggers.get(Position).m_TriggerName.length();
				// The counter reads "25/" followed by the current name length, e.g. "25/7" for a
				// 7-letter name.
				String newCount = "25/" + i;
				TextBoxMaximumCharacters.setText(newCount);
			}
			
			if (MainTortevoActivity.screenTypeBig)
			{
				//Setting the font of EditBoxes, texts, buttons according to screentype
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				ButtonCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				
				//Setting the layout size according to the screentype
				params.width = width2;
				// A width of 864 gives a height of 345 on big screens; the else branch gives 864 /
				// 1.5 = 576.
				params.height = (int)(width2 / 2.5);
				this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			}
			else
			{
				//Smaller fonts
				NewTortevoNameEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				TextBoxFinishedName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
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
			
			switch(v.getId())
			{
				case R.id.btn_cancel:
				{
					dismiss();
					break;
		
				}
				case R.id.btn_create:
				{
					TriggerList act = (TriggerList)c;

					// The name is handed to the activity before the dialog is dismissed.
					act.onFinishEditDialog(Position, NewTortevoNameEditBox.getText().toString());
					dismiss();
					
					break;
				}
			}
			
		}

}
