/*
 * Caches a row's name text and show/hide button for ShowHideVoccasOneRowAdapter.
 */
package com.tortevo;

import android.widget.ImageButton;
import android.widget.TextView;

class ViewHolder
{
  public TextView  firstLine;
  public ImageButton button;
}
