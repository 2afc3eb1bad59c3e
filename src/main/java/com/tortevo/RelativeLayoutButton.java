/*
 * Turns an existing RelativeLayout from an Activity's layout into a single clickable,
 * button-styled view. The constructor moves every child of that layout into itself, makes the
 * children non-clickable so taps reach the container, and puts itself in the original's place in
 * its parent under the same ID. This happens only when the context is an Activity and the ID
 * points to a RelativeLayout; otherwise the new view stays empty and detached. The setters change
 * a child by ID and quietly ignore IDs that are missing or point to the wrong kind of view.
 */
package com.tortevo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RelativeLayoutButton extends RelativeLayout {

    public RelativeLayoutButton(Context context,int relative_layout_resource_id) {
        super(context);

        if(context instanceof Activity)
        {
            // findViewById searches the Activity's current content, so setContentView must already
            // have run.
            View v=(View)(((Activity)context).findViewById(relative_layout_resource_id));

            if(v instanceof RelativeLayout)
            {
                RelativeLayout rl=(RelativeLayout)v;
                ViewGroup.LayoutParams lp=rl.getLayoutParams();

                setLayoutParams(lp);

                // This Button is never shown; it only supplies the theme's button background and
                // text colours.
                Button bt=new Button(context);//reference button
                setBackgroundDrawable(bt.getBackground());

                View vchild;
                // Always takes index 0, because each removal shifts the remaining children down;
                // the loop ends when the source is empty and keeps the original order.
                while(rl.getChildCount()>0)
                {
                    vchild=rl.getChildAt(0);
                    rl.removeViewAt(0);

                    addView(vchild);

                    // Only TextView children, which include Buttons and EditTexts, get the button
                    // text colours; images keep their own look.
                    if(vchild instanceof TextView)((TextView)vchild).setTextColor(bt.getTextColors());//reference button's text color

                    //disable all children, parent layout should receive click events
                    vchild.setClickable(false);
                    vchild.setFocusable(false);
                    vchild.setFocusableInTouchMode(false);
                }
                rl.removeAllViews();
                setClickable(true);
                setFocusable(true);
                setFocusableInTouchMode(false);
                // replace the original layout with this button at the same position
                ViewGroup vp=(ViewGroup)rl.getParent();
                // The saved index puts this view exactly where the original was among its
                // siblings.
                int i=vp.indexOfChild(rl);
                vp.removeView(rl);
                vp.addView(this,i);

                // Taking over the original ID lets later findViewById calls with that ID find this
                // view.
                setId(relative_layout_resource_id);
            }
        }
    }
    
    public void setText(int child_resource_id,CharSequence text)
    {
        View v=findViewById(child_resource_id);
        // The instanceof test already rules out null, and a missing or non-text child is ignored
        // without error.
        if(v!=null && (v instanceof TextView))((TextView)v).setText(text);
    }
    
    public void setImageDrawable(int child_resource_id,Drawable drawable)
    {
        View v=findViewById(child_resource_id);
        // Lookup starts at this view, so only children moved in from the original layout can be
        // found.
        if(v!=null && (v instanceof ImageView))((ImageView)v).setImageDrawable(drawable);
    }
    
    public void setImageResource(int child_id,int image_resource_id)
    {
        View v=findViewById(child_id);
        if(v!=null && (v instanceof ImageView))((ImageView)v).setImageResource(image_resource_id);
    }

}
