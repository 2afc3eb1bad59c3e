/*
 * Carries a site id, a TortevoSiteStatus and an in-range flag to XListenerVoccas.OnStatusChanged.
 */
package com.tortevo;

import java.util.EventObject;

public class XEventVoccas extends EventObject{
	int m_Id;
	TortevoSite.TortevoSiteStatus m_Status;
	boolean m_InBTRange;
	
	public XEventVoccas(Object source, int Id, TortevoSite.TortevoSiteStatus Status, boolean vis) {
		super(source);
		m_Id = Id;
		m_InBTRange = vis;
		m_Status = Status;
				
	}



}
