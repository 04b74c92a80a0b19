/*
 * Wraps an SWT event so listeners can read the chosen date, which travels in the event's data
 * field as a Calendar.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Calendar;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

public class SWTCalendarEvent extends TypedEvent {

	

	public SWTCalendarEvent(Event e) {
		super(e);
	}
	
	/**
	 * Casts data, so this throws ClassCastException if the event was built with something other
	 * than a Calendar there.
	 */
	public Calendar getCalendar(){
		return (Calendar)data;
	}

}
