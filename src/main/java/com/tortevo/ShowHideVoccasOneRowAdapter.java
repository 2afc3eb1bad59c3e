/*
 * Binds an array of ShowHideVoccasItem to list rows, each showing the item's name and a show/hide
 * image button. getView inflates a row only when no recycled view is passed in, keeps its views in
 * a ViewHolder tag, and picks the icon from the item's state. A tap flips that item's state and
 * passes the new value to one of two Voccas settings chosen by row position. It then asks
 * Sample.myHandler to redraw and serializes Voccas.
 */
package com.tortevo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ShowHideVoccasOneRowAdapter extends ArrayAdapter<ShowHideVoccasItem> {
	private int layoutResourceId;
	private Activity mContext;
	/**
	 * Kept so click handlers can read and flip the state of the item at a tapped row's position.
	 */
	private ShowHideVoccasItem[] data = null;
	private LayoutInflater inflater;
	
	public ShowHideVoccasOneRowAdapter(Activity context, int layoutResourceId, ShowHideVoccasItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.mContext = context;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder     viewHolder;
		final Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Exo-Medium.otf");

		// Rows are inflated and sized only here; a recycled row reuses the holder stored in its
		// tag, so the screen-type choices made at inflate time carry over.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(layoutResourceId, null);
			viewHolder.firstLine = (TextView) convertView.findViewById(R.id.FirstLine);
			viewHolder.firstLine.setTypeface(tf);
			if(MainTortevoActivity.screenTypeBig)
			{
				viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
			}
			else
			{
				viewHolder.firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				// On small screens the button's width is set to a fixed 300 pixels.
				ImageButton btn =  (ImageButton) convertView.findViewById(R.id.image_button_show);
				ViewGroup.LayoutParams params = btn.getLayoutParams();
				params.width = 300;
				btn.setLayoutParams(params);
			}
			viewHolder.button = (ImageButton) convertView.findViewById(R.id.image_button_show);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ShowHideVoccasItem    folder   = data[position];


		// Position tags let the one listener body work out which item a tapped button belongs to.
		viewHolder.firstLine.setTag(position);
		viewHolder.firstLine.setText(folder.name);
		viewHolder.button.setTag(position);

		// The icon is reread from state on every bind, so a recycled row never keeps another
		// item's icon.
		if(folder.state)
		{
			folder.icon = R.drawable.show;
			data[position].icon = R.drawable.show;
		}
		else
		{
			folder.icon = R.drawable.hide;
			data[position].icon = R.drawable.hide;
		}
		viewHolder.button.setImageResource(folder.icon);
		viewHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row index picks both the item in data and the setting changed below.
				int   t            = (Integer) v.getTag();
				ImageButton b      = (ImageButton) v;

				Voccas voc         = Voccas.getInstance();

				switch(t)
				{
				// Row 0 drives ShowUnnamedVoccas: for example, a row showing the show icon
				// switches to hide and passes false.
				case 0:
					if(data[t].state)
					{
						b.setImageResource(R.drawable.hide);
						data[t].state = false;
						voc.mSettings.ShowUnnamedVoccas(false);
					}
					else
					{
						b.setImageResource(R.drawable.show);
						data[t].state = true;
						voc.mSettings.ShowUnnamedVoccas(true);
					}
					b.refreshDrawableState();

					// Both toggles send TASK_REDRAW_VOCCAS to Sample.myHandler after the setting
					// has changed.
					Message m = new Message();
					m.what = BTTask.TASK_REDRAW_VOCCAS; 
					Sample.myHandler.sendMessage(m);
					break;
				// Row 1 drives ShowOutOfRangeVoccas the same way; any other row only shows a
				// toast.
				case 1:
					if(data[t].state)
					{
						b.setImageResource(R.drawable.hide);
						data[t].state = false;
						voc.mSettings.ShowOutOfRangeVoccas(false);
					}
					else
					{
						b.setImageResource(R.drawable.show);
						data[t].state = true;
						voc.mSettings.ShowOutOfRangeVoccas(true);
					}
					b.refreshDrawableState();

					Message m1 = new Message();
					m1.what = BTTask.TASK_REDRAW_VOCCAS; 
					Sample.myHandler.sendMessage(m1);
					break;
				default:
					Toast.makeText(mContext, "default onClick", Toast.LENGTH_LONG).show();
					break;
				}

				// Runs after every tap, including the default branch where nothing changed.
				voc.Serialize();
			}			
		});

		return convertView;

	}
	
	public void resetAdapter()
	{
		// Makes getView run again, so icons are reread from each item's state.
		notifyDataSetChanged();
	}

}
