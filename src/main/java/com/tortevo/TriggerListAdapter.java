/*
 * Fills trigger rows from a shared ArrayList of TriggerListItem and, when editable, wires each
 * row's controls. getView reuses rows through ViewHolder tags and works out a button height from
 * the display. It sets fonts and sizes, and tags each control with its row position so listeners
 * can find their item. Play and rename store the tapped item in lastTriggerItem, which PlayFile
 * reads. Delete edits the list and the matching TortevoSite held by Voccas, then serializes. The
 * context must be an Activity, and for delete a TriggerList.
 */
package com.tortevo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the triggers of a tortevo. When editable, each row also gets play, delete and rename
 * controls that act on the item at the tagged position.
 */
public class TriggerListAdapter extends ArrayAdapter<TriggerListItem> {

	private final Context context;
	private final ArrayList<TriggerListItem> itemsArrayList;
	private boolean           editable  = false;
	private int               listResource   = 0;
	private LayoutInflater inflater;
	/**
	 * Set by the play and rename taps; PlayFile returns at once while it is null.
	 */
	private TriggerListItem lastTriggerItem = null;
	/**
	 * Take index passed to PlayFile; each play tap resets it to 1.
	 */
	private int audioIndex = 1;

	/**
	 * Hides the package-level ViewHolder inside this class; the three control fields stay null for
	 * rows built when not editable.
	 */
	class ViewHolder
	{
		public TextView  firstLine;
		public TextView  secondLine;
		public ImageButton buttonPlay;
		public LinearLayout buttonDelete;
		public ImageButton buttonEditTriggerName;
	}

	public TriggerListAdapter(Context context, int resourceID, ArrayList<TriggerListItem> itemsArrayList, boolean canEdit) {

		// R.id.FirstLine names the TextView ArrayAdapter would fill, though getView here sets all
		// text itself.
		super(context, resourceID, R.id.FirstLine, itemsArrayList);
		this.context = context;
		this.itemsArrayList = itemsArrayList;
		this.editable  = canEdit;
		this.listResource = resourceID;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// The cast needs an Activity context to reach the window manager.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		// A twelfth of the screen height minus 10 pixels, with integer division; for example, 1920
		// gives 1920/2/6 - 10 = 150.
		height = height/2/6 - 10;
		
		final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo-Medium.otf");
		
		ViewHolder     viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(listResource, null);

			viewHolder.firstLine = (TextView) convertView.findViewById(R.id.FirstLine);
			viewHolder.firstLine.setTypeface(tf);
			
			viewHolder.secondLine = (TextView) convertView.findViewById(R.id.SecondLine);
			viewHolder.secondLine.setTypeface(tf);

			// DeleteText is styled on every row, so the row layout must contain it even when the
			// list is not editable.
			TextView t = (TextView) convertView.findViewById(R.id.DeleteText);
			t.setTypeface(tf);
			
			if(MainTortevoActivity.screenTypeBig)
			{
				viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
				viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
				TextView t1 = (TextView) convertView.findViewById(R.id.DeleteText);
				t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			}
			else
			{
				viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
				viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
				TextView t1 = (TextView) convertView.findViewById(R.id.DeleteText);
				t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			}
			// Controls are looked up only when editable; later uses are guarded by the same flag
			// because the fields are null otherwise.
			if(editable)
			{
				viewHolder.buttonPlay     = (ImageButton)  convertView.findViewById(R.id.image_button_play);
				viewHolder.buttonDelete   = (LinearLayout) convertView.findViewById(R.id.DeleteLayout);
				viewHolder.buttonEditTriggerName = (ImageButton) convertView.findViewById(R.id.image_button_edit_trigger_name);
				ViewGroup.LayoutParams params = viewHolder.buttonEditTriggerName.getLayoutParams();
				params.height = height;
				viewHolder.buttonEditTriggerName.setLayoutParams(params);
				
			}
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind so a recycled row points at its new position.
		viewHolder.firstLine.setTag(position);
		viewHolder.firstLine.setText(itemsArrayList.get(position).GetName());

		viewHolder.secondLine.setTag(position);
		viewHolder.secondLine.setText(itemsArrayList.get(position).GetDate());

		if(editable)
		{
			viewHolder.buttonPlay.setTag(position);
			viewHolder.buttonDelete.setTag(position);
			viewHolder.buttonEditTriggerName.setTag(position);
		}
		
		// Sizes are applied again on every bind, for recycled rows as well as new ones.
		if(MainTortevoActivity.screenTypeBig)
		{
			viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			TextView t1 = (TextView) convertView.findViewById(R.id.DeleteText);
			t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		}
		else
		{
			viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			viewHolder.secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			TextView t1 = (TextView) convertView.findViewById(R.id.DeleteText);
			t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
		}

		// the edit button is only looked up for editable lists
		if(editable)
		{
			viewHolder.buttonEditTriggerName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int t = (Integer) v.getTag(); 

			    	lastTriggerItem = itemsArrayList.get(t);
			    	int id = lastTriggerItem.GetId();
			    	Voccas voc = Voccas.getInstance();
			    	// The rename dialog opens only when the item's tortevo ID is found in Voccas.
			    	TortevoSite s = voc.GetTortevoByID(id);
			    	if(s != null)
			    	{
			    		// Item positions count from 1 while the dialog takes a 0-based index:
			    		// position 3 becomes index 2.
			    		int posInVector = lastTriggerItem.GetPosition() - 1;
			    		
						EditTriggerName EditTitleDialog = new EditTriggerName(context, R.style.FullHeightDialog, id, posInVector);
					    EditTitleDialog.show();
			    	}
				}			
			});
		}
		
		if(editable)
		{
			viewHolder.buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int t = (Integer) v.getTag(); 
					
			    	lastTriggerItem = itemsArrayList.get(t);
			    	int id = lastTriggerItem.GetId();
			    	Voccas voc = Voccas.getInstance();
			    	TortevoSite s = voc.GetTortevoByID(id);
			    	if(s != null)
			    	{
			    		// Playback always starts from take 1 of the tapped trigger.
			    		audioIndex = 1;
			    		PlayFile(audioIndex);
			    	}
				}			
			});
	

			viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int t = (Integer) v.getTag(); 
					
			    	TriggerListItem i = itemsArrayList.get(t);
			    	int id = i.GetId();
					// The row is removed and the list refreshed before the site lookup, so it
					// disappears even when the removal further down is skipped.
					itemsArrayList.remove(t);

					// shift the positions of the following items down by one
					for(int j=t; j<itemsArrayList.size(); j++)
					{
						TriggerListItem t1 = itemsArrayList.get(j);
						// Items cannot be changed, so each one is rebuilt: after deleting position
						// 2 of 4, positions 3 and 4 become 2 and 3.
						TriggerListItem newT = new TriggerListItem(t1.GetName(), t1.GetDate(), t1.GetPosition() - 1, t1.GetId());
						itemsArrayList.set(j, newT);
					}
					resetAdapter();

			    	Voccas voc = Voccas.getInstance();
			    	TortevoSite s = voc.GetTortevoByID(id);
			    	if(s != null)
			    	{
				    	// i still holds the position from before the shift, which is the number
				    	// passed to the site.
				    	boolean ret = s.RemoveTrigger(i.GetPosition());
				    	if(ret)
				    	{
							voc.Serialize();
							
							// The cast needs the context to be a TriggerList; its deleteWasPressed
							// flag records that a delete was saved.
							TriggerList t1 = (TriggerList)context;
							t1.deleteWasPressed = true;
						}
				    	else
				    	{
				    		Toast.makeText(context, "Trigger not found. Delete skipped!", Toast.LENGTH_LONG).show();
				    	}
			    	}
			    	else
			    	{
			    		Toast.makeText(context, "TortevoSite not found. Delete skipped!", Toast.LENGTH_LONG).show();  
			    	}				
				}			
			});
		}

		return convertView;
	}
	
	public void resetAdapter()
	{
		// Makes the list rebind its rows after the list or its items change.
		notifyDataSetChanged();
	}
	

	/**
	 * Plays file i of the last selected trigger from the app's files directory under the tortevo's
	 * directory. It does nothing if no trigger has been selected yet.
	 */
	void PlayFile(int i)
	{
    	if(lastTriggerItem == null)
    		return;
    	int id = lastTriggerItem.GetId();
    	Voccas voc = Voccas.getInstance();
    	TortevoSite s = voc.GetTortevoByID(id);
    	
    	if(s != null)
    	{
    	    // The path joins the files directory, the tortevo's directory and the file name
    	    // GetFileById returns for the item's position and take i.
    	    String enroll = context.getFilesDir().toString() + "/" + s.m_TortevoTrigger.m_TortevoDirectory + "/" + s.m_TortevoTrigger.GetFileById(lastTriggerItem.GetPosition(), i);
    		Uri uri = Uri.parse(enroll);
    		
    		AudioManager amanager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    		int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    		// The music stream is set to its maximum before playback; flags 0 means no volume UI
    		// is shown.
    		amanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

    		MediaPlayer mp = MediaPlayer.create(context, uri);
    		// create gives null for a take that is missing or can't be read.
    		if (mp == null)
    			return;
    		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

    		// Errors from prepare are printed, and playback is still started below.
    		try 
    		{
				mp.prepare();
			} catch (IllegalStateException e) 
    		{
				e.printStackTrace();
			} catch (IOException e) 
    		{
				e.printStackTrace();
			}
    		
			mp.setLooping(false);
			// The player frees itself when playback ends; the adapter keeps no reference to it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) 
				{
					mediaPlayer.release();
				}
			});
			mp.start();    		
    	}
	}

}
