/*
 * Compound view that inflates view_site_widget into itself and offers setters acting on three
 * child views: the title text, the main_layout area and an image. All constructors end in the
 * two-argument one, which loads the font, finds those views and shrinks the text on small screens.
 * The setters rely on those lookups, so they work only after construction.
 */
package com.tortevo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

public class SiteWidget extends LinearLayout implements Serializable {

	private static final long serialVersionUID = 549755813889L;

	/**
	 * The main_layout view; setValueColor paints its background.
	 */
	private View              mValue;
	private TextView          mTitleText;
	private ImageView         mImage;
	
	/**
	 * defStyle is dropped, so this behaves like the two-argument constructor.
	 */
	public SiteWidget(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public SiteWidget(Context context) {
		this(context, null);
	}
	
	public SiteWidget(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo-Medium.otf");

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this LinearLayout, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.view_site_widget, this, true);

		mTitleText = (TextView) findViewById(R.id.tortevo_site_name);
		mTitleText.setTypeface(tf);
		mValue = findViewById(R.id.main_layout);
		mImage = (ImageView) findViewById(R.id.test_button_image);
		
		// Only small screens get fixed sizes: 15sp for the title and 12sp for both second lines;
		// big screens keep the layout's sizes.
		if(!MainTortevoActivity.screenTypeBig)
		{
			mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			TextView t = (TextView) findViewById(R.id.tortevo_text_second_line);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
			TextView t1 = (TextView) findViewById(R.id.tortevo_text_second_line2);
			t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		}
	}

	public void setValueColor(int color) 
	{
		mValue.setBackgroundColor(color);
	}

	public void setImageVisible(boolean b) {
		// GONE rather than INVISIBLE, so a hidden image frees its space.
		int visibility = b ? View.VISIBLE : View.GONE;
		mImage.setVisibility(visibility);
	}

	/**
	 * Uses h as the widget's minimum height and width, and gives main_layout width h and height h
	 * minus 20; for example, h = 200 gives a 200 by 180 inner area.
	 */
	public void SetHeight(int h)
	{
		this.setMinimumHeight(h);
		this.setMinimumWidth(h);
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
		params.height = h - 20;
		params.width = h;
	}
	
	public void setID(int i)
	{
		this.setId(i);
	}
	
	public void setTitleText(String s)
	{
		mTitleText.setText(s);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

}
