/*
 * Lists the triggers of one Tortevo item, chosen by the "TortevoID" intent extra, and drives the
 * native "fssdk" library to record enrollments and build combined recognition files from them. The
 * static Handler myHandler is the hub: buttons, worker threads and other screens post command
 * codes to it, and it starts worker threads, drives the Loading dialog and forwards results to the
 * handlers of ActivityRecord and MainTortevoActivity. The handler, the workers and other classes
 * share static fields (TriggersContext, sessionObject, audioInstance, athread, User, Enroll and
 * the Record flags), so onCreate must run before any message that reaches TriggersContext. Files
 * move between appDirFull and a per-Tortevo subfolder. Before each native enrollment call, ready
 * enrollments are staged into appDirFull and their trigger numbers are collected into an index
 * array.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TriggerList extends Activity {
	  public static final String TAG = "ActivityRecord";
	  /**
	   * Points at the most recently created instance. The static handler and its worker threads
	   * reach the activity's fields and methods only through it, and onCreate overwrites it on
	   * each creation.
	   */
	  public static TriggerList TriggersContext=null;
	  /**
	   * Created in onCreate. It is shown by COMMAND_START_LOADING, updated by
	   * COMMAND_UPDATE_LOADING, and dismissed by a progress of 100, by COMMAND_CLOSE_LOADING or by
	   * the wait timer.
	   */
	  static Loading LoadingDialog = null;
	  
	  
	  /**
	   * These command codes share one switch in myHandler with ActivityRecord's MSG_STATUS,
	   * MSG_QUALITY and MSG_PRINT, so those constants must differ from every value here or the
	   * switch will not compile.
	   */
	  public final static int COMMAND_START_LOADING = 1;
	  public final static int COMMAND_UPDATE_LOADING = 2;
	  public final static int COMMAND_CLOSE_LOADING = 3;
	  public final static int COMMAND_TRIGGER_CREATE_SUCCESS = 4;
	  public final static int COMMAND_TRIGGER_CREATE_ERROR = 5;
	  public final static int COMMAND_SENSORY_INIT = 6;
	  public final static int COMMAND_SENSORY_LOAD_OLD_RECORDS = 7;
	  public final static int COMMAND_SENSORY_DO_RECORD = 8;
	  /**
	   * COMMAND_END_CREAITING_COMBINED has no case of its own, so it lands in the default branch
	   * and is only logged.
	   */
	  public final static int COMMAND_START_CREAITING_COMBINED = 9;
	  public final static int COMMAND_END_CREAITING_COMBINED = 10;
	  public static int sample = 9;
	  
	  /**
	   * The current recorder and the thread running it. COMMAND_SENSORY_DO_RECORD creates them,
	   * and RunThread and runSample stop and release them.
	   */
	  protected static Record audioInstance = null;
	  protected static Thread athread = null;
	  protected static Context context = null;
	  /**
	   * The app's files directory with a trailing slash, so file names can be appended directly.
	   * Every working copy used by the native calls lives here.
	   */
	  public static String appDirFull = null;
	  /**
	   * A second self-reference, used only to log when an instance already exists.
	   */
	  private static TriggerList act=null;
	  /**
	   * Session handle from initSession. Callers treat a value above 0 as a live session, and
	   * every worker resets it to 0 before opening a new one.
	   */
	  public static long sessionObject=0;
	  /**
	   * Copied from the record message's bundle. Enroll 0, 1 or 2 selects which Record OK/Error
	   * pair RunThread fills in.
	   */
	  public static int User=0;
	  public static int Enroll=0;
	  /**
	   * Reset in onCreate and before a new recording is opened, and set by RunThread. Record3OK is
	   * an instance field declared further down, not a static.
	   */
	  public static boolean Record1OK=false;
	  public static boolean Record2OK=false;
	  /**
	   * Holds the raw CreateRecord result for that enrollment, whether it succeeded (0 or more) or
	   * failed (negative).
	   */
	  public static long Record1Error=0;
	  public static long Record2Error=0;
	  public static long Record3Error=0;
	  
	  /**
	   * Counts one-second ticks of the wait timer since the last loading command. It is reset to 0
	   * by start, update and close, so only a long stall closes the dialog.
	   */
	  public static int waitCount=0;
	  /**
	   * Tells the handler whether timer is scheduled and must be cancelled before a new one
	   * starts.
	   */
	  public static boolean timerIsStarted=false;
	  //----------------------------------------------------------
	  TortevoSite mTortevoObject=null;   
	 
	  private ActionBar mActionBar;
	  private ListView mList;
	  private TriggerListAdapter mAdapter;
	  
	  private int mLoadingProgress = 0; 
	  
	  private ProgressDialog progressDialog;
	  /**
	   * The most recent worker thread. The handler replaces it and interrupts it, and RunThread
	   * and runSample interrupt the thread they run on.
	   */
	  Thread mRunSampleThread = null;
	  public boolean deleteWasPressed=false;  
	  public boolean Record3OK=false;
	  
	  /**
	   * The loading panel is shown while a sync runs on this screen and hidden when its result
	   * arrives.
	   */
	  RelativeLayout ActivityIndicator=null;
	  /**
	   * Chooses where the async callbacks post their text: false sends it to ActivityRecord's
	   * handler, true to myHandler. The sync button sets it to true and COMMAND_SENSORY_INIT sets
	   * it to false.
	   */
	  boolean isFromTriggerList=false;
	  /**
	   * True while a sync started here is running. While set, the add and sync buttons and the
	   * back action do nothing, and only COMMAND_TRIGGER_CREATE_SUCCESS or
	   * COMMAND_TRIGGER_CREATE_ERROR clears it.
	   */
	  boolean isInProces=false;
	  
	  /**
	   * Created idle in onCreate so that later cancel calls always have an object. StartWaitTimer
	   * replaces it with a scheduled one.
	   */
	  Timer timer;
	  
	  public TriggerList() {}
	  /**
	   * Callers treat an initSession result above 0 as an open session.
	   */
	  public native long initSession(String appDir, int noiseLevel);	
	  /**
	   * CreateRecord records one enrollment with the given recorder. RunThread counts a result of
	   * 0 or more as success.
	   */
	  public native long CreateRecord(long sessionHandle, Record audio, int user,int enroll);
	  /**
	   * combindex holds the 1-based numbers of the ready triggers, and length says how many are
	   * used. Callers treat a result above 0 as success. The last argument is 1 on the init path
	   * and 0 on the sync paths.
	   */
	  public native long CreateEnrollmentsFromOldRecords(long sessionHandle, int[] combindex, int length, int sampleSize);
	  public native long CreateCombinedFile(long sessionHandle);
	  /**
	   * runSample treats a returned 0 as success, after narrowing the result to int.
	   */
	  public native long udtsidMy2(String directoryname, Record audio, int[] combindex, 
			  int length, int sampleSize, int sampleRate);
	  static {
		  // Loads the native library when the class is initialised, before myHandler is built and
		  // before any native method is called.
		  System.loadLibrary("fssdk");
	  }
	  /**
	   * new Handler() without a Looper binds to the Looper of the thread that initialises this
	   * class, so every case below runs on that thread.
	   */
	  static final Handler myHandler = new Handler() {
	      public void handleMessage(Message msg) {
	        switch(msg.what) {

	        	
	        	 // Acts as a toggle. If the recorder reports that it is recording, the message
	        	 // stops it and interrupts the worker. Otherwise it starts a fresh worker that
	        	 // runs RunThread, which hands the recorder to native CreateRecord.
	        	 case COMMAND_SENSORY_DO_RECORD:
		    		  	     User=msg.getData().getInt("User");
		    		  	     Enroll=msg.getData().getInt("Enroll");
		    		  	     // A running recording is kept, so that this message stops it below.
		    		  	     // Otherwise a new Record and thread are made and started.
		    		  	     if (audioInstance == null || !audioInstance.isRecording()) {
		    		  	    	 audioInstance = new Record();
		    		  	    	 athread = new Thread(audioInstance);
		    		  	     }
		    		  	     // Starts the recorder thread only if it is not already running, so a
		    		  	     // live recorder keeps its thread.
		    		  	     if( !athread.isAlive() ) {
		    		  	    	 athread.start();
		    		  	     }
		      	        	if (audioInstance.isRecording()) {
		      				audioInstance.stopRecording();
		      				// Interrupting the worker wakes it if it is blocked, after the
		      				// recorder has been told to stop.
		      				if(TriggersContext.mRunSampleThread != null) {
		      					TriggersContext.mRunSampleThread.interrupt();
		      				}
		      			} else {
		      				// A previous worker that is still alive is interrupted and dropped
		      				// first, so mRunSampleThread holds at most the newest worker.
		      				if(TriggersContext.mRunSampleThread != null && TriggersContext.mRunSampleThread.isAlive()) {
		      					TriggersContext.mRunSampleThread.interrupt();
		      		 			TriggersContext.mRunSampleThread = null;		      					
		      				}
		      				TriggersContext.mRunSampleThread = new Thread(new Runnable() {
		          			      public void run() {
		          			    	TriggersContext.RunThread();
		          			      }});
		      		 		TriggersContext.mRunSampleThread.start();		
		      			}	
		      	        	// Each record or stop press clears deleteWasPressed.
		      	        	TriggersContext.deleteWasPressed=false;
		      	        	
		                  break;
		        	 
	        	 // Opens a native session on a background thread, stages the ready enrollments and
	        	 // rebuilds them with sample size 1. Clearing isFromTriggerList sends the native
	        	 // callbacks to ActivityRecord while this runs.
	        	 case TriggerList.COMMAND_SENSORY_INIT:
	        		 TriggersContext.isFromTriggerList=false;
	        		 TriggersContext.mRunSampleThread = new Thread(new Runnable() {
		      			      public void run() {
		      			    	  sessionObject=0;	
		      			    	TortevoSite.NoiseSensitivityLevel level= TriggersContext.mTortevoObject.GetNoiseLevel(); 
		      			    	// native noise threshold for the selected sensitivity
		      			    	int Level=0;
		      			    	// Any level other than the three named ones falls back to 40, the
		      			    	// same as QUIET.
		      			    	switch (level){
		      			    	case SILENT:
		      			    		Level=20;
		      			    		break;
		      			    	case QUIET:
		      			    		Level=40;
		      			    		break;
		      			    	case NOISEY:
		      			    		Level=60;
		      			    		break;
		      			    	default:
		      			    		Level=40;
		      			    		break;
		      			    	}
		      			    	sessionObject = TriggersContext.initSession(appDirFull,Level);
		      			    	// Five slots, one for each possible trigger. length[0] starts at 0
		      			    	// and counts the ready triggers. For example, if triggers 1 and 3
		      			    	// are ready, combindex becomes {1,3,0,0,0} and length[0] becomes
		      			    	// 2.
		      			    	int[] combindex=new int[5];
		      			    	boolean status= false;
		      			    	int[] length = new int[1];
		      			    	 TriggersContext.InsertReadyTortevoTriggersToMainDirectory(combindex,length);
		      			    	// Status becomes true only when the native result is above 0. Zero
		      			    	// or a negative result is reported to ActivityRecord as false.
		      			    	long newSessionObject = TriggersContext.CreateEnrollmentsFromOldRecords(sessionObject, combindex, length[0],1);   
		      			    	if ( newSessionObject >0){
		      			    		status = true;
		      			    		}
		      			    Message m=new Message();
		     	        	 m.what = ActivityRecord.MSG_PROGRESSOFF;
		     	        	Bundle b=new Bundle();
		     	        	b.putBoolean("Status", status);
		     	        	m.setData(b);
		     	        	 // The result goes to ActivityRecord's handler, not this one, with
		     	        	 // the outcome in "Status".
		     	        	 ActivityRecord.myHandler.sendMessage(m);	
		      			      }});
		      		 		TriggersContext.mRunSampleThread.start();
	                  break;
	        	 // COMMAND_SENSORY_LOAD_OLD_RECORDS falls through to the same empty break as the
	        	 // three ActivityRecord codes below.
	        	 case COMMAND_SENSORY_LOAD_OLD_RECORDS:
	        	 // The codes of asyncPrint, asyncStatus and asyncQuality are deliberately dropped
	        	 // here.
	        	 case ActivityRecord.MSG_STATUS:
	    		 case ActivityRecord.MSG_QUALITY:
	    		 case ActivityRecord.MSG_PRINT:
	                  break;

	        	 // Senders must put the percentage under "txt" as an int. Bundle.getInt returns 0
	        	 // when the key is missing or holds another type, so sendMsg's String text reads
	        	 // as 0 here.
	        	 case COMMAND_UPDATE_LOADING:
	        		
	        		 // Any progress restarts the count, so the wait timer only closes the dialog
	        		 // after about 14 seconds without an update.
	        		 waitCount=0;
	        		 Bundle b1=msg.getData();
	        		 int slevel=b1.getInt("txt");
	        		 if (LoadingDialog!=null){
	        			 Log.e("TriggersContext","Progress="+slevel);
		        		 LoadingDialog.Update(slevel);
		        		 // A value of 100 or more ends the loading: the timer is stopped first,
		        		 // then the dialog is dismissed.
		        		 if (slevel>=100){
		        			 waitCount=0;
		        			 if (timerIsStarted){
		        				 timerIsStarted=false;
		 	        			TriggersContext.timer.cancel();
		        			 }
		        			 LoadingDialog.dismiss();
		        		 }
	        			 
	        		 }else 
	        		 {Log.e("TriggersContext","Errorrrrrrrrrrr");}
	                  break;
	        	 // LoadingDialog is used without a null check, so this case needs onCreate to have
	        	 // run.
	        	 case COMMAND_CLOSE_LOADING:
	        		 
	        		 waitCount=0;
	        		 if (timerIsStarted){
	        			 timerIsStarted=false;
	        			TriggersContext.timer.cancel();
	        		 }
	        		 if (LoadingDialog.isShowing())
	        			 LoadingDialog.dismiss();
	                  break;
	        	 // Cancels any running timer and starts a new one, hides the panel, then re-shows
	        	 // the dialog with a transparent window on the UI thread. The dismiss before show
	        	 // lets the dialog restart if it is already visible.
	        	 case COMMAND_START_LOADING:
	        		 waitCount=0;
	        		 if (timerIsStarted){
	        			 timerIsStarted=false;
	        			TriggersContext.timer.cancel();
	        		 }
	        		 TriggersContext.StartWaitTimer();
	        		 TriggersContext.ActivityIndicator.setVisibility(View.GONE);
	        		 TriggersContext.runOnUiThread(new Runnable() {
	        			    public void run() {
	        			    	LoadingDialog.dismiss();
		        				 LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        				 LoadingDialog.show();
	        			                   }
	        			});
	                  break;
	          // Clearing isInProces re-enables the buttons and the back action after a failed
	          // sync.
	          case COMMAND_TRIGGER_CREATE_ERROR:
	        	  TriggersContext.ActivityIndicator.setVisibility(View.GONE);
	        	  TriggersContext.isInProces=false; 
	        	break;
	          case TriggerList.COMMAND_TRIGGER_CREATE_SUCCESS:
	        	  // Success is passed on to MainTortevoActivity as TASK_LOAD_NEW_TRIGGER, and only
	        	  // then are taps and back presses allowed again.
	        	  TriggersContext.ActivityIndicator.setVisibility(View.GONE);
	        	  Message m=new Message();
	        	  m.what = BTTask.TASK_LOAD_NEW_TRIGGER;
	        	  MainTortevoActivity.myHandler.sendMessage(m);
	        	  TriggersContext.isInProces=false;
	              break;

	          // Builds the combined file on a new worker. RunThreadCreateCombined reports the
	          // result to ActivityRecord's handler, not to this one.
	          case COMMAND_START_CREAITING_COMBINED:
	        	  TriggersContext.mRunSampleThread = new Thread(new Runnable() {
	        		  public void run() {
	        			  TriggersContext.RunThreadCreateCombined();
	        		  }});
	        	  TriggersContext.mRunSampleThread.start();
	        	  break;
	         // Unknown codes and COMMAND_END_CREAITING_COMBINED end up here and are only logged.
	         default:
	        	  Log.e("TriggersContext", "ERROR: myHandler: undefined msg="+msg.what);
	              break;
	        }
	        super.handleMessage(msg);
	      }
	    };

	    /**
	     * Posts the code to this class's own handler. When txt is null no bundle is attached, and
	     * a receiver calling getData gets an empty one.
	     */
	    static void sendMsg(int id, String txt) {
	    	 Message m = new Message();	
	    	 m.what = id;
	    	 if(txt != null) {
		    	 Bundle b = new Bundle();
		    	 b.putString("txt", txt);
		    	 m.setData(b);
	    	 }
	    	 myHandler.sendMessage(m);		
	    }
	
	 /**
	  * Public hooks that take text. While a sync from this screen is running (isFromTriggerList
	  * true), the text goes to myHandler, where MSG_PRINT, MSG_STATUS and MSG_QUALITY have empty
	  * cases. Otherwise it goes to ActivityRecord's handler.
	  */
	 public void asyncPrint(String txt){
			if (!isFromTriggerList)
				ActivityRecord.sendMsg(ActivityRecord.MSG_PRINT, txt);
			else
				sendMsg(ActivityRecord.MSG_PRINT, txt);
			}
	 /**
	  * Uses the same routing as asyncPrint, with MSG_STATUS.
	  */
	 public void asyncStatus(String txt){
			if (!isFromTriggerList)
				ActivityRecord.sendMsg(ActivityRecord.MSG_STATUS, txt);
			else
				sendMsg(ActivityRecord.MSG_STATUS, txt);
			
			}

	 /**
	  * Uses the same routing as asyncPrint, with MSG_QUALITY.
	  */
	 public void asyncQuality(String txt){
		 if (!isFromTriggerList)
		 		ActivityRecord.sendMsg(ActivityRecord.MSG_QUALITY, txt);
		 	else
		 		sendMsg(ActivityRecord.MSG_QUALITY, txt);
		 
		 
		 }
	 
	 
	 
	 /**
	  * The static references are set first, so that the handler can reach this instance. Then the
	  * recording flags are reset, the views are styled, the Tortevo is looked up, the list is
	  * filled, and the Loading dialog and an idle timer are created.
	  */
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_trigger_list);
	    if (TriggersContext!=null)
	    	Log.i("TriggersContext","!!!!! MainContext ALREADY EXISTS!!!!!!!");
	    TriggersContext=this;
	    if(act!=null){
			 Log.i("ActivityRecord","!!!!! MAIN trigger list ALREADY EXISTS!!!!!!!");
		 }
		 act=this;
	    
		// Working files for the native calls are named relative to this directory.
		appDirFull = getFilesDir().toString() + "/";
		Record1OK=false;
		Record2OK=false;
		Record3OK=false;
		Record1Error=0;
		Record2Error=0;
		Record3Error=0;
		
		// The panel starts hidden and isInProces starts false, so buttons and back work until a
		// sync begins.
		ActivityIndicator=(RelativeLayout) findViewById(R.id.loadingPanel);
		ActivityIndicator.setVisibility(View.GONE);
		isInProces=false;
		Typeface tf = Typeface.createFromAsset(getAssets(),
                 "fonts/Exo-Medium.otf");
       
        TextView titleView = (TextView) findViewById(R.id.adaptor_title);
        titleView.setTypeface(tf);

        TextView firstLineView =(TextView) findViewById(R.id.FirstLine);
        firstLineView.setTypeface(tf);
        
        LinearLayout header_layout=(LinearLayout) findViewById(R.id.header_layout);
        LinearLayout.LayoutParams p=(LinearLayout.LayoutParams) header_layout.getLayoutParams();
        // Large screens get 40 and 30 sp text and a header weight of 1.0. Other screens get 20 and
        // 15 sp and a weight of 1.5. p is the header's own params object, so its weight is changed
        // in place.
        if (MainTortevoActivity.screenTypeBig){
	        ((TextView)findViewById(R.id.adaptor_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
	        ((TextView)findViewById(R.id.FirstLine)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
	        TextView TortevoNameView=(TextView)findViewById(R.id.TortevoName);
	        TortevoNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
	        TortevoNameView.setTypeface(tf);
	
	        TextView firstline2=(TextView)findViewById(R.id.FirstLine2);
	        firstline2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
	        firstline2.setTypeface(tf);
	        TextView adddNewText=(TextView)findViewById(R.id.add_new_trigger_text);
	        adddNewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
	        adddNewText.setTypeface(tf);
	        
	        TextView syncText=(TextView)findViewById(R.id.sync_trigger);
	        syncText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
	        syncText.setTypeface(tf);
	        p.weight = (float)1.0;
        }else{
        	 ((TextView)findViewById(R.id.adaptor_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
 	        ((TextView)findViewById(R.id.FirstLine)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
 	        TextView TortevoNameView=(TextView)findViewById(R.id.TortevoName);
 	        TortevoNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
 	        TortevoNameView.setTypeface(tf);
 	
 	        TextView firstline2=(TextView)findViewById(R.id.FirstLine2);
 	        firstline2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
 	        firstline2.setTypeface(tf);
 	        TextView adddNewText=(TextView)findViewById(R.id.add_new_trigger_text);
 	        adddNewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
 	        adddNewText.setTypeface(tf);	
 	        
 	        TextView syncText=(TextView)findViewById(R.id.sync_trigger);
	        syncText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	        syncText.setTypeface(tf);
	        p.weight = (float)1.5;
        }
        
		// The action bar is set up and then hidden at the end of this block. The back arrow in the
		// layout calls onBackPressed instead, so it is also blocked while isInProces is set.
		mActionBar= getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		ImageButton mActionBarBackButton = (ImageButton) findViewById(R.id.image_button_back); 
		mActionBarBackButton.setOnClickListener(new View.OnClickListener(){ 
			public void onClick(View view) { 
				onBackPressed(); 
			} 
		});		
		
		mList = (ListView) findViewById(R.id.list_triggers);
		
		
		// Lets focusable widgets inside the editable rows take focus instead of the row itself.
		mList.setItemsCanFocus(true);  
		
		mActionBar.setDisplayShowCustomEnabled(true);

		mActionBar.hide();
		// TortevoID arrives as a string and is parsed as an int. A non-numeric value throws
		// NumberFormatException.
		String x= (String) getIntent().getSerializableExtra("TortevoID");
		
		// The ID must match a known Tortevo, because the lookup result is used directly. A missing
		// extra is null, and parseInt rejects null with the same exception.
		Voccas V=Voccas.getInstance();
		mTortevoObject= V.GetTortevoByID(Integer.parseInt(x));
		// Records which Tortevo was opened last so other screens can find it.
		Voccas.LastUpdatedTortevoId=mTortevoObject.GetID();
		
		TextView TortevoNameView=(TextView)findViewById(R.id.TortevoName);
        TortevoNameView.setText(mTortevoObject.GetTortevoName());
		
		// The list is built from mTortevoObject's triggers. onResume and onFinishEditDialog
		// rebuild it the same way.
		mAdapter = new TriggerListAdapter(this, R.layout.trigger_list_one_row_editablle, generateData(),true);

		mAdapter.resetAdapter();
		mList.setAdapter(mAdapter);
		
		mAdapter.resetAdapter();
		mList.invalidateViews();
		
		
		
		// The dialog belongs to this activity, which TriggersContext already points to.
		LoadingDialog=new Loading( TriggersContext );
		// Unscheduled here. StartWaitTimer cancels it and schedules a fresh one.
		timer=new Timer("CheckTimer");
		  
	  
	  }
	 
	 /**
	  * Each call cancels and replaces the timer field, so the one from onCreate or an earlier
	  * call stops.
	  */
	 public void StartWaitTimer(){
		 timer.cancel();
		 timer=new Timer("CheckTimer");
		 timerIsStarted=true;
		 // First tick after 1 s, then one every second. Each tick hops to the UI thread because it
		 // touches the dialog.
		 timer.scheduleAtFixedRate(new TimerTask() {
			  
			  @Override
			  public void run() {
			   runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			     try {
			    	 // close the loading dialog once it has been waiting too long
			    	 if (waitCount>12){
			    		 waitCount=0; 
			    		 timerIsStarted=false;
			    		 LoadingDialog.dismiss();
			    	 	 timer.cancel();
			    	 }
			    	 // The check runs before the increment, so the tick at about 14 s (count 13)
			    	 // is the first to close the dialog. The count then resets to 0 and is
			    	 // incremented to 1.
			    	 waitCount++;
			     } catch (Exception e) {
			      e.printStackTrace();
			     }
			    }
			   });
			  }
			 }, 1000, 1000);
	 }
	 /**
	  * Asks the Tortevo to fill a new list, so each call returns a fresh copy for a new adapter.
	  */
	 private ArrayList<TriggerListItem> generateData() {
		    ArrayList<TriggerListItem> TriggersList = new ArrayList<TriggerListItem>();

		     mTortevoObject.GetTriggersList(TriggersList);
		    return TriggersList;
	  }
	 
	  /**
	   * Returns true without inflating anything, so the options menu stays empty.
	   */
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == R.id.action_settings) {
	      return true;
	    }
	    return super.onOptionsItemSelected(item);
	  }
	  
	  /**
	   * Rebuilds the adapter each time the screen returns, so triggers recorded or renamed
	   * elsewhere appear.
	   */
	  @Override
	  public void onResume() {
	    super.onResume();
	    mAdapter = new TriggerListAdapter(this, R.layout.trigger_list_one_row_editablle, generateData(),true);
		mAdapter.resetAdapter();
		mList.setAdapter(mAdapter); 
	  }
	  
	  /**
	   * Handles the add and sync buttons by view ID. Every other ID does nothing.
	   */
	  public void onButtonClick(View v) {

	        switch(v.getId()) {

	        // Ignored while a sync is running. It resets the recording results and clears the
	        // working copies before ActivityRecord opens. The ID goes as a string, which is the
	        // same form this screen reads.
	        case R.id.add_new_trigger:
	        	if (!isInProces){
		        	Record1OK=false;
		    		Record2OK=false;
		    		Record3OK=false;
		    		Record1Error=0;
		    		Record2Error=0;
		    		Record3Error=0;
		        	DeleteAllFilesFromMainDirectory();
		           // Five is the limit because the index arrays and enrollment file sets hold five
		           // triggers. With five already present, only an alert is shown.
		           if (mTortevoObject.GetNumberTriggers()<5){
			            Intent myIntent = new Intent(v.getContext(), ActivityRecord.class);
			            myIntent.putExtra("TortevoID", Integer.toString(  mTortevoObject.GetID()) );
		                this.startActivityForResult(myIntent, 0);
		           }else{
		        	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
				         
				         builder.setTitle("Error");
				         builder.setMessage("Maximum 5 triggers allowed. Please delete an existing one, to record a new one.");
				         builder.setPositiveButton("OK",
				                 new DialogInterface.OnClickListener() {
				                     public void onClick(DialogInterface dialog, int id) {
				                         dialog.cancel();
				                     }
				                 });
				   
				         AlertDialog alert = builder.create();
				         alert.show();
		           }
	        	}
	            break;
	        // An empty trigger list only shows an alert. If a sync is already running, the click
	        // falls through to default and does nothing.
	        case R.id.Sync_trigger:
	           if (mTortevoObject.m_TortevoTrigger.m_Triggers.size()==0){
		             AlertDialog.Builder builder = new AlertDialog.Builder(this);
			         
			         builder.setTitle("Error");
			         builder.setMessage("No triggers to sync");
			         builder.setPositiveButton("OK",
			                 new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int id) {
			                         dialog.cancel();
			                     }
			                 });
			   
			         AlertDialog alert = builder.create();
			         alert.show();	        
		           
	           } else
	           	if (!isInProces){
	        	// The panel is shown, the callbacks are routed here and the UI is locked, all
	        	// before the worker starts. The worker's result message then undoes all three.
	        	ActivityIndicator.setVisibility(View.VISIBLE);     
	        	isFromTriggerList=true;
	        	isInProces=true;     
	           mRunSampleThread = new Thread(new Runnable() {
        			      public void run() {
        			          	
		     			    	sessionObject=0;
		     			    	TortevoSite.NoiseSensitivityLevel level= mTortevoObject.GetNoiseLevel(); 
		     			    	int Level=0;
		     			    	switch (level){
		     			    	case SILENT:
		     			    		Level=20;
		     			    		break;
		     			    	case QUIET:
		     			    		Level=40;
		     			    		break;
		     			    	case NOISEY:
		     			    		Level=60;
		     			    		break;
		     			    	default:
		     			    		Level=40;
		     			    		break;
		     			    	}	          			    	
		     			    	sessionObject = initSession(appDirFull,Level);
		     			    	int[] combindex=new int[5];
		     			    	int[] length = new int[1];
		     			    	InsertReadyTortevoTriggersToMainDirectory(combindex, length);
		     			    	// Sample size 0 is used here. Success needs both an enrollment
		     			    	// result above 0 and a combined-file result above 0. Either
		     			    	// failure posts COMMAND_TRIGGER_CREATE_ERROR, and both outcomes
		     			    	// clear isInProces in the handler.
		     			    	long newSessionObject = CreateEnrollmentsFromOldRecords(sessionObject, combindex, length[0],0);   
		     			    	if ( newSessionObject >0){
		     			    				long ans=CreateCombinedFile(sessionObject);
		     			    				if (ans>0){
		     			    					Message m=new Message();
		     			    		        	  m.what = COMMAND_TRIGGER_CREATE_SUCCESS;
		     			    		        	  myHandler.sendMessage(m);
		     			    				}else{
		     			    					Message m=new Message();
		     			    		        	  m.what = COMMAND_TRIGGER_CREATE_ERROR;
		     			    		        	  myHandler.sendMessage(m);		     			    					
		     			    				}
		     			    		}else{
		     			    			Message m=new Message();
		     			    			m.what = COMMAND_TRIGGER_CREATE_ERROR;
		     			    			myHandler.sendMessage(m);
		     			    		}
        			      }});
		 		mRunSampleThread.start();
                break;
	           }     
	        default:
	            break;
	        }
	    }
	 
	 /**
	  * Renames the trigger at the given list position, saves all Tortevo data through Voccas, then
	  * rebuilds the list so the new name is shown.
	  */
	 public void onFinishEditDialog(int position,String NewTriggerName){
		 
		
		 mTortevoObject.ChangeTriggerName(position, NewTriggerName);		
		 Voccas V=Voccas.getInstance();
		
		    	V.Serialize();
		    
		 
		 mAdapter = new TriggerListAdapter(this, R.layout.trigger_list_one_row_editablle, generateData(),true);
		 mAdapter.resetAdapter();
		 mList.setAdapter(mAdapter); 
	 }
	 /**
	  * Runs the same open, stage, enroll and combine sequence as sync. On full success it posts
	  * COMMAND_START_LOADING. It sets view visibility directly, so it must run on the UI thread.
	  * The panel is hidden at the end whatever the outcome.
	  */
	 public void RunThread2(){    
		 ActivityIndicator.setVisibility(View.VISIBLE);
		 sessionObject = 0;	 
 			TortevoSite.NoiseSensitivityLevel level= mTortevoObject.GetNoiseLevel(); 
	    	int Level=0;
	    	switch (level){	
	    	case SILENT:
	    		Level=20;
	    		break;
	    	case QUIET:
	    		Level=40;
	    		break;
	    	case NOISEY:
	    		Level=60;
	    		break;
	    	default:
	    		Level=40;
	    		break;
	    	}	          			
 			sessionObject = initSession(appDirFull,Level);	          			    	
 			// Staging and the native enrollment steps happen only when the session opened, meaning
 			// a handle above 0.
 			if (sessionObject > 0){
	 			int[] combindex=new int[5];
	 			int[] length = new int[1];
	 			InsertReadyTortevoTriggersToMainDirectory(combindex, length);
	 		   if (CreateEnrollmentsFromOldRecords(sessionObject, combindex, length[0],0) > 0)
	 			{
	 			   long status=CreateCombinedFile(sessionObject);
		 		   if (status > 0){
		           Message x = new Message();		            		  
		           x.what = COMMAND_START_LOADING;		            			           
		           myHandler.sendMessage(x);
		 		   }
	 			}
	 		   
	 			
 			}
 			ActivityIndicator.setVisibility(View.GONE);	
	 }
	 /**
	  * Blocks in native CreateRecord while the recorder captures audio, records the result for the
	  * enrollment slot, then tears down its own recorder and thread.
	  */
	 public void RunThread(){
		 // This worker's own recorder and threads: a later record message may start new ones.
		 Record audio = audioInstance;
		 Thread recorder = athread, worker = Thread.currentThread();
		 long retVal=CreateRecord(sessionObject,audio,User, Enroll);
		
		 // A result of 0 or more is success. For example, Enroll 1 with result 3 sets Record2OK to
		 // true and Record2Error to 3. An Enroll outside 0 to 2 updates no slot.
		 if (retVal >=0 )
		 {
		 	switch (Enroll){
		 	case 0:
		 		Record1OK=true;
		 		Record1Error=retVal;
		 		break;
		 	case 1:
		 		Record2OK=true;
		 		Record2Error=retVal;
		 		break;
		 	case 2:
		 		Record3OK=true;
		 		Record3Error=retVal;
		 		break;	 		
		 	}
		 	
			if (audio.isRecording()) {
				audio.stopRecording();
			}
			recorder.interrupt();
			// audioInstance is cleared only if no newer recorder has replaced it, so a recording
			// started by a later message survives.
			if (audioInstance == audio) audioInstance = null;
			worker.interrupt();
		 
		 }else{
			 // On failure the matching OK flag is set to false and the negative result is stored.
			 // The cleanup that follows matches the success path.
			 switch (Enroll){
			 	case 0:
			 		Record1OK=false;
			 		Record1Error=retVal;
			 		break;
			 	case 1:
			 		Record2OK=false;
			 		Record2Error=retVal;
			 		break;
			 	case 2:
			 		Record3OK=false;
			 		Record3Error=retVal;
			 		break;	 		
			 	}
				if (audio.isRecording()) {
					audio.stopRecording();
				}
				recorder.interrupt();
				if (audioInstance == audio) audioInstance = null;
				worker.interrupt();
		 }
	 } 
	 
	 /**
	  * On success the Tortevo list is saved and MycombinedFile.bin is copied to the public Download
	  * folder before ActivityRecord is told.
	  */
	 public void RunThreadCreateCombined(){
		 // Uses the session already held in sessionObject, so a session must have been opened
		 // before this runs.
		 if (CreateCombinedFile(sessionObject)>0){
		  	  Voccas V = Voccas.getInstance();
		  	  V.Serialize();	        	  
		  	  String appName="MycombinedFile.bin";
		  	  String in = appDirFull + appName;
		  	  // The destination is the Download folder on primary external storage.
		  	  // copyFileToSdcard skips the copy when that storage is not writable.
		  	  String out = Environment.getExternalStorageDirectory().toString()+"/Download/"+appName;
		  	  copyFileToSdcard(in,out);
		  	  Message m2 = new Message();
		  	  m2.what =ActivityRecord.MSG_FILEOK;
		  	  ActivityRecord.myHandler.sendMessage(m2); 
		 }else{
			 Message m2 = new Message();
		   	 m2.what =ActivityRecord.MSG_ERROR;
		   	 ActivityRecord.myHandler.sendMessage(m2); 
		 }
	 }
	 /**
	  * Clears the working copies, stages the ready enrollments and passes the current recorder to
	  * udtsidMy2 with sample size and rate 0. It then saves the data and exports the combined file
	  * on success, and posts success or error to myHandler.
	  */
	 public void runSample() {
			  
		  
		  int[] Triggers=new int[5];
		  int[] Size = new int[1];
		  DeleteAllFilesFromMainDirectory();
		  int status=0;				
		  InsertReadyTortevoTriggersToMainDirectory(Triggers,Size);
			
			// A status of 0 is the only success value here. Any other value posts
			// COMMAND_TRIGGER_CREATE_ERROR.
			status = (int) udtsidMy2(appDirFull, audioInstance,Triggers,Size[0],0,0);
			if (status==0){
			  Voccas V = Voccas.getInstance();
			  V.Serialize();
			  // need to copy to sd card
			  String appName="MycombinedFile.bin";
			  String in = appDirFull + appName;
			  String out = Environment.getExternalStorageDirectory().toString()+"/Download/"+appName;
			  copyFileToSdcard(in,out);
				
				  Message m = new Message();
       			  m.what = COMMAND_TRIGGER_CREATE_SUCCESS;
       			  myHandler.sendMessage(m);
	              if (progressDialog != null) progressDialog.dismiss();
	}else{
						
	              Message m = new Message();
	              m.what = COMMAND_TRIGGER_CREATE_ERROR;
	              myHandler.sendMessage(m);
	              if (progressDialog != null) progressDialog.dismiss();
	              
			  }
		  	
		  // This needs audioInstance, athread and mRunSampleThread all set. Unlike RunThread, the
		  // recorder reference is cleared unconditionally.
		  if(audioInstance.isRecording()) {
				audioInstance.stopRecording();
		  }
		  athread.interrupt();
			audioInstance = null;
		  mRunSampleThread.interrupt();
		  
	  }
	  
	  
	 	/**
	 	 * Copies only when external storage is writable and the source exists. Nothing is
	 	 * returned, and any exception is swallowed, so callers cannot tell whether the copy
	 	 * happened.
	 	 */
	 	private void copyFileToSdcard(String in, String out){
		 	try {

  			    File sd = Environment.getExternalStorageDirectory();

  			    if (sd.canWrite()) {
  			        
  			        String currentDBPath = in;
  			        String backupDBPath = out;
  			        File currentDB = new File(currentDBPath);
  			        File backupDB = new File(backupDBPath);

  			        if (currentDB.exists()) {
  			            // try-with-resources closes both channels. Opening the output stream
  			            // truncates any existing destination before one transferFrom call copies
  			            // src.size() bytes.
  			            try (FileChannel src = new FileInputStream(currentDB).getChannel();
  			                 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
  			            	dst.transferFrom(src, 0, src.size());
  			            }
  			         
  			        }
  			    }
  			} catch (Exception e) {
  			}
	  }
	 
	 /**
	  * Removes the working copies in appDirFull so the native code starts from a clean set. The
	  * per-Tortevo folder is not touched.
	  */
	 public void DeleteAllFilesFromMainDirectory(){
		  // Tries all twenty names: the five shared model files and three enrollments for each of
		  // the five triggers. Missing files are skipped, and the result of delete is ignored.
		  File file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath);
		  if (file.exists()){
			  file.delete();
		  }
		
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath);
		  if (file.exists()){
			  file.delete();
		  }		  
		  
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath);
		  if (file.exists()){
			  file.delete();
		  }
		
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.CombinedPath);
		  if (file.exists()){
			  file.delete();
		  }		  
		  
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path);
		  if (file.exists()){
			  file.delete();
		  }
		  
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path);
		  if (file.exists()){
			  file.delete();
		  }	  
		  
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path);
		  if (file.exists()){
			  file.delete();
		  }
		  file = new File(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path);
		  if (file.exists()){
			  file.delete();
		  }
		  
				 
	  }
	 /**
	  * Copies the five shared files from appDirFull to the paths under m_TortevoDirectory and stops
	  * at the first copy that fails. The result is true only if all five succeed.
	  */
	 public boolean CheckIfFilesReady(){
		 String TortevoDirectory=appDirFull +mTortevoObject.m_TortevoTrigger.m_TortevoDirectory+"/";
		 boolean retVal=true;
		 
		 
		 // Each later copy runs only while retVal is still true. For example, if the
		 // EmbeddedSearch source is missing, the method returns false and the last three files are
		 // not copied.
		 retVal=CopyFileFromTortevoDirectory(appDirFull +mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath,
			 			  TortevoDirectory+ mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath);
		 
		 if (retVal){
			 retVal=CopyFileFromTortevoDirectory(appDirFull +mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath,	
					 						   TortevoDirectory+ mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath );
		 }if (retVal){			 
			 retVal=CopyFileFromTortevoDirectory(appDirFull +mTortevoObject.m_TortevoTrigger.CombinedPath,	
							 				  TortevoDirectory+ mTortevoObject.m_TortevoTrigger.CombinedPath );			
		 }if (retVal){
			 retVal= CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath,
				 			  			TortevoDirectory+mTortevoObject.m_TortevoTrigger.SeachPath );
		 }if (retVal){
			 retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath,
					 		 	   TortevoDirectory+mTortevoObject.m_TortevoTrigger.RecogPath );
		 }
		 return retVal;
	 }
	 /**
	  * Creates the per-Tortevo folder if needed, then copies the five shared model files and three
	  * enrollment files for each of the first NumberOfTriggers triggers. Copying stops at the
	  * first failure.
	  */
	 public boolean InsertReadyTortevoTriggersToTortevoDirectory(int NumberOfTriggers){
		 String TortevoDirectory="";
		 boolean retVal=false;
		  boolean success=true;
		  // If the folder is missing it is created with mkdir, so its parent, appDirFull, must
		  // already exist.
		  File folder = new File(appDirFull +mTortevoObject.m_TortevoTrigger.m_TortevoDirectory );
		  boolean ok1=folder.exists();
		  if (!ok1){
						if (!folder.exists()) {
						    success = folder.mkdir();
						}
	
		  }
		  // If the folder cannot be made, no copy is attempted and the method returns false.
		  if(success) {
				TortevoDirectory=appDirFull +mTortevoObject.m_TortevoTrigger.m_TortevoDirectory+"/";
		  
		  retVal=CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath,
				  					 TortevoDirectory+ mTortevoObject.m_TortevoTrigger.EmbeddedRecogPath );
		  
		  if (retVal){
			  retVal=CopyFileFromTortevoDirectory(appDirFull +mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath,	
					  						   TortevoDirectory+ mTortevoObject.m_TortevoTrigger.EmbeddedSearchPath );
		  }if (retVal){			 
			  retVal=CopyFileFromTortevoDirectory(appDirFull +mTortevoObject.m_TortevoTrigger.CombinedPath,	
							 				  TortevoDirectory+ mTortevoObject.m_TortevoTrigger.CombinedPath );			
		  }if (retVal){
			  retVal= CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.SeachPath,
				 			  			TortevoDirectory+mTortevoObject.m_TortevoTrigger.SeachPath );
		  }if (retVal){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.RecogPath,
					 		 	   TortevoDirectory+mTortevoObject.m_TortevoTrigger.RecogPath );
		 }	
		  	
		//--------------------------------------------------------------------------
		  if ((retVal)&&(NumberOfTriggers>0)){
			  retVal =CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path,
						  	   		 				TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path );
		  }if ((retVal)&&(NumberOfTriggers>0)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path );
		  }if ((retVal)&&(NumberOfTriggers>0)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path );
		  }if ((retVal)&&(NumberOfTriggers>1)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path,
					 		 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path );
		 }if ((retVal)&&(NumberOfTriggers>1)){
			  								   
			retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path,
		 		 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path );
		 }if ((retVal)&&(NumberOfTriggers>1)){
			 retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path,
					 		 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path );
		 }if ((retVal)&&(NumberOfTriggers>2)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path );
		  }if ((retVal)&&(NumberOfTriggers>2)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path,
					 		 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path );
		  }if ((retVal)&&(NumberOfTriggers>2)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path,
					 		 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path );
		  }if ((retVal)&&(NumberOfTriggers>3)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path );
		  }if ((retVal)&&(NumberOfTriggers>3)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path );
		  }if ((retVal)&&(NumberOfTriggers>3)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path,
							 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path );
		  }if ((retVal)&&(NumberOfTriggers>4)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path );
		  }if ((retVal)&&(NumberOfTriggers>4)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path );
		  }if ((retVal)&&(NumberOfTriggers>4)){
			  retVal=	CopyFileFromTortevoDirectory(appDirFull + mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path,
					 								   TortevoDirectory+mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path );
		  }
	  }		
		  return retVal;
	 }
	 /**
	  * The caller must pass SizeArray[0] at 0 and an intArray with at least five slots. Copy
	  * results are ignored, so a trigger marked ready is listed even if its files did not copy.
	  * Only the first five triggers are considered.
	  */
	 public void InsertReadyTortevoTriggersToMainDirectory(int[] intArray,int[] SizeArray){
		 String TortevoDirectory="";
			
				TortevoDirectory=appDirFull+mTortevoObject.m_TortevoTrigger.m_TortevoDirectory+"/";
		  int size=mTortevoObject.m_TortevoTrigger.m_Triggers.size();
		  if ((size>0)&&(mTortevoObject.m_TortevoTrigger.m_Triggers.get(0).IsReady())){
			  CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path,
	  	   		 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger1enroll1Path );
			  CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path,
							appDirFull+mTortevoObject.m_TortevoTrigger.Trigger1enroll2Path );
			  CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path,
							appDirFull+mTortevoObject.m_TortevoTrigger.Trigger1enroll3Path );
			  // Writing at SizeArray[0] keeps the list packed. For example, if only triggers 2 and
			  // 5 are ready, intArray starts {2,5} and SizeArray[0] ends at 2.
			  intArray[SizeArray[0]]=1;
			  SizeArray[0]++;
		  }if ((size>1)&&(mTortevoObject.m_TortevoTrigger.m_Triggers.get(1).IsReady())){

			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path,
		   		 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger2enroll1Path );
				
			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path,
							   			appDirFull+mTortevoObject.m_TortevoTrigger.Trigger2enroll2Path );
				
			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path,
						 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger2enroll3Path );
			 intArray[SizeArray[0]]=2;
			 SizeArray[0]++;
		  }if ((size>2)&&(mTortevoObject.m_TortevoTrigger.m_Triggers.get(2).IsReady())){

			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path,
	 	  		 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger3enroll1Path );
			
			CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path,
	 	 		   			appDirFull+mTortevoObject.m_TortevoTrigger.Trigger3enroll2Path );
			
			CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path,
			 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger3enroll3Path );
			intArray[SizeArray[0]]=3;
			SizeArray[0]++;
		  }if ((size>3)&&(mTortevoObject.m_TortevoTrigger.m_Triggers.get(3).IsReady())){
			 		 
			CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path,
		  		 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger4enroll1Path );
				
			CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path,
							 		 	   appDirFull+mTortevoObject.m_TortevoTrigger.Trigger4enroll2Path );
			CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path,
							 		 	   appDirFull+mTortevoObject.m_TortevoTrigger.Trigger4enroll3Path );
			intArray[SizeArray[0]]=4;
			SizeArray[0]++;
		  }if ((size>4)&&(mTortevoObject.m_TortevoTrigger.m_Triggers.get(4).IsReady())){

			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path,
			  		 				appDirFull+mTortevoObject.m_TortevoTrigger.Trigger5enroll1Path );
				
			 CopyFileFromTortevoDirectory(TortevoDirectory + mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path,
					 		 	   appDirFull+mTortevoObject.m_TortevoTrigger.Trigger5enroll2Path );
				
			 CopyFileFromTortevoDirectory(TortevoDirectory +mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path,
					 		 	   appDirFull+mTortevoObject.m_TortevoTrigger.Trigger5enroll3Path );
			 intArray[SizeArray[0]]=5;
			 SizeArray[0]++;
		  }
	  }	
	/**
	 * Returns true only when the source exists and the channel copy finishes, overwriting any
	 * existing destination. A missing source returns false and leaves the destination untouched.
	 * An exception after the destination opened returns false and may leave it truncated.
	 */
	public boolean CopyFileFromTortevoDirectory(String source, String dest){
		boolean retVal=false;
	  	String currentDBPath = source;
	  	String backupDBPath = dest ;
		try {
			
			      	        
	        	        File currentDB = new File(currentDBPath);
	        	        File backupDB = new File(backupDBPath);
	        	        if (currentDB.exists()){
	        		        try (FileChannel src = new FileInputStream(currentDB).getChannel();
	        		             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
	        		        	dst.transferFrom(src, 0, src.size());
	        		        }
	        		        retVal=true;
	        	        }
	        	 
	    	
		}catch(Exception e){
			retVal=false;
		}		
		return retVal;
	
		
	}
	  
	/**
	 * Back is ignored while a sync is running, so the screen cannot close before the result
	 * message clears isInProces.
	 */
	@Override
	  public void onBackPressed() {
		if (!isInProces)
			super.onBackPressed();
	}
}
