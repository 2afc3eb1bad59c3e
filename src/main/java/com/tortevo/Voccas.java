/*
 * Holds the app-wide list of TortevoSite objects and a Settings object as a lazily created
 * singleton. Both are loaded from Voccas.ser and Settings.ser in the directory given to
 * SetFilesDirPath. Because the constructor reads them, SetFilesDirPath must run before the first
 * getInstance. Reset drops the instance so the next getInstance reloads from disk. Each add or
 * delete rebuilds the shared cursor used by GetFirstTortevo and GetNextTortevo, then rewrites both
 * files.
 */
package com.tortevo;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class Voccas 
{
	//**SINGLETON**
	private static Voccas mInstance = null;	
	public static synchronized Voccas getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new Voccas();
        }
        return mInstance;
    }    
      
    public static void Reset()
    {
        mInstance = null;
    }
    
    //**DATA**
    private ArrayList<TortevoSite> m_Voccas;
    /**
     * Shared cursor for GetFirstTortevo and GetNextTortevo. It is rebuilt after every add or remove,
     * because an ArrayList iterator fails once the list changes.
     */
    private Iterator<TortevoSite> m_it;
	final int FirstTortevoId = 2000;
	int LastUsedTortevoId = 0;
    
    public static int LastUpdatedTortevoId = 0;
    public Settings mSettings;
    
    //**INITIALIZE**
    
    private static String mFilesPath = "";
    static public void SetFilesDirPath(String Path) 
    {
    	mFilesPath = Path;
    }

    private Voccas()
    {    	
		// Bit 0 of ret marks a failed site list and bit 1 failed settings. Each failed part falls
		// back to a fresh default, so a first run gives an empty list and new Settings.
		int ret = DeSerialize();
		int isVoccasOk = (ret & 0x1);
		int isSettingOk = (ret & 0x2);
		if (isSettingOk > 0)
		{
    		mSettings = new Settings();
		}
		
		if (isVoccasOk > 0)
		{
			m_Voccas  = new ArrayList<TortevoSite>();
		}
		else
		{
			// Restores the id counter from the loaded sites. Ids 2000 and 2003 give 2003, so
			// CreateNewId next returns 2004. An empty list leaves 0, so the next id is 2000.
			int i=0, BiggestID=0, size = m_Voccas.size();
			for (i=0;i<size;i++)
			{
				if (m_Voccas.get(i).GetID() > BiggestID)
					BiggestID = m_Voccas.get(i).GetID(); 
			}
			LastUsedTortevoId = BiggestID;
		}

        m_it = m_Voccas.iterator();
    } 
    
    public static int mRowHeight = 0;    
    /**
     * Only the height is kept.
     */
    static public void SetSize(int w, int h)
    {
    	mRowHeight       = h;    	
    }
    
    private static Context mContext;
    static public void SetContext(Context c)
    {
    	mContext = c;
    }

    /**
     * Each file is written separately, so a failure in the first is printed and the second is
     * still attempted. The caller is not told.
     */
    public void Serialize()
    {
    	ObjectOutputStream out = null;
    	String filePath;
    	
    	try {
    		filePath = mFilesPath + "/Voccas.ser";
    		out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
    		out.writeObject(m_Voccas);
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } finally {
        	if (out != null) {
	            try {
	            	out.close();
	            } catch(IOException ioe) {
	                ioe.printStackTrace();
	            }
        	}
        }

        try {
    		filePath = mFilesPath + "/Settings.ser";
    		out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
    		out.writeObject(mSettings);
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } finally {
        	if (out != null) {
	            try {
	            	out.close();
	            } catch(IOException ioe) {
	                ioe.printStackTrace();
	            }
        	}
        }
    }
    
   /**
    * Returns a bitmask: 1 if the site list could not be read, cast or closed, 2 for the settings,
    * 3 for both, 0 if both loaded. A missing file counts as a failure.
    */
   @SuppressWarnings("unchecked")
	public int DeSerialize()
    {
    	ObjectInputStream in = null;
        String filePath = "";
    	int retVal = 0;
    	
        try {
    		filePath = mFilesPath + "/Voccas.ser";
    		in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filePath)));
    		m_Voccas = (ArrayList<TortevoSite>) in.readObject();
        } catch(IOException ioe) {
            retVal = 1;
            ioe.printStackTrace();
        } catch(Exception e) {
            retVal = 1;
            e.printStackTrace();
        } finally {
        	if (in != null) {
	            try {
	                in.close();
	            } catch(IOException ioe) {
	                retVal = 1;
	                ioe.printStackTrace();
	            }
        	}
        }
        
        try {
    		filePath = mFilesPath + "/Settings.ser";
    		in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filePath)));
    		mSettings = (Settings)in.readObject();
        } catch(IOException ioe) {
            retVal |= 2;
            ioe.printStackTrace();
        } catch(Exception e) {
            retVal |= 2;
            e.printStackTrace();
        } finally {
        	if (in != null) {
	            try {
	                in.close();
	            } catch(IOException ioe) {
	            	retVal |= 2;
	                ioe.printStackTrace();
	            }
        	}
        }
        
        return retVal;
    }

    private void ResetIterator()
    {
        m_it = m_Voccas.iterator();
    }

    public void AddNewTortevo(TortevoSite item, SiteWidget widget)
    {
    	item.CreateWidget(widget);
        item.SetID(CreateNewId());
        m_Voccas.add(item);
        ResetIterator();
        Serialize();
    }
    
    /**
     * Like the other overload, but also names the site and marks it confirmed before adding it.
     */
    public void AddNewTortevo(TortevoSite item, SiteWidget widget, String TortevoName) 
    {
    	item.CreateWidget(widget);
        item.SetID(CreateNewId());
        item.SetTortevoName(TortevoName);
        item.ChangeStatus(TortevoSite.TortevoSiteStatus.VS_CONFIRMED, true);
        m_Voccas.add(item);
        ResetIterator();  
        Serialize();
    }

    public void DeleteTortevo(TortevoSite item)
    {
    	// A site not in the list is only logged; the reset and save still happen.
    	boolean result = m_Voccas.remove(item);
    	if(!result)
    	{
    		Log.i("Tortevo", "Can not delete Tortevo");
    	}
    	ResetIterator();  
    	Serialize();
    }

    /**
     * Restarts the cursor, so it returns the first site or null when the list is empty.
     */
    public TortevoSite GetFirstTortevo()
    {
        ResetIterator();
        TortevoSite site = null;
        
        if (m_Voccas.size() > 0)
        	site = m_it.next();
        else
            ResetIterator();
        
        return site;
    }

    /**
     * Returns null when the cursor is exhausted and rewinds it, so the next call starts over.
     */
    public TortevoSite GetNextTortevo()
    {
        TortevoSite site = null;

        if (m_it.hasNext()) 
        	site = m_it.next();
        else
            ResetIterator();

        return site;
    }

    public int Size()
    {
        return m_Voccas.size(); 
    }

    public SiteWidget GetWidget(int i)
    {
        return m_Voccas.get(i).GetWidget();
    }

    public TortevoSite GetTortevoByIndex(int i)
    {
        return m_Voccas.get(i);
    }

    public TortevoSite GetTortevoByID(int id)
    {        
    	Iterator<TortevoSite> iter = m_Voccas.iterator(); 
    	TortevoSite v;
  		  while(iter.hasNext()) { 
  		      v = iter.next(); 
  		      if(v.GetID() == id) 
  		          return v; 
  		  }    	
  		  return null;
    }

    /**
     * Matches the static LastUpdatedTortevoId, which this class only sets to 0. Returns null when
     * no site has it.
     */
    public TortevoSite GetLastUpdatedTortevo()
    {        
    	Iterator<TortevoSite> iter = m_Voccas.iterator(); 
    	TortevoSite v;
  		  while(iter.hasNext()) { 
  		      v = iter.next(); 
  		      if(v.GetID() == LastUpdatedTortevoId) 
  		          return v; 
  		  }    	
  		  return null;
    }
    /**
     * 0 means no id has been issued yet, so the first call returns 2000 and each later call adds
     * one.
     */
    public int CreateNewId()
    {
    	if (LastUsedTortevoId == 0)    			
    		LastUsedTortevoId=FirstTortevoId;
    	else
    		LastUsedTortevoId++;
    	
    	return LastUsedTortevoId;
    }
    
int test;
	
}
