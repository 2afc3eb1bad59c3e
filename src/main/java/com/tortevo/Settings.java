/*
 * Holds two display filters that both start true, so every tortevo shows. Sample's grid redraw
 * reads them and hides a tortevo only when it fails a filter that is switched off.
 */
package com.tortevo;

import java.io.Serializable;


public class Settings implements Serializable
{
    /**
     * Explicit serialVersionUID for Java serialization of this class.
     */
    private static final long serialVersionUID = 2199023255553L;

    private boolean  mShowUnnamedVoccas = true;
    private boolean  mShowOutOfRangeVoccas = true;

    public Settings()
    {
        
    }
    
    public void ShowUnnamedVoccas(boolean mode)
    {
        mShowUnnamedVoccas = mode;
    }
    
    public boolean IsShowUnnamedVoccas()
    {
        return mShowUnnamedVoccas;
    }
    
    public void ShowOutOfRangeVoccas(boolean mode)
    {
        mShowOutOfRangeVoccas = mode;
    }

    public boolean IsShowOutOfRangeVoccas()
    {
        return mShowOutOfRangeVoccas;
    }
    
}
