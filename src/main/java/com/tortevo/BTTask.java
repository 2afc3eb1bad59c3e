/*
 * Holds a first-in, first-out queue of integer task codes together with a busy flag, and both can
 * be serialized. AddNewTask appends to the tail. getNext removes the head and marks the queue
 * busy, and TaskCompleted clears that mark, so callers can check isInProcess before taking another
 * task. DiscardChanges drops the pending tasks but does not touch the busy flag.
 */
package com.tortevo;

import java.io.Serializable;
import java.util.ArrayList;

public class BTTask implements Serializable {  
    
    /**
     * These codes are the values stored in BTRecord.mTask; they run 0x01 to 0x16 in sequence, then
     * 0xFE and 0xFF, and the queue itself never interprets them.
     */
    static public final int TASK_LOAD_NEW_TRIGGER = 0x01;
    static public final int TASK_RESTORE_TO_FACTORY_SETTINGS = 0x02;	    
    static public final int TASK_LIGHT_ON_SWITCH = 0x03;
    static public final int TASK_LIGHT_OFF_SWITCH = 0x04;
    static public final int TASK_LIGHT_INVERT = 0x05;	    
    static public final int TASK_LIGHT_ON_NOW = 0x06;
    static public final int TASK_LIGHT_OFF_NOW = 0x07;	    
    static public final int TASK_SEND_LIGHT_ON_TIME = 0x08;
    static public final int TASK_SEND_LIGHT_OFF_TIME = 0x09;
    static public final int TASK_SEND_CURRENT_TIME = 0x0A;
    static public final int TASK_SEND_LIGHT_ON_TIME_DISABLE = 0x0B;
    static public final int TASK_SEND_LIGHT_OFF_TIME_DISABLE = 0x0C;
    static public final int TASK_UPDATE_TORTEVO_WIDGET = 0x0D;
    static public final int TASK_REDRAW_VOCCAS = 0x0E;
    static public final int TASK_NOISE_TIMEOUT = 0x0F;
    static public final int TASK_SILENCE_TIMEOUT = 0x10;
    static public final int TASK_NOISE_TIMEOUT_DISABLE = 0x11;
    static public final int TASK_SILENCE_TIMEOUT_DISABLE = 0x12;
    static public final int TASK_SEND_FOUND_VOCCAS = 0x13;
    static public final int TASK_UPDATE_FOUND_TORTEVO = 0x14;
    static public final int TASK_TRY_TO_FOUND_TORTEVO = 0x15;
    static public final int TASK_TRY_TO_FOUND_SOME_TORTEVO = 0x16;
    static public final int TASK_INSERT_TASK = 0xFE;
    static public final int TASK_IMPLEMENT_ALL_CHANGES = 0xFF;
    
	private static final long serialVersionUID = 3298534883329L;	    
    
    /**
     * BTRecord is a non-static inner class, so each record keeps a reference to its enclosing
     * BTTask, and serializing a record serializes that BTTask too.
     */
    public class BTRecord implements Serializable {
		private static final long serialVersionUID = 3848290697217L;
		int mTask = 0;
		
		public BTRecord (int task) {
			mTask = task;
		} 
	}
    
    private boolean mInProcess = false;
    /**
     * Index 0 holds the oldest pending task.
     */
    private ArrayList<BTRecord> mRecords = new ArrayList<BTRecord>();
    
    public void AddNewTask (int Task) {
    	BTRecord rec = new BTRecord(Task); 
    	mRecords.add(rec);
    }
    public boolean isAnyExist() {
    	return (mRecords.size() > 0);
    }
    /**
     * On an empty queue this returns null and leaves the busy flag unchanged. For example, after
     * AddNewTask(0x06) and AddNewTask(0x07), the first call returns the 0x06 record and sets busy.
     */
    public BTRecord getNext() {
    	BTRecord rec = null;
    	if (mRecords.size() > 0) {
    		setBisy();
    		rec = mRecords.get(0);
    		mRecords.remove(0);
    	}
		return rec;
    }
    /**
     * A task already taken by getNext is not affected, and neither is its busy state.
     */
    public void DiscardChanges () {
    	mRecords.clear();
    }
    public boolean isInProcess () {
    	return mInProcess;
    }	
    public void setBisy() {
    	mInProcess = true;
    }
    public void TaskCompleted () {
    	mInProcess = false;
    }
}
