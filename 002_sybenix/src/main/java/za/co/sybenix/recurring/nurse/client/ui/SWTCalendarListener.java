/*
 * Callback that receives an SWTCalendarEvent whenever a date changes.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.internal.SWTEventListener;

public interface SWTCalendarListener extends SWTEventListener {
    
	public void dateChanged(SWTCalendarEvent date);

	
	
}
