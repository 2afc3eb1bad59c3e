/*
 * Holds one row of the adaptor list: a renamable display name, the hardware id and position fixed
 * at construction, and a selection flag that the row's checkbox sets.
 */
package com.tortevo;

public class AdaptorListItem {
	
	private String Name;
	private String TortevoHardwareID;
	private int Position;
	boolean selected = false;
	
	public AdaptorListItem(String name, int position, String HWid){
		Name = name;
		Position = position;
		TortevoHardwareID = HWid;
	}
	
	public String GetName() {
		return Name;
	}
	
	public void SetName(String newName) {
		Name = newName;
	}
	
	public String GetHardwareId() {
		return TortevoHardwareID;
	}
	
	public int GetPosition() {
		return Position;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
