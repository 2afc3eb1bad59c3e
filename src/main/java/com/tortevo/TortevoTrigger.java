/*
 * Keeps one site's voice-trigger records, each naming three enrollment wave files of the form
 * user<id>_enroll<n>.wav. Ids are kept equal to list position plus one. AddTrigger and GetFreeId
 * fill the first gap in that sequence, or else append while fewer than five records exist.
 * RemoveTrigger closes a gap by shifting later records down and renaming their files. GetFileById
 * turns an id and enrollment number into a file name, which RemoveTrigger joins to the app files
 * directory and m_TortevoDirectory.
 */
package com.tortevo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TortevoTrigger implements Serializable{

	/**
	 * One trigger's enrollment state: a file name, a readiness flag and a quality score for each
	 * of three waves, plus creation time and display name.
	 */
	public class TortevoOneRecord implements Serializable
	{
		private static final long serialVersionUID = 1649267441666L;
		
		/**
		 * Paths use the same pattern as the outer Trigger fields, so for ids 1 to 5 they match
		 * GetFileById. The name defaults to the id as text, e.g. "3".
		 */
		public TortevoOneRecord(int Id)
		{
			m_TriggerId			= Id;
			enroll1Path 		= "user"+Id+"_enroll1.wav";
			enroll2Path 		= "user"+Id+"_enroll2.wav";
			enroll3Path 		= "user"+Id+"_enroll3.wav";
			m_DateCreated		= new Date();
			m_Wave1Ready		= false;
			m_Wave2Ready		= false;
			m_Wave3Ready		= false;
			m_QualityWave1		= 0;
			m_QualityWave2		= 0;
			m_QualityWave3		= 0;
			m_TriggerName 		= Integer.toString(Id);
		}
		
		public boolean IsReady()
		{
			return (m_Wave1Ready && m_Wave2Ready && m_Wave3Ready);
		}

		public int m_TriggerId;
		public String	enroll1Path;
		public String	enroll2Path;
		public String	enroll3Path;
		public Date	m_DateCreated;
		public boolean m_Wave1Ready;
		public boolean m_Wave2Ready;
		public boolean m_Wave3Ready;
		public int m_QualityWave1;
		public int m_QualityWave2;
		public int m_QualityWave3;
		public String m_TriggerName;
	}
	
	public ArrayList<TortevoOneRecord> m_Triggers = new ArrayList<TortevoOneRecord> ();
	
	public void SetDate(Date date)
	{
		
	}
	
	/**
	 * Maps id 1 to 5 and enroll 1 to 3 to the matching TriggerNenrollMPath field. Any other value
	 * yields the empty string. For example, id 4 and enroll 2 give Trigger4enroll2Path, which is
	 * user4_enroll2.wav by default.
	 */
	public String GetFileById(int id, int enroll)
	{
		int size = m_Triggers.size();
		String retVal = "";
		switch(enroll)
		{
		case 1:
			switch(id)
			{
			case 1:
				retVal = Trigger1enroll1Path;
				break;
			case 2:
				retVal = Trigger2enroll1Path;
				break;
			case 3:
				retVal = Trigger3enroll1Path;
				break;
			case 4:
				retVal = Trigger4enroll1Path;
				break;
			case 5:
				retVal = Trigger5enroll1Path;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch(id)
			{
			case 1:
				retVal = Trigger1enroll2Path;
				break;
			case 2:
				retVal = Trigger2enroll2Path;
				break;
			case 3:
				retVal = Trigger3enroll2Path;
				break;
			case 4:
				retVal = Trigger4enroll2Path;
				break;
			case 5:
				retVal = Trigger5enroll2Path;
				break;
			default:
				break;
			}
			break;
		case 3:
			switch(id)
			{
			case 1:
				retVal = Trigger1enroll3Path;
				break;
			case 2:
				retVal = Trigger2enroll3Path;
				break;
			case 3:
				retVal = Trigger3enroll3Path;
				break;
			case 4:
				retVal = Trigger4enroll3Path;
				break;
			case 5:
				retVal = Trigger5enroll3Path;
				break;
			default:
				break;
			}
			break;
		}
		
		return retVal;
	}
	
	/**
	 * Inserts at the first position i whose id is not i+1, so with ids 1, 2, 4 a record with id 3
	 * goes in at position 2. With no gap, it appends id size+1 only while size is below 5. New
	 * records start with all waves flagged ready. m_LastInsertedTriggerId gets the list position,
	 * not the id.
	 */
	public void AddTrigger()
	{
		boolean inserted = false;
		int size = m_Triggers.size();
		int missedIndex = 1;
		for(int i=0; i <size; i++)
		{
			if(m_Triggers.get(i).m_TriggerId != (missedIndex+i))
			{
				TortevoOneRecord trigger = new TortevoOneRecord(missedIndex+i);
				trigger.m_Wave1Ready = true;
				trigger.m_Wave2Ready = true;
				trigger.m_Wave3Ready = true;
				m_Triggers.add(i, trigger);
				m_LastInsertedTriggerId = i;
				inserted = true;
				break;
			}
		}
		if((inserted == false) && (size<5))
		{
			TortevoOneRecord trigger = new TortevoOneRecord(size+1);
			trigger.m_Wave1Ready = true;
			trigger.m_Wave2Ready = true;
			trigger.m_Wave3Ready = true;
			m_Triggers.add(trigger);
			m_LastInsertedTriggerId = size;
		}
		
	}
	
	/**
	 * index is a zero-based list position. Each later record moves down one place and takes the id
	 * of its new position. Its three files are renamed to match, so ids must equal position plus
	 * one. Names, qualities and creation dates move with the records. For example,
	 * with size 4 and index 1, files of id 3 become id 2 and files of id 4 become id 3, and then
	 * the last entry is dropped.
	 */
	public boolean RemoveTrigger(int index)
	{
		boolean retVal = true;
		int size = m_Triggers.size();
		// With one record, or when index is the last position (next branch), the record is just
		// removed and no files are renamed.
		if(size > 1)
		{
			if(size - 1 > index)
			{
				// Ascending k means each rename targets the id vacated by the removed record or by
				// the previous step.
				for(int k = index+1; k < size; k++)
				{
					//file move
					int indexFrom = k+1;
					int indexTo = k;
					//array update
					TortevoOneRecord v = m_Triggers.get(indexFrom-1);
					// A fresh record is built so that its enroll paths are regenerated for the new
					// id.
					TortevoOneRecord newV = new TortevoOneRecord(indexTo);
					newV.m_Wave1Ready = v.m_Wave1Ready;
					newV.m_Wave2Ready = v.m_Wave2Ready;
					newV.m_Wave3Ready = v.m_Wave3Ready;
					newV.m_QualityWave1 = v.m_QualityWave1;
					newV.m_QualityWave2 = v.m_QualityWave2;
					newV.m_QualityWave3 = v.m_QualityWave3;
					newV.m_TriggerName = v.m_TriggerName; 
					newV.m_DateCreated = v.m_DateCreated;
					m_Triggers.set(indexTo-1, newV);
					String enroll1 = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexFrom, 1);
					String enroll2 = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexFrom, 2);
					String enroll3 = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexFrom, 3);
					String enroll1New = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexTo, 1);
					String enroll2New = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexTo, 2);
					String enroll3New = MainTortevoActivity.context.getFilesDir().toString()+"/"+m_TortevoDirectory+"/"+GetFileById(indexTo, 3);
					File f1 = new File(enroll1);
					File f1New = new File(enroll1New);
					// Missing source files are skipped, so a record whose waves were never
					// recorded still shifts.
					if(f1.exists())
					{
						f1.renameTo(f1New);
					}

					File f2 = new File(enroll2);
					File f2New = new File(enroll2New);
					if(f2.exists())
					{
						f2.renameTo(f2New);
					}
					
					File f3 = new File(enroll3);
					File f3New = new File(enroll3New);
					if(f3.exists())
					{
						f3.renameTo(f3New);
					}
				}
				m_Triggers.remove(size - 1);
			}
			else
			{
				m_Triggers.remove(index);
			}
		}
		else
		{
			m_Triggers.remove(index);
		}

		return retVal;
			
	}
	
    private static final long serialVersionUID = 1099511627777L;
	public String m_VaccasMainDirectory;
	public int m_TortevoId;
	/**
	 * Set to the site id as text; RemoveTrigger uses it as the subdirectory under the files
	 * directory.
	 */
	public String m_TortevoDirectory;
	public String EmbeddedRecogPath;
	public String EmbeddedSearchPath;
	public String RecogPath;
	public String SeachPath; 
	public String CombinedPath;
	
	boolean m_CombinedReady = false;
	public int		m_LastInsertedTriggerId;
	
	public String Trigger1enroll1Path = "user1_enroll1.wav";
	public String Trigger1enroll2Path = "user1_enroll2.wav"; 
	public String Trigger1enroll3Path = "user1_enroll3.wav";
	
	public String Trigger2enroll1Path = "user2_enroll1.wav"; 
	public String Trigger2enroll2Path = "user2_enroll2.wav"; 
	public String Trigger2enroll3Path = "user2_enroll3.wav"; 
	
	public String Trigger3enroll1Path = "user3_enroll1.wav"; 
	public String Trigger3enroll2Path = "user3_enroll2.wav"; 
	public String Trigger3enroll3Path = "user3_enroll3.wav"; 
	
	public String Trigger4enroll1Path = "user4_enroll1.wav"; 
	public String Trigger4enroll2Path = "user4_enroll2.wav"; 
	public String Trigger4enroll3Path = "user4_enroll3.wav"; 
	
	public String Trigger5enroll1Path = "user5_enroll1.wav"; 
	public String Trigger5enroll2Path = "user5_enroll2.wav"; 
	public String Trigger5enroll3Path = "user5_enroll3.wav"; 
	
	/**
	 * An id of 7 gives directory "7". The model file names are fixed and the trigger list starts
	 * empty.
	 */
	public TortevoTrigger(int TortevoId)
	{
		m_TortevoId 		  	= TortevoId;
		m_TortevoDirectory  	= Integer.toString(TortevoId);
		EmbeddedRecogPath 	= "myRecog.raw"; 
		EmbeddedSearchPath 	= "mySearch.raw"; 
		RecogPath 			= "myEmbeddedRecog.bin"; 
		SeachPath 			= "myEmbeddedSearch.bin"; 
		CombinedPath 		= "MycombinedFile.bin";
		m_LastInsertedTriggerId = 0;
	}
	
	/**
	 * Returns the id AddTrigger would create, or 0 when none is free. For example, ids 1, 2, 3
	 * give 4, and five gapless records give 0.
	 */
	public int GetFreeId()
	{
		int size = m_Triggers.size();
		int missedIndex = 1;
		int retVal = 0;
		for(int i=0; i <size; i++)
		{
			if(m_Triggers.get(i).m_TriggerId != (missedIndex+i))
			{
				retVal = missedIndex+i;
				break;
			}
		}
		
		if((retVal == 0) && (size<5))
		{
			retVal = size+1;
		}
		
		return retVal;
	}
	
	/**
	 * cnt is one-based: 1 formats the first record's creation time. A cnt above the size returns
	 * "error". hh is a 12-hour clock with no AM/PM marker.
	 */
	public String GetDateCreatedString(int cnt)
	{
		String dateString = "error";
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy hh:mm");
		
		int size = m_Triggers.size();
		if(cnt <= size){
		TortevoOneRecord v = m_Triggers.get(cnt-1);
		dateString=formatter.format(v.m_DateCreated.getTime());
		}
 
		
		return dateString;
	}




	
}
