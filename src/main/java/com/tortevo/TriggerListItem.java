package com.tortevo;

/**
 * Immutable row data: name, creation date, position within its tortevo's triggers, and the owning
 * tortevo ID. To change a position, the adapter replaces the item.
 */
public class TriggerListItem
{

    private String Name;
    private String DateCreated;
    private int Position;
    private int TortevoID;
	
	public TriggerListItem(String name, String date, int position, int id)
    {
		Name        = name;
		DateCreated = date;
		Position    = position;
		TortevoID       = id;
    }
    
    public  String  GetName()
    {    
        return Name;
    }

    public  String  GetDate()
    {
        return DateCreated;
    }

    public  int GetId()
    {
        return TortevoID;
    }
    
    public  int GetPosition()
    {
    	return Position;
    }
}
