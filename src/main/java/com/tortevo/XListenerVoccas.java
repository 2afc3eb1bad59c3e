/*
 * Callback interface that receives an XEventVoccas when a site's status changes.
 */
package com.tortevo;

import java.util.EventListener;

interface XListenerVoccas extends EventListener
{

	 void OnStatusChanged(XEventVoccas ev);

}
