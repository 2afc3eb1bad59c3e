/*
 * Lets the user pick adaptors that are not yet registered in the Voccas singleton and add them.
 * Most of its state is static, and act points at the latest instance, so the static myHandler can
 * rebuild the list from a message carrying an "Adaptors" string list. onCreate asks
 * MainTortevoActivity.myHandler to send the found adaptors. The accept button turns each checked
 * row into a TortevoSite with a SiteWidget, then closes the screen. needUpdateAdaptors is true
 * from onCreate or onResume until onPause or onStop.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class AdaptorsList extends Activity {
	
    public final static String TAG = "AdaptorsList";
	private ActionBar mActionBar;
	/**
	 * These views are static so the static myHandler can reach them. They are assigned in
	 * onCreate, so a message 0 handled before that would find them unset.
	 */
	private static ListView mAdaptorsList;
	private static TextView mAdaptersNumber;
	/**
	 * Holds the most recently created instance; the adapters built by AddNewVoccas and myHandler
	 * use it as their context.
	 */
	public static AdaptorsList act = null;
	public static boolean needUpdateAdaptors = false;
	/**
	 * Replaced by a new adapter each time the list is rebuilt, rather than being updated in place.
	 */
	static private AdaptorsListAdapter mAdapter=null;
	/**
	 * Static, so the rows survive a new instance of this screen. Accepting with a selection clears
	 * it, and so does a rebuild in myHandler.
	 */
	private static ArrayList<AdaptorListItem> itemsArrayList = new ArrayList<AdaptorListItem>();
	/**
	 * Counts accept presses since the last onCreate or reset; the 21st press triggers the full
	 * reset below.
	 */
	private static int ClickCount = 0;
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_adaptors_list);
	  
	    // Only logs; act is replaced by this instance either way.
	    if (act != null) {
	    	Log.i(TAG, "!!!!! Adaptors ALREADY EXISTS!!!!!!!");
	    }
	    
	    act = this;
	    
	    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo-Medium.otf");

		TextView text = (TextView)findViewById(R.id.number_adaptors);
		text.setTypeface(tf);
		
		TextView text1 = (TextView)findViewById(R.id.header);
		text1.setTypeface(tf);
		
		TextView text2 = (TextView)findViewById(R.id.first_line);
		text2.setTypeface(tf);
		
		TextView text3 = (TextView)findViewById(R.id.second_line);
		text3.setTypeface(tf);
		
		ClickCount = 0;
		
		mAdaptersNumber = ((TextView)findViewById(R.id.number_adaptors));
		
		if (MainTortevoActivity.screenTypeBig) {
			//Changing layout	
		    	  	((TextView)findViewById(R.id.adaptor_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);	    	  	
			  	    ((TextView)findViewById(R.id.number_adaptors)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);	    	  	
			  	    ((TextView)findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);	    	  	
			  	    ((TextView)findViewById(R.id.first_line)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	    	  	
			  	    ((TextView)findViewById(R.id.second_line)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else {
			//Changing layout	
		    	  	((TextView)findViewById(R.id.adaptor_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			  	    ((TextView)findViewById(R.id.number_adaptors)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);	    	  	
			  	    ((TextView)findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);	    	  	
			  	    ((TextView)findViewById(R.id.first_line)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);	    	  	
			  	    ((TextView)findViewById(R.id.second_line)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}
		
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
    	mActionBar.setDisplayShowCustomEnabled(true);
    	mActionBar.hide();
    	
    	TextView text4 = (TextView)findViewById(R.id.adaptor_title);
		text4.setTypeface(tf);
    	
    	// Asks the main activity's handler, through BTTask.TASK_SEND_FOUND_VOCCAS, to send the
    	// list of found adaptors.
    	Message m2 = new Message();
		m2.what = BTTask.TASK_SEND_FOUND_VOCCAS;
		MainTortevoActivity.myHandler.sendMessage(m2);

		ImageButton imageButtonBack = (ImageButton) findViewById(R.id.image_button_back);
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	AdaptorsList.this.onBackPressed();
		    }
		});
		
		ImageButton imageButtonAccept = (ImageButton) findViewById(R.id.adaptor_accept);
		imageButtonAccept.setOnClickListener(new View.OnClickListener() {
		    
		    public void onClick(View view) {
		    	boolean bOneSelected = false;
				int cnt;
				// Example: starting from 0 after onCreate, presses 1 to 20 only add selections,
				// and press 21 makes ClickCount 21, which is over 20.
				ClickCount++;
				
				//RESET (remove all Voccas)
				if (ClickCount > 20) {

					Voccas v = Voccas.getInstance();
					
					// Every trigger path below is relative, so each one is appended to the app's
					// files directory plus a slash.
					String appDir = AdaptorsList.this.getFilesDir().toString();					
					String appDirFull = appDir + "/";
					
					cnt = v.Size();
					ClickCount = 0;
					
					// For each registered site, deletes its five recognition/search/combined files
					// and the fifteen enroll files (triggers 1 to 5, three each). Its directory
					// entry is deleted last; File.delete removes a directory only when it is
					// empty. Missing files are skipped.
					for(int i = 0; i < cnt; i++) {
						TortevoSite tempTortevo = v.GetTortevoByIndex(i);
						
						File fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.EmbeddedRecogPath);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}
						
						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.EmbeddedSearchPath);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}
						
						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.SeachPath);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}
						
						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.RecogPath);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}
						
						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.CombinedPath);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger1enroll1Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger1enroll2Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger1enroll3Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger2enroll1Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger2enroll2Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger2enroll3Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger3enroll1Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger3enroll2Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger3enroll3Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger4enroll1Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger4enroll2Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger4enroll3Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger5enroll1Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger5enroll2Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.Trigger5enroll3Path);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}

						fileTmp = new File(appDirFull + tempTortevo.m_TortevoTrigger.m_TortevoDirectory);
						if (fileTmp.exists()) {
							fileTmp.delete();				
						}
					}//for all Voccas most be removed.
					
					//Now remove all Voccas data
					for(int i = 0; i < cnt; i++) {
						TortevoSite tortevo = v.GetTortevoByIndex(0); //Delete the 0 element since the nuber of elements decreases and so on...
						v.DeleteTortevo(tortevo);
					}
					
					//Delete all files!
					try {
						// Removes the two serialized stores under MainTortevoActivity.context's
						// files directory. Any exception is printed and swallowed, so the success
						// toast still shows.
						File file = new File (MainTortevoActivity.context.getFilesDir().getPath().toString()+"/Voccas.ser");
						if(file.exists()) {
							file.delete();				
						}
						
						file = new File (MainTortevoActivity.context.getFilesDir().getPath().toString()+"/Settings.ser");
						if(file.exists()) {
							file.delete();				
						}
					} catch (Exception e) {
						e.printStackTrace();
					}   
					
					Toast.makeText(getApplicationContext(), "RESET SUCCESS!", Toast.LENGTH_LONG).show();
				}//Reset Tortevo system
				
				
				// Runs after a reset too, so rows checked at that press are added to the now empty
				// Voccas.
				cnt = mAdapter.getCount();
				
				for(int i = 0; i < cnt; i++) {					
					if (mAdapter.getItem(i).isSelected() == true) {
						bOneSelected = true;
						
						String HWId = mAdapter.getItem(i).GetHardwareId();
						String Name = mAdapter.getItem(i).GetName();
						
						Display display = getWindowManager().getDefaultDisplay();
				        
						//Getting the real resolutions
				        Point size = new Point();
				        display.getSize(size);
				            	    
				        int width = size.x;
				            	    
				        // Example: a display 1080 pixels wide gives (1080/2)-2 = 538, and the row
				        // height is set equal, so each widget row is square.
				        int RowWidth = (width/2)-2;
				        int RowHeight = RowWidth;
				        	
				        TortevoSite tortevo = new TortevoSite();
				        tortevo.SetHardwareID(HWId);
				            	    
				        // The widget is built on Sample.MainContext, not on this activity.
				        SiteWidget sw  = new SiteWidget(Sample.MainContext);
				        sw.SetHeight(RowHeight);
				            	    
				        //Add new Tortevo to the end
				        Voccas InstanceOfTortevo = Voccas.getInstance();
				        // Appends the new site at the end of Voccas under the name shown in the
				        // row.
				        InstanceOfTortevo.AddNewTortevo(tortevo, sw, Name);
				            	    
				        //Create the new row in the table
				        Message m = new Message();
				        // One update message is sent for each added site, so the main screen adds
				        // one table row per message.
				        m.what = BTTask.TASK_UPDATE_FOUND_TORTEVO;
				        MainTortevoActivity.myHandler.sendMessage(m);
				        
					}//If found selected one
				}//Going over the list
				
				// With nothing checked, the screen stays open and the list is kept. Otherwise the
				// rows are dropped and the screen is left.
				if (bOneSelected) {
					
					itemsArrayList.clear();
					AdaptorsList.this.onBackPressed();
				}//If one selected
		    }//OnClick
		});//Accept adaptor
		
		// The list view must be assigned before AddNewVoccas, which binds the adapter to it.
		mAdaptorsList =  (ListView)findViewById(R.id.list_adaptors);
		
		//Add the list to the visual list view
		AddNewVoccas();
		
		// Row clicks do nothing here; selection happens through each row's checkbox in
		// AdaptorsListAdapter.
		mAdaptorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
			}
		});
		
		needUpdateAdaptors = true;
	}
	
	/**
	 * Binds a new adapter over the shared static list and shows its size. When called from
	 * onCreate, act is already this instance.
	 */
	private void AddNewVoccas() {
		  mAdapter=new AdaptorsListAdapter(act, R.layout.adaptors_list_one_row, itemsArrayList, false);
		  mAdaptorsList.setAdapter(mAdapter);
		  TextView t = (TextView) findViewById(R.id.number_adaptors);
		  t.setText(Integer.toString(itemsArrayList.size()));
	}
	
	/**
	 * Handles only what == 0, whose bundle carries the reported hardware ids under "Adaptors"; all
	 * other codes are ignored.
	 */
	static final Handler myHandler = new Handler() {
		boolean needInsert=false;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int i, j;
				
				Voccas v = Voccas.getInstance();
				
				ArrayList<String> Adaptors = msg.getData().getStringArrayList("Adaptors");		
				
				//Check if user not working with device
				for(j = 0; j < itemsArrayList.size(); j++) {
					if (itemsArrayList.get(j).isSelected() == true) {
						return;
					}
				}
				
				if (Adaptors.size() > 0) {
					//Take off all the adaptors that is registered in Tortevo Pro
					for(i = 0; i < v.Size(); i++) {
						for(j = 0; j < itemsArrayList.size(); j++) {
							if (v.GetTortevoByIndex(i).GetHardwareID().compareTo(itemsArrayList.get(j).GetHardwareId()) == 0) {
								itemsArrayList.remove(j);
								mAdapter.notifyDataSetChanged();
								mAdaptersNumber.setText(Integer.toString(itemsArrayList.size()));
								return;
							}
						}
					}
					
					
					// Only the first reported id is compared. Example: rows [A,B] and report [A,C]
					// returns here with the list unchanged.
					for(i = 0; i < itemsArrayList.size(); i++) {
						if (itemsArrayList.get(i).GetHardwareId().equals(Adaptors.get(0))) {
							//If there is a match between previous and new data do nothing...
							return;
						}
					}
				}
				
				// Reached when nothing matched above or the report is empty. An empty report
				// leaves an empty list and a count of 0.
				itemsArrayList.clear();
				
				for(i = 0; i < Adaptors.size(); i++) {
					needInsert = true;
					// needInsert stays true when Voccas is empty because the inner loop never
					// runs. A match sets it false and breaks, so only unregistered ids are added.
					for(j = 0; j < v.Size(); j++) {
						if(v.GetTortevoByIndex(j).GetHardwareID().compareTo(Adaptors.get(i)) == 0) {
							needInsert = false;
							break;
						}	
						needInsert = true;
					}
					
					if (needInsert) {
						// Every new row starts with the name "Tortevo1" and position 0. The user
						// renames it through the dialog that opens on check.
						AdaptorListItem item1 = new AdaptorListItem("Tortevo1",0, Adaptors.get(i));
						itemsArrayList.add(item1);
					}
				}
				
				// A new adapter on act replaces the old one, and the counter shows the new size.
				mAdapter=new AdaptorsListAdapter(act, R.layout.adaptors_list_one_row, itemsArrayList, false);
				mAdaptorsList.setAdapter(mAdapter);
				mAdaptersNumber.setText(Integer.toString(itemsArrayList.size()));
				break;
			default:
				break;
			}//switch

			super.handleMessage(msg);
		}//handle message
	};//Handler
	
	/**
	 * Renames the item at position and sets the adapter again so the list view redraws its rows.
	 */
	public void onFinishEditAdaptorName(int position, String newName) {
		int cnt = mAdaptorsList.getCount();
		
		if (position <= cnt) {
			mAdapter.getItem(position).SetName(newName);
			mAdaptorsList.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Set again on each return to the foreground and cleared on pause and stop, so it is true
		// only while this screen is visible.
		needUpdateAdaptors = true;
	}//On resume

	@Override
	public void onPause() {
		super.onPause();
		
		needUpdateAdaptors = false;
	}//On Pause

	
	@Override
	public void onStop() {
		super.onStop();
		
		needUpdateAdaptors = false;
	}//On stop

	
}//Class
