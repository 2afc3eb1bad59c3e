/*
 * Lets the user view and change one lighting site's settings: the light on and off times with
 * their switches, the noise and silence timeouts with their switches, the noise sensitivity, the
 * name and the trigger count. onCreate looks the site up in Voccas, copies its current values into
 * the Archive fields, and then builds the views and listeners. Most edits write straight into the
 * site and post a TASK_INSERT_TASK message to MainTortevoActivity.myHandler, with a TaskId in the
 * message's Bundle. The switch, timeout, time and noise-level handlers call
 * UpdateAcceptButton(true), which arms Accept, while back restores the copied values. All
 * listeners depend on onCreate having set mTortevoObject first.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Detail screen for one site, chosen by the TortevoID extra. Edits are applied to the shared site
 * object as they happen and are sent through MainTortevoActivity.myHandler. Accept saves them, and back
 * restores the values captured at creation.
 */
public class ViewSiteWidgetDetiledActivity extends 
							   Activity {

	public static final String TAG = "DetiledActivity";
	/**
	 * The site being edited, fetched from Voccas in onCreate by the parsed TortevoID extra.
	 * Listeners write to it directly, so each change is applied to it before Accept is pressed.
	 */
	private TortevoSite mTortevoObject; 
	private ActionBar mActionBar;
	/**
	 * Ends up pointing at the layout's tortevo_title view. onCreate sizes and fills it, and
	 * onFinishEditDialog rewrites it with a new name.
	 */
	private TextView  mActionBarTitleText;
	private TextView mLightOnText = null;
	private TextView mLightOffText = null;
	/**
	 * Shows the trigger count as "n/5". It is written in onCreate and again in every onResume.
	 */
	private TextView mTriggersNumber = null;
	private ImageButton mButtonLightOn = null;
	private ImageButton mButtonLightOff = null;
	/**
	 * Accept button. Its icon is the visible sign of mDataChanged and is swapped only by
	 * UpdateAcceptButton.
	 */
	private ImageButton imageButtonAccept = null;
	private ImageButton mButtonNoiseTimeout = null;
	private ImageButton mButtonSilenceTimeout = null;
	
	/**
	 * The two timeout input fields. Their ids are the same noise_timeout and silence_timeout views
	 * that onCreate first sizes as plain TextViews.
	 */
	private EditText mNoiseTimeout = null;
	private EditText mSilenceTimeout = null;

	/**
	 * Local copies of the four switch states. A click flips the copy and hands it to the site. It
	 * then reads the site's status back and sets the copy and the icon from that, so the site's
	 * answer is what sticks.
	 */
	private boolean mTimeOnChecked = false;
	private boolean mTimeOffChecked = false;
	private boolean mSilenceTimeoutChecked = false;
	private boolean mNoiseTimeoutChecked = false;
	
	/**
	 * Gate for Accept: while this is false, a click on Accept does nothing. Only
	 * UpdateAcceptButton writes it.
	 */
	private boolean mDataChanged = false;
	
	/**
	 * Copy of the site taken in onCreate, before any listener can run. The back path writes every
	 * one of these back. The SILENT initial value is overwritten there, so it never reaches the
	 * site. The site name is not part of this copy, so a rename survives back.
	 */
	private Date ArchiveLightOnDate = null;
	private Date ArchiveLightOffDate = null;
	private short ArchiveNoiseTimeout = 0;
	private short ArchiveSilenceTimeout = 0;
	private boolean ArchiveLightOnSwitch = false;
	private boolean ArchiveLightOffSwitch = false;
	private boolean ArchiveNoiseTimeoutSwitch = false;
	private boolean ArchiveSilenceTimeoutSwitch = false;
	private TortevoSite.NoiseSensitivityLevel ArchiveNoiseLevel = TortevoSite.NoiseSensitivityLevel.SILENT;
	
	
	 
	/**
	 * Order matters here. The site must be looked up before its values are copied, and the views
	 * must be found before the later sections fill them. Listeners registered above the lookup
	 * still see a set mTortevoObject, because clicks are dispatched on the main thread only after
	 * onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

		setContentView(R.layout.activity_view_site_widget_detiled);
		// Loaded once and applied below to the title, both time labels and their captions, the
		// noise-level caption, both timeout fields and the trigger count.
		Typeface tf = Typeface.createFromAsset(getAssets(),
	                   "fonts/Exo-Medium.otf");
	
		// Requires the activity theme to provide an action bar, because getActionBar returns null
		// otherwise and the calls below would throw.
		mActionBar = getActionBar();	
	    mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    
	    LayoutInflater mInflater = LayoutInflater.from(this);
	    
	    // With attachToRoot false, the inflated bar is not added to any parent. The parent
	    // argument only supplies layout parameters.
	    View mCustomView = mInflater.inflate(R.layout.view_site_widget_detiled_action_bar, 
	    								(ViewGroup) mActionBar.getCustomView(), 
	    									false);
	    
	    mActionBarTitleText = (TextView) mCustomView.findViewById(R.id.title_text);
	    
	    // The back button lives in the activity layout, not in the inflated bar, so it stays
	    // usable with the action bar hidden.
	    ImageButton imageButtonBack = (ImageButton)findViewById(R.id.image_button_back);
	    imageButtonBack.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
			    // Cancel path, also taken by the system back key: writes back every value captured
			    // in onCreate, including the noise level and the four switches, so edits made here
			    // are undone on the shared site object and in the saved file before leaving.
			    mTortevoObject.SetTimeOnDate(ArchiveLightOnDate);
			    mTortevoObject.SetTimeOffDate(ArchiveLightOffDate);
			    mTortevoObject.SetNoiseTimeout(ArchiveNoiseTimeout);
			    mTortevoObject.SetSilenceTimeout(ArchiveSilenceTimeout);
			    
			    mTortevoObject.ChangeStatusTimeOn(ArchiveLightOnSwitch);
			    mTortevoObject.ChangeStatusTimeOff(ArchiveLightOffSwitch);		    
			    mTortevoObject.ChangeStatusNoiseTimeout(ArchiveNoiseTimeoutSwitch);
			    mTortevoObject.ChangeStatusSilenceTimeout(ArchiveSilenceTimeoutSwitch);
			    mTortevoObject.ChangeNoiseLevel(ArchiveNoiseLevel);
			    
			    while ( mTortevoObject.mBTTask.getNext() != null );
			    Voccas.getInstance().Serialize();
			    finish();					
				}		
			});
	    
	    imageButtonAccept = (ImageButton)findViewById(R.id.trigger_change_accept);
		imageButtonAccept.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Accept does nothing until some edit has called UpdateAcceptButton(true). Then it
				// saves all sites, posts TASK_IMPLEMENT_ALL_CHANGES and closes. There is no path
				// that sets the flag back to false first.
				if ( mDataChanged )
				{
					 // Serialize runs before the message is posted, so the saved data already
					 // holds the edits. sendMessage only queues the message, so finish() runs
					 // before the handler sees TASK_IMPLEMENT_ALL_CHANGES.
					 Voccas v = Voccas.getInstance();
					 v.Serialize();
					 
					 Message m = new Message();									    
					    m.what = BTTask.TASK_IMPLEMENT_ALL_CHANGES;
					    MainTortevoActivity.myHandler.sendMessage(m);
					finish();
				}
				
			}
		});
		
		ImageButton help = (ImageButton)findViewById(R.id.image_button_help);
		help.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			  // ACTION_VIEW with CATEGORY_BROWSABLE asks for an app that can open a web address.
			  // startActivity throws ActivityNotFoundException if no such app is installed.
			  Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              intent.setData(Uri.parse("http://www.lighthelp.example/"));
              startActivity(intent);
			}
		});
		
		 ImageButton imageButtonEditTitle = (ImageButton)findViewById(R.id.image_button_edit_title);
		 imageButtonEditTitle.setFocusable(true);
		 imageButtonEditTitle.setFocusableInTouchMode(true);
		 imageButtonEditTitle.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {		   
				// The dialog gets the site id and a full-height style. onFinishEditDialog below
				// takes an id and text of the same kind and applies the rename.
				EditTortevoName EditTitleDialog = new EditTortevoName(ViewSiteWidgetDetiledActivity.this, R.style.FullHeightDialog, mTortevoObject.GetID());
				EditTitleDialog.show();	
				}
			});
	    
	    mActionBar.setDisplayShowCustomEnabled(true);
	  
	    mActionBar.hide(); 
	    
	    // The action bar is hidden above, so the title shown on screen is the layout's tortevo_title
	    // view, replacing the reference taken from the inflated custom bar.
	    mActionBarTitleText = (TextView) findViewById(R.id.tortevo_title);
	    mActionBarTitleText.setTypeface(tf);
	    
	
	    Intent i = getIntent();
	    // getSerializableExtra returns null when the extra is absent, and the title then shows
	    // empty text.
	    String str = (String) i.getSerializableExtra("TortevoTitleText");
	    mActionBarTitleText.setText(str);
	    
	    // TortevoID arrives as a decimal String, and TriggerList is sent the same form. Text that is
	    // not a number makes parseInt throw here.
	    String id = (String) i.getSerializableExtra("TortevoID");
	    Voccas v = Voccas.getInstance();
	    mTortevoObject = v.GetTortevoByID( Integer.parseInt(id));
	    // The same parsed id is also recorded in the static Voccas.LastUpdatedTortevoId.
	    Voccas.LastUpdatedTortevoId = Integer.parseInt(id);
	    
	    // Every value the back path restores is read here, right after the lookup, so the copy
	    // matches the site as it was when the screen opened.
	    ArchiveLightOnDate = mTortevoObject.GetTimeOnDate();
	    ArchiveLightOffDate = mTortevoObject.GetTimeOffDate();
	    ArchiveNoiseTimeout = mTortevoObject.GetNoiseTimeout();
	    ArchiveSilenceTimeout = mTortevoObject.GetSilenceTimeout();
	    ArchiveLightOnSwitch = mTortevoObject.GetStatusTimeOn();
	    ArchiveLightOffSwitch = mTortevoObject.GetStatusTimeOff();	    
	    ArchiveNoiseTimeoutSwitch = mTortevoObject.GetStatusNoiseTimeout();
	    ArchiveSilenceTimeoutSwitch = mTortevoObject.GetStatusSilenceTimeout();
	    ArchiveNoiseLevel = mTortevoObject.GetNoiseLevel();
	    
	    // screenTypeBig picks one of two fixed size sets: a 40sp title and 30sp labels on big
	    // screens, or a 13sp title and 15sp labels otherwise. Both branches touch the same views
	    // and rows; only the numbers differ.
	    if ( MainTortevoActivity.screenTypeBig )
	    {
		    mActionBarTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				    
		    TextView t = (TextView) findViewById(R.id.TriggersNumber);
		    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t1 = (TextView) findViewById(R.id.Triggers);
		    t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t2 = (TextView) findViewById(R.id.more_sign);
		    t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t3 = (TextView) findViewById(R.id.text_noise_level);
		    t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t4 = (TextView) findViewById(R.id.radio_btn_silent);
		    t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t5 = (TextView) findViewById(R.id.radio_btn_quiet);
		    t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t6 = (TextView) findViewById(R.id.radio_btn_noisey);
		    t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		   
		    TextView t7 = (TextView) findViewById(R.id.light_on);
		    t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t8 = (TextView) findViewById(R.id.light_on_time);
		    t8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t9 = (TextView) findViewById(R.id.light_off);
		    t9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t10 = (TextView) findViewById(R.id.light_off_time);
		    t10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);     
		     
		    
		    TextView t11 = (TextView) findViewById(R.id.RestoreToFactoryText);
		    t11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		      
		    
		    TextView t12 = (TextView) findViewById(R.id.moreSign2);
		    t12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		     
		    
		    TextView t13 = (TextView) findViewById(R.id.noice_light_on);
		    t13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    // noise_timeout and silence_timeout are found again below as EditTexts. The size set
		    // here applies to those input fields.
		    TextView t14 = (TextView) findViewById(R.id.noise_timeout);
		    t14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		     
		    
		    TextView t15 = (TextView) findViewById(R.id.noice_light_off);
		    t15.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    TextView t16 = (TextView) findViewById(R.id.silence_timeout);
		    t16.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		    
		    
		    // On big screens, extra_layout gets weight 0.6 and each of the four light and noise
		    // rows gets 0.2. The other branch uses 0.1 and 0.4.
		    LinearLayout l = (LinearLayout) findViewById(R.id.extra_layout);
		    // The cast requires each view's parent to be a LinearLayout, or it throws
		    // ClassCastException. Calling setLayoutParams after changing the weight makes the new
		    // value apply at the next layout pass.
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)l.getLayoutParams();
		    params.weight = (float) 0.6;
		    l.setLayoutParams(params);
		   	    
		    LinearLayout l1 = (LinearLayout) findViewById(R.id.layout_for_lightoff);
		    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)l1.getLayoutParams();
		    params1.weight= (float)0.2;
		    l1.setLayoutParams(params1);
		    
		    LinearLayout l2 = (LinearLayout) findViewById(R.id.layout_for_lighton);
		    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)l2.getLayoutParams();
		    params2.weight = (float) 0.2;
		    l2.setLayoutParams(params2);
		    
		   
		    
		    LinearLayout l3 = (LinearLayout) findViewById(R.id.noice_layout_for_lightoff);
		    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)l3.getLayoutParams();
		    params3.weight = (float) 0.2;
		    l3.setLayoutParams(params3);
		    
			 LinearLayout l4 = (LinearLayout) findViewById(R.id.noice_layout_for_lighton);
			 LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)l4.getLayoutParams();
			 params4.weight = (float) 0.2;
			 l4.setLayoutParams(params4);
			    	    
		}
	    else
	    {
	    // Same labels and rows as the branch above, set to the smaller sizes and weights.
	    mActionBarTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	    
	    TextView t = (TextView) findViewById(R.id.TriggersNumber);
	    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t1 = (TextView) findViewById(R.id.Triggers);
	    t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t2 = (TextView) findViewById(R.id.more_sign);
	    t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t3 = (TextView) findViewById(R.id.text_noise_level);
	    t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t4 = (TextView) findViewById(R.id.radio_btn_silent);
	    t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t5 = (TextView) findViewById(R.id.radio_btn_quiet);
	    t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t6 = (TextView) findViewById(R.id.radio_btn_noisey);
	    t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	   
	    TextView t7 = (TextView) findViewById(R.id.light_on);
	    t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); 
	    
	    TextView t8 = (TextView) findViewById(R.id.light_on_time);
	    t8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t9 = (TextView) findViewById(R.id.light_off);
	    t9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t10 = (TextView) findViewById(R.id.light_off_time);
	    t10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);     
	     
	    
	    TextView t11 = (TextView) findViewById(R.id.RestoreToFactoryText);
	    t11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	      
	    
	    TextView t12 = (TextView) findViewById(R.id.moreSign2);
	    t12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	     
	    
	    TextView t13 = (TextView) findViewById(R.id.noice_light_on);
	    t13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t14 = (TextView) findViewById(R.id.noise_timeout);
	    t14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	     
	    
	    TextView t15 = (TextView) findViewById(R.id.noice_light_off);
	    t15.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    TextView t16 = (TextView) findViewById(R.id.silence_timeout);
	    t16.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    
	    LinearLayout l = (LinearLayout) findViewById(R.id.extra_layout);
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)l.getLayoutParams();
	    params.weight = (float) 0.1;
	    l.setLayoutParams(params);
	   	    
	    LinearLayout l1 = (LinearLayout) findViewById(R.id.layout_for_lightoff);
	    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)l1.getLayoutParams();
	    params1.weight= (float)0.4;
	    l1.setLayoutParams(params1);
	    
	    LinearLayout l2 = (LinearLayout) findViewById(R.id.layout_for_lighton);
	    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)l2.getLayoutParams();
	    params2.weight = (float) 0.4;
	    l2.setLayoutParams(params2);
	    
	   
	    
	    LinearLayout l3 = (LinearLayout) findViewById(R.id.noice_layout_for_lightoff);
	    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)l3.getLayoutParams();
	    params3.weight = (float) 0.4;
	    l3.setLayoutParams(params3);
	    
		 LinearLayout l4 = (LinearLayout) findViewById(R.id.noice_layout_for_lighton);
		 LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)l4.getLayoutParams();
		 params4.weight = (float) 0.4;
		 l4.setLayoutParams(params4);
	    	
	    }      
	    
	    // setChecked does not fire the layout's click handler, so onRadioButtonClicked does not
	    // run here and Accept stays unarmed at start. Any other level falls to default and leaves
	    // no button checked.
	    TortevoSite.NoiseSensitivityLevel NoiseLevel = mTortevoObject.GetNoiseLevel();
	    
	    switch (NoiseLevel)
	    {
	    case NOISEY:
	    	RadioButton bnt = (RadioButton) findViewById(R.id.radio_btn_noisey);
	    	bnt.setChecked(true);
	    	break;
	    case QUIET:
	    	bnt = (RadioButton) findViewById(R.id.radio_btn_quiet);
	    	bnt.setChecked(true);
	    	break;
	    case SILENT:
	    	bnt = (RadioButton) findViewById(R.id.radio_btn_silent);
	    	bnt.setChecked(true);
	    	break;
	    default:
	    	break;
	    }
	    
	    	    
	    mButtonLightOn = (ImageButton) findViewById(R.id.image_button_light_on);
	    mButtonLightOff = (ImageButton) findViewById(R.id.image_button_light_off);
	    mButtonNoiseTimeout = (ImageButton) findViewById(R.id.image_button_noise_timeout);
	    mButtonSilenceTimeout = (ImageButton) findViewById(R.id.image_button_silence_timeout);
	    mNoiseTimeout = (EditText) findViewById(R.id.noise_timeout);
	    mSilenceTimeout = (EditText) findViewById(R.id.silence_timeout);
	    
	    // Icons and local copies start from the site's current statuses. The off-time switch is
	    // set the same way just before its listener.
	    if ( mTortevoObject.GetStatusTimeOn() )
	    {		    	    	
	    		mButtonLightOn.setImageResource(R.drawable.on_big);
	    		mTimeOnChecked = true;
	    }
	    else
	    {	    
	    		mButtonLightOn.setImageResource(R.drawable.off_big);
	    		mTimeOnChecked = false; 
	    }
	    
	    if ( mTortevoObject.GetStatusSilenceTimeout() )
	    {		    	    	
	    		mButtonSilenceTimeout.setImageResource(R.drawable.on_big);
	    		mSilenceTimeoutChecked = true;
	    }
	    else
	    {	    
	    		mButtonSilenceTimeout.setImageResource(R.drawable.off_big);
	    		mSilenceTimeoutChecked = false; 
	    }
	    
	    if ( mTortevoObject.GetStatusNoiseTimeout() )
	    {		    	    	
	    		mButtonNoiseTimeout.setImageResource(R.drawable.on_big);
	    		mNoiseTimeoutChecked = true;
	    }
	    else
	    {	    
	    		mButtonNoiseTimeout.setImageResource(R.drawable.off_big);
	    		mNoiseTimeoutChecked = false; 
	    }
	    
	  	    
	    mButtonLightOn.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view)
		    {
		    	// Example: with the switch on, the copy goes from true to false and
		    	// ChangeStatusTimeOn(false) is called. The site then reads false, so the off icon
		    	// is shown and TASK_SEND_LIGHT_ON_TIME_DISABLE is queued.
		    	mTimeOnChecked = !mTimeOnChecked;		    		 
		    	mTortevoObject.ChangeStatusTimeOn( mTimeOnChecked );
		    	    
		       if ( mTortevoObject.GetStatusTimeOn() )
			    {
			    	mButtonLightOn.setImageResource(R.drawable.on_big);
			    	mTimeOnChecked = true;
			    	
			    	Message m = new Message();
					Bundle b = new Bundle();
					// Switching on queues TASK_SEND_LIGHT_ON_TIME, which the time picker also
					// queues on a new on-time. Switching off queues
					// TASK_SEND_LIGHT_ON_TIME_DISABLE. Both go as TASK_INSERT_TASK.
					b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_ON_TIME);
					m.setData(b);
					m.what = BTTask.TASK_INSERT_TASK;
					MainTortevoActivity.myHandler.sendMessage(m);
			    }
			    else
			    {
			    	mButtonLightOn.setImageResource(R.drawable.off_big);
			    	mTimeOnChecked = false;			    	

			    	Message m = new Message();
			    	Bundle b = new Bundle();
			    	b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_ON_TIME_DISABLE);
			    	m.setData(b);
			    	m.what = BTTask.TASK_INSERT_TASK;
			    	MainTortevoActivity.myHandler.sendMessage(m);
			    }
			       
			       // Accept is armed on a toggle in either direction, including one that brings
			       // the switch back to its starting state.
			       UpdateAcceptButton(true);
		    }});
	    
	    if ( mTortevoObject.GetStatusTimeOff() )
	    {		    	    	
	    		mButtonLightOff.setImageResource(R.drawable.on_big);
	    		mTimeOffChecked = true;
	    }
	    else
	    {	    
	    		mButtonLightOff.setImageResource(R.drawable.off_big);
	    		mTimeOffChecked = false; 
	    }
	    
	    mButtonLightOff.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view)
		    {
		    	// Same pattern as the light-on switch, using TASK_SEND_LIGHT_OFF_TIME and its
		    	// DISABLE task. The off-time picker also queues TASK_SEND_LIGHT_OFF_TIME while
		    	// this switch is on.
		    	mTimeOffChecked = !mTimeOffChecked;
		    	mTortevoObject.ChangeStatusTimeOff( mTimeOffChecked );
		    	    
		       if ( mTortevoObject.GetStatusTimeOff() )
			    {
			    	mButtonLightOff.setImageResource(R.drawable.on_big);
			    	mTimeOffChecked = true;
			    	
			    	Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_OFF_TIME);
					m.setData(b);
					m.what = BTTask.TASK_INSERT_TASK;
					MainTortevoActivity.myHandler.sendMessage(m);					
			    }
			    else
			    {
			    	mButtonLightOff.setImageResource(R.drawable.off_big);
			    	mTimeOffChecked = false;			    	
			    	
			    	Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_OFF_TIME_DISABLE);
					m.setData(b);
					m.what = BTTask.TASK_INSERT_TASK;
					MainTortevoActivity.myHandler.sendMessage(m);
			    } 
		       
		       UpdateAcceptButton(true);
		    }});
	    
	    mButtonNoiseTimeout.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view)
		    {
		    	// Noise switch: turning it on queues TASK_NOISE_TIMEOUT, the same task the noise
		    	// field queues after a new value while the switch is on. Turning it off queues
		    	// TASK_NOISE_TIMEOUT_DISABLE.
		    	mNoiseTimeoutChecked = !mNoiseTimeoutChecked;		    		 
		    	mTortevoObject.ChangeStatusNoiseTimeout( mNoiseTimeoutChecked );
		    	    
		       if ( mTortevoObject.GetStatusNoiseTimeout() )
			    {
			    	mButtonNoiseTimeout.setImageResource(R.drawable.on_big);
			    	mNoiseTimeoutChecked = true;
			    	
			    	Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("TaskId", BTTask.TASK_NOISE_TIMEOUT);
					m.setData(b);
					m.what = BTTask.TASK_INSERT_TASK;
					MainTortevoActivity.myHandler.sendMessage(m);
			    }
			    else
			    {
			    	mButtonNoiseTimeout.setImageResource(R.drawable.off_big);
			    	mNoiseTimeoutChecked = false;
			    	
			    	Message m = new Message();
			    	Bundle b = new Bundle();
			    	b.putInt("TaskId", BTTask.TASK_NOISE_TIMEOUT_DISABLE);
			    	m.setData(b);
			    	m.what = BTTask.TASK_INSERT_TASK;
			    	MainTortevoActivity.myHandler.sendMessage(m);
			    }
			       
			       UpdateAcceptButton(true);
		    }});
	    
	    mButtonSilenceTimeout.setOnClickListener(new View.OnClickListener() { 
		    public void onClick(View view)
		    {
		    	// The silence switch follows the noise switch, using TASK_SILENCE_TIMEOUT and
		    	// TASK_SILENCE_TIMEOUT_DISABLE.
		    	mSilenceTimeoutChecked = !mSilenceTimeoutChecked;		    		 
		    	mTortevoObject.ChangeStatusSilenceTimeout( mSilenceTimeoutChecked );
		    	    
		       if ( mTortevoObject.GetStatusSilenceTimeout() )
			    {
			    	mButtonSilenceTimeout.setImageResource(R.drawable.on_big);
			    	mSilenceTimeoutChecked = true;
			    	
			    	Message m = new Message();
					Bundle b = new Bundle();
					b.putInt("TaskId", BTTask.TASK_SILENCE_TIMEOUT);
					m.setData(b);
					m.what = BTTask.TASK_INSERT_TASK;
					MainTortevoActivity.myHandler.sendMessage(m);
			    }
			    else
			    {
			    	mButtonSilenceTimeout.setImageResource(R.drawable.off_big);
			    	mSilenceTimeoutChecked = false;
			    	
			    	Message m = new Message();
			    	Bundle b = new Bundle();
			    	b.putInt("TaskId", BTTask.TASK_SILENCE_TIMEOUT_DISABLE);
			    	m.setData(b);
			    	m.what = BTTask.TASK_INSERT_TASK;
			    	MainTortevoActivity.myHandler.sendMessage(m);
			    }
			       
			       UpdateAcceptButton(true);
		    }});
	    
	  
	    mLightOnText = (TextView) findViewById(R.id.light_on_time);
	    mLightOnText.setTypeface(tf);
	    
	    mLightOffText = (TextView) findViewById(R.id.light_off_time); 
	    mLightOffText.setTypeface(tf);
	    
	    TextView textLightOn = (TextView) findViewById(R.id.light_on);
	    textLightOn.setTypeface(tf);
	    
	    TextView textLightOff = (TextView) findViewById(R.id.light_off);
	    textLightOff.setTypeface(tf);
	    
	    TextView label1NoiseLevel = (TextView)findViewById(R.id.text_noise_level);
	    label1NoiseLevel.setTypeface(tf);
	    
	    mNoiseTimeout.setTypeface(tf);	    
	    mSilenceTimeout.setTypeface(tf);
	    
	    // The stored shorts are shown as decimal text, and the editor listeners below parse that
	    // text back.
	    short timeout = mTortevoObject.GetNoiseTimeout();
	    mNoiseTimeout.setText(Integer.toString(timeout));
	    
	    timeout = mTortevoObject.GetSilenceTimeout();
	    mSilenceTimeout.setText(Integer.toString(timeout));
	    
	    mNoiseTimeout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            // && binds tighter than ||, so the key-event test applies only to the Enter
	            // branch. The event is null for plain IME actions, and the null check comes first,
	            // so it is not dereferenced then. An Enter key-up falls through and returns false.
	            if ( (actionId == EditorInfo.IME_ACTION_SEARCH) 
	            	 || actionId == EditorInfo.IME_ACTION_DONE
	                 || event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
	                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {                              
	                	
	            	String str = v.getText().toString();	       
	       	        // i starts at 0, so a failed parse stores 0. Text beyond int range, such as
	       	        // 9999999999, also fails to parse and stores 0. A value of -5 passes the min
	       	        // and is stored as -5.
	       	        short i = 0;
	            	 
	            	 try {
	            		 // Values above 32767 are kept at 32767. Text that does not parse,
	            		 // including an empty field, leaves i at 0, and 0 is then stored.
	            		 i = (short) Math.min(Integer.parseInt(str), Short.MAX_VALUE);
	            	  } catch(NumberFormatException nfe) {
	            	   System.out.println("Could not parse " + nfe);	           	    
	            	 } 
	            	 
	            	 // The value is stored whether or not the switch is on, but TASK_NOISE_TIMEOUT
	            	 // is queued now only when it is on. Example: 600 typed with the switch off is
	            	 // stored and nothing is queued; turning the switch on later queues
	            	 // TASK_NOISE_TIMEOUT.
	            	 mTortevoObject.SetNoiseTimeout(i);
	            	 
	            	 if ( mTortevoObject.GetStatusNoiseTimeout() )
	         	    {
	         	    	
	         	    	Message m = new Message();
	         			Bundle b = new Bundle();
	         			b.putInt("TaskId", BTTask.TASK_NOISE_TIMEOUT);
	         			m.setData(b);
	         			m.what = BTTask.TASK_INSERT_TASK;
	         			MainTortevoActivity.myHandler.sendMessage(m);
	         	    }
	            	 
	            	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            	 imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	            	 
	            	 handled = true;
	            	 
	            	 UpdateAcceptButton(true);
	                }
	            // Returning true consumes the action, so the editor does not run its default
	            // handling for it. Any other action returns false and gets the default handling.
	            return handled;
	        }
	    });
	    
	    mSilenceTimeout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if ( (actionId == EditorInfo.IME_ACTION_SEARCH) 
	            	 || (actionId == EditorInfo.IME_ACTION_DONE)
	                 || event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
	                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {                              
	                	
	            	String str = v.getText().toString();	       
	       	        short i = 0;
	            	 
	            	 try {
	            		 // Same rule as the noise field: values above 32767 are kept at 32767,
	            		 // and text that does not parse stores 0.
	            		 i = (short) Math.min(Integer.parseInt(str), Short.MAX_VALUE);
	            	  } catch(NumberFormatException nfe) {
	            	   System.out.println("Could not parse " + nfe);	           	    
	            	 } 
	            	 
	            	 // The silence value is always stored, but TASK_SILENCE_TIMEOUT is queued only
	            	 // while the silence switch is on.
	            	 mTortevoObject.SetSilenceTimeout(i);
	            	 
	            	 if ( mTortevoObject.GetStatusSilenceTimeout() )
	         	    {
	         	    	Message m = new Message();
	         			Bundle b = new Bundle();
	         			b.putInt("TaskId", BTTask.TASK_SILENCE_TIMEOUT);
	         			m.setData(b);
	         			m.what = BTTask.TASK_INSERT_TASK;
	         			MainTortevoActivity.myHandler.sendMessage(m);
	         	    	
	         	    } 
	            	 
	            	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            	 imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	            	 
	            	 handled = true;
	            	 UpdateAcceptButton(true);
	                }
	            return handled;
	        }
	    });
	    
	    // The current-time fallback only feeds the labels. The site keeps its null date, and
	    // nothing is written back here.
	    Date DateOff = mTortevoObject.GetTimeOffDate();
	    if (DateOff == null)
	    	DateOff = Calendar.getInstance().getTime();
	    
	    Date DateOn = mTortevoObject.GetTimeOnDate();
	    if (DateOn == null)
	    	DateOn = Calendar.getInstance().getTime();
	    
	    // Hour of day and minute are zero-padded, so 7:05 in the evening shows as "19:05" and 7:05
	    // in the morning as "07:05".
	    StringBuilder sbOff  = new StringBuilder();
	    Calendar calendar = GregorianCalendar.getInstance();
	    calendar.setTime(DateOff);
	    String sHour = padding_str( calendar.get(Calendar.HOUR_OF_DAY) );
	    String sMin = padding_str( calendar.get(Calendar.MINUTE) );
	    sbOff.append(sHour).append(":").append(sMin);
	    mLightOffText.setText(sbOff);    	    
	    	    
	    
	    StringBuilder sbOn  = new StringBuilder();
	    calendar = GregorianCalendar.getInstance();
	    calendar.setTime(DateOn);
	    sHour = padding_str( calendar.get(Calendar.HOUR_OF_DAY) );
	    sMin = padding_str( calendar.get(Calendar.MINUTE) );
	    sbOn.append(sHour).append(":").append(sMin);	    
	    
	    mLightOnText.setText(sbOn);
	 	       
	    
	    mTriggersNumber = (TextView) findViewById(R.id.TriggersNumber);
	    
	    mTriggersNumber.setTypeface(tf);
	    
	    int triggersNumber = mTortevoObject.GetNumberTriggers();
	    // The count is shown over a fixed 5; for example, 3 triggers reads "3/5". onResume
	    // rebuilds the same string.
	    String strTriggers = new StringBuilder(Integer.toString(triggersNumber)).append("/").append("5").toString();	    
	    mTriggersNumber.setText(strTriggers);	   	    
	    
	}

	/**
	 * No menu items are added. Returning true still reports the menu as created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is consumed with no action. Other ids go to the base class.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * super.onBackPressed is not called. The back button's listener restores the copied values,
	 * saves and calls finish() itself.
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.image_button_back).performClick();
	}

	/**
	 * onResume also runs right after onCreate, so the count is written twice on start. It is
	 * written again whenever the screen returns to the foreground, such as after TriggerList
	 * closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		 // update trigger number
		 int triggersNumber = mTortevoObject.GetNumberTriggers();
		 String strTriggers = new StringBuilder(Integer.toString(triggersNumber)).append("/").append("5").toString();	    
		 mTriggersNumber.setText(strTriggers);	
	}

	/**
	 * Dispatches by view id: the trigger row opens TriggerList, and the restore row asks for
	 * confirmation. Its public void method with a single View parameter is the form
	 * android:onClick handlers take.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
		  case (R.id.TriggersLayout):
		        { 
		    	  Intent myIntent = new Intent(v.getContext(), TriggerList.class);
		    	  myIntent.putExtra("TortevoID", Integer.toString(mTortevoObject.GetID()));
		    	  // Uses request code 0. The trigger count shown here is refreshed by onResume
		    	  // when this screen comes back.
		    	  startActivityForResult(myIntent, 0);
		          break; 
		        } 
		  case (R.id.LayoutRestoreToFactory):
		        { 	
		    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		  	    	builder.setTitle("Confirm");	  	  
		  	    	builder.setMessage("Are you sure?");

		  	        // Add the buttons
		  	        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		  	        	
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
		  				
		  				// Posts TASK_RESTORE_TO_FACTORY_SETTINGS only after YES. NO just closes the
		  				// dialog.
		  				Message m = new Message();									    
		  			    // Unlike the switch messages, this one carries no Bundle, only the what
		  			    // code. It neither arms Accept nor touches the Archive values.
		  			    m.what = BTTask.TASK_RESTORE_TO_FACTORY_SETTINGS;
		  			    MainTortevoActivity.myHandler.sendMessage(m);
		  			    			  						
		  				dialog.dismiss();  	
		  				
		  			}
		  	        });
		  	        
		  	        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		  			
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
		  				dialog.dismiss();
		  				
		  			}
		  	        });
		  	        
		  	        // Create the AlertDialog
		  	        AlertDialog alert = builder.create();
		  	        alert.show();
		                  break; 
		                }                    
		          

		  // Reached for any view id not listed above, which shows a long "error!" toast.
		  default: Toast.makeText(getApplicationContext(), 
				     "error!",
		              Toast.LENGTH_LONG).show();	      
		   }
	}	
	
	/**
	 * Runs on a click of any of the three radio buttons, and only the button that ends up checked
	 * acts. The chosen level is saved at once with Serialize, but no task is queued to myHandler,
	 * so Accept's TASK_IMPLEMENT_ALL_CHANGES is the only message that follows. Back still undoes
	 * the choice, because ArchiveNoiseLevel is restored and saved again.
	 */
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    Voccas v = Voccas.getInstance();
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.radio_btn_silent:
	            if (checked) {
	                UpdateAcceptButton(true);
	            	mTortevoObject.ChangeNoiseLevel(TortevoSite.NoiseSensitivityLevel.SILENT);
	            	v.Serialize();
	            }
	            break;
	        case R.id.radio_btn_quiet:
	            if (checked) {
	            	UpdateAcceptButton(true);
	            	mTortevoObject.ChangeNoiseLevel(TortevoSite.NoiseSensitivityLevel.QUIET);
	            	v.Serialize();
	            }
	            break;
	        case R.id.radio_btn_noisey:
	            if (checked) {
	            	UpdateAcceptButton(true);
	            	mTortevoObject.ChangeNoiseLevel(TortevoSite.NoiseSensitivityLevel.NOISEY);
	            	v.Serialize();	            	
	            }
	            break;
	    }
	}
	
	/**
	 * Opens a 12-hour picker (the false argument) seeded with the site's stored hour and minute.
	 * show() does not wait for the user, so Serialize and UpdateAcceptButton run as soon as the
	 * dialog appears. Accept is therefore armed even if the picker is cancelled, and the chosen
	 * time is applied later by the listeners below.
	 */
	public void onChangeTimeClicked(View view) {
		Voccas v = Voccas.getInstance();
	    // Check which clicked
	    switch(view.getId()) {
	        case R.id.light_on_time:	        	
	        	Date d = mTortevoObject.GetTimeOnDate();
	        	Calendar c = Calendar.getInstance();
	        	c.setTime(d);
	        	int hour = c.get(Calendar.HOUR_OF_DAY);
	        	int minute = c.get(Calendar.MINUTE);
	        	TimePickerDialog dlg = new TimePickerDialog(this, timePickerListenerOn, hour, minute, false);
	        	dlg.show();
	        	v.Serialize();
	        	UpdateAcceptButton(true);
	            break;
	        case R.id.light_off_time:
	        	d = mTortevoObject.GetTimeOffDate();
	        	c = Calendar.getInstance();
	        	c.setTime(d);
	        	hour = c.get(Calendar.HOUR_OF_DAY);
	        	minute = c.get(Calendar.MINUTE);
	        	dlg = new TimePickerDialog(this, timePickerListenerOff, hour, minute, false);
	        	dlg.show();
	        	v.Serialize();
	        	UpdateAcceptButton(true);
	            break;
	    }
	}
	
	/**
	 * Builds the new on-time from today's date with the picked hour and minute, keeping the
	 * current seconds and milliseconds. Example: picking 18:30 at 09:12:45 gives today at
	 * 18:30:45. The label is updated first, then the site, and TASK_SEND_LIGHT_ON_TIME is queued
	 * only if the on switch is set. This listener neither saves nor arms Accept;
	 * onChangeTimeClicked did both when the picker opened.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListenerOn = 
	        new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
	             int hour = selectedHour;
	             int minute = selectedMinute;
	                   
	             StringBuilder sb = new StringBuilder();
	             sb.append(padding_str(hour)).append(":").append(padding_str(minute));          
	             mLightOnText.setText(sb);
	                    
	             Calendar calendar = Calendar.getInstance();  
	             calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),  
	                hour,
	                minute,
	                calendar.get(Calendar.SECOND));
	             
	             mTortevoObject.SetTimeOnDate(calendar.getTime());
	             
	             if ( mTortevoObject.GetStatusTimeOn() )
		    	    {
		    	    	Message m = new Message();
		    			Bundle b = new Bundle();
		    			b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_ON_TIME);
		    			m.setData(b);
		    			m.what = BTTask.TASK_INSERT_TASK;
		    			MainTortevoActivity.myHandler.sendMessage(m);
		    	    }	                 
	 	        
	       }
	   };
	   
	   /**
	    * Same construction for the off time, with TASK_SEND_LIGHT_OFF_TIME queued only while the
	    * off switch is set. GregorianCalendar.getInstance here is the static Calendar.getInstance
	    * it inherits.
	    */
	   private TimePickerDialog.OnTimeSetListener timePickerListenerOff = 
		        new TimePickerDialog.OnTimeSetListener() {
		        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		             int hour = selectedHour;
		             int minute = selectedMinute;
		             
		             StringBuilder sb = new StringBuilder();
		             sb.append(padding_str(hour)).append(":").append(padding_str(minute));
		             mLightOffText.setText(sb);
		    
		             Calendar calendar = GregorianCalendar.getInstance();  
		             calendar.set(calendar.get(Calendar.YEAR), 
		                          calendar.get(Calendar.MONTH), 
		                          calendar.get(Calendar.DATE),  
			                      hour,
			                      minute,
			                      calendar.get(Calendar.SECOND));	             
		             
		             mTortevoObject.SetTimeOffDate(calendar.getTime());
		             
		             if ( mTortevoObject.GetStatusTimeOff() )
			    	    {
			    	    	Message m = new Message();
			    			Bundle b = new Bundle();
			    			b.putInt("TaskId", BTTask.TASK_SEND_LIGHT_OFF_TIME);
			    			m.setData(b);
			    			m.what = BTTask.TASK_INSERT_TASK;
			    			MainTortevoActivity.myHandler.sendMessage(m);
			    	    }	                 
		 	        
		       }
	   };
	   
	   /**
	    * Pads a single digit with a leading zero: 5 gives "05" and 12 gives "12". Callers pass
	    * only hours 0 to 23 and minutes 0 to 59; a negative number such as -3 would come out as
	    * "0-3".
	    */
	   private static String  padding_str(int c) {
		   return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);	    
	   }
	   
	   /**
	    * The rename does not call UpdateAcceptButton, and the name is not in the Archive copy.
	    * Back therefore leaves the new name in place, already saved by the Serialize here.
	    */
	   public void onFinishEditDialog(int id, String text) {    
		 	
		    Voccas v = Voccas.getInstance();
		    
		    // The site is looked up by the id passed in rather than taken from mTortevoObject. The
		    // title label is then updated, and all sites are saved at once.
		    TortevoSite site = v.GetTortevoByID(id); 
		    site.SetTortevoName(text);
		    mActionBarTitleText.setText(text);
		    v.Serialize();
	   }
	   
	   /**
	    * true shows the check drawable and false shows checkcolor. Every call in this class passes
	    * true.
	    */
	   void UpdateAcceptButton(boolean status)
	   {
		   mDataChanged = status;
		   if ( mDataChanged )
			   imageButtonAccept.setImageResource(R.drawable.check);
		   else
			   imageButtonAccept.setImageResource(R.drawable.checkcolor);
		   
		   
	   }
	}
