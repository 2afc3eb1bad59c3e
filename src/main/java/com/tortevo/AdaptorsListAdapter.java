package com.tortevo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * Builds the rows of the adaptor list over a shared list of AdaptorListItem: a checkbox showing
 * the item's name and a test button. A new row is inflated, styled by
 * MainTortevoActivity.screenTypeBig and given listeners once. A recycled row only has its text,
 * check state and tags rebound. Checking a box marks the item selected, swaps the accept button
 * image in the hosting activity, and opens the rename dialog. The test button alternates light on
 * and off messages to MainTortevoActivity.myHandler.
 */
public class AdaptorsListAdapter extends ArrayAdapter<AdaptorListItem> {
	/**
	 * This flag is static, so the alternation between TASK_LIGHT_ON_NOW and TASK_LIGHT_OFF_NOW is
	 * shared by every row and every adapter instance.
	 */
	static private boolean lastLightPosition = false;
	/**
	 * Layout inflated for each new row, taken from the constructor's resource id.
	 */
	private int listResource=0;
	
    class ViewHolder{
        public CheckBox  adaptorName;
        public Button adaptorTest;
   }
    
    /**
     * The item whose checkbox was clicked last; its hardware id and position are passed to the
     * rename dialog.
     */
    private AdaptorListItem lastAdaptorItem = null;
    /**
     * Must be an Activity: the checkbox listener casts it to find adaptor_accept and to host the
     * dialog.
     */
    private final Context context;
    private  final ArrayList<AdaptorListItem> itemsArrayList;
    private LayoutInflater inflater;
    
   //Constructor
   public AdaptorsListAdapter(Context context, int resourceID, ArrayList<AdaptorListItem> itemsArrayList, boolean canEdit) {
	      // ArrayAdapter keeps the given list, and so does this class. Changes made to the
	      // caller's list show here after notifyDataSetChanged.
	      super(context, resourceID, itemsArrayList);
	      this.context = context;
	      this.itemsArrayList = itemsArrayList;
	      listResource = resourceID;
	      inflater = LayoutInflater.from(context);
   }

   //Returns the view for specified row
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	 
	  	Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo-Medium.otf");
	   
	  	//Reuse view by convertView
	  	if (convertView == null) {
	  		ViewHolder viewHolder = new ViewHolder();
	  		
            convertView = inflater.inflate(listResource, null);

			viewHolder.adaptorName = (CheckBox) convertView.findViewById(R.id.check_box_tortevo_name);
		    viewHolder.adaptorName.setTypeface(tf);
		    
			viewHolder.adaptorTest = (Button) convertView.findViewById(R.id.button_test);
		    viewHolder.adaptorTest.setTypeface(tf);
	        
	        (convertView).setTag(viewHolder);
	  	    	        
	  	    if (MainTortevoActivity.screenTypeBig) {
	  	    	//Changing layout	    	  	  	
			    viewHolder.adaptorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			    viewHolder.adaptorTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			    
			  	ViewGroup.LayoutParams params = viewHolder.adaptorTest.getLayoutParams();
			  	// Layout sizes are raw pixels. Big screens set only the button height to 90; other
			  	// screens make it 190 by 190.
			  	params.height = 90;			
			  	viewHolder.adaptorTest.setLayoutParams(params);
	  	    } else {
	  	    	viewHolder.adaptorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			    viewHolder.adaptorTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			    
			  	ViewGroup.LayoutParams params = viewHolder.adaptorTest.getLayoutParams();
			  	params.height = 190;
			  	params.width = 190;
			  	viewHolder.adaptorTest.setLayoutParams(params);
	  		}
	  	    
		  	viewHolder.adaptorTest.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
					Message m = new Message();
			    	//Alternate between the two light test messages
			    	if (lastLightPosition) {
			    		m.what = BTTask.TASK_LIGHT_OFF_NOW;
			    	} else {
			    		m.what = BTTask.TASK_LIGHT_ON_NOW;
			    	}
			    	
			    	lastLightPosition = !lastLightPosition;
					
					MainTortevoActivity.myHandler.sendMessage(m);
			    }
			});
	  		
	  	    viewHolder.adaptorName.setText(itemsArrayList.get(position).GetName());
	  	    viewHolder.adaptorName.setChecked(itemsArrayList.get(position).isSelected());
	  	    
	  	    // Tagging both views with the item lets the listeners find the row's data without
	  	    // holding a position.
	  	    viewHolder.adaptorTest.setTag(itemsArrayList.get(position));
	  	    
	  	    viewHolder.adaptorName.setTag(itemsArrayList.get(position));
	  	    
	  	    viewHolder.adaptorName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					
					boolean oneIsChecked = false;
					int sizeItems = itemsArrayList.size();
					
					lastAdaptorItem = (AdaptorListItem) cb.getTag();
					// The selection is stored on the item itself, so it survives view recycling
					// and AdaptorsList can read it on accept.
					lastAdaptorItem.setSelected(cb.isChecked());
					
					// Scans every item, not just this row, to know whether at least one is still
					// checked.
					for(int i = 0; i < sizeItems; i++) {
						if (itemsArrayList.get(i).isSelected()) {
							oneIsChecked = true;
							break;
						}
					}
					
					if (oneIsChecked) {
						Activity a = (Activity) context;
						((ImageButton) a.findViewById(R.id.adaptor_accept)).setImageResource(R.drawable.check);
					} else {
						Activity a = (Activity) context;
						((ImageButton) a.findViewById(R.id.adaptor_accept)).setImageResource(R.drawable.checkcolor);
					}
					
					// The dialog opens only when a box becomes checked; unchecking only updates
					// the selection and the accept image.
					if (cb.isChecked() == true) {
						EnterNewTortevoName EditTitleDialog = new EnterNewTortevoName((Activity)context, R.style.FullHeightDialog , lastAdaptorItem.GetHardwareId(), lastAdaptorItem.GetPosition());
				        EditTitleDialog.show();
					}
				}
			});
	  	} else 
	  	{
	        ViewHolder  vholder = (ViewHolder) convertView.getTag();
	  	    // A recycled row shows and acts on the item at its new position.
	  	    vholder.adaptorName.setText(itemsArrayList.get(position).GetName());
	  	    vholder.adaptorName.setChecked(itemsArrayList.get(position).isSelected());
	  	    vholder.adaptorTest.setTag(itemsArrayList.get(position));
	  	    vholder.adaptorName.setTag(itemsArrayList.get(position));
	  	}
	   
	   return convertView;
   }
   
   /**
    * Lets callers redraw the rows after changing the shared list directly.
    */
   public void resetAdapter()
	{
	   notifyDataSetChanged();
	}
}
