/*
 * Plain holder for an int icon, a name and a boolean state, all public and filled by the
 * constructor.
 */
package com.tortevo;

public class ShowHideVoccasItem 
{
	public int icon = 0;
	public String name = "";
    public boolean state = false;
	    
    // constructor
	public ShowHideVoccasItem(int _icon, String _name, boolean _state) 
	{
	    icon = _icon;
	    name = _name;
	    state = _state;	        
   	}
}
