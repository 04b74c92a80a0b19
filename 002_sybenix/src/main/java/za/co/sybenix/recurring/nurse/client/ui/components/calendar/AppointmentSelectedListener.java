/*
 * Callback that receives the mouse event behind an appointment selection, which
 * DayTimeslotCalendar relays from its rows.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import org.eclipse.swt.events.MouseEvent;

public interface AppointmentSelectedListener {
	public void appointmentSelectedEvent(MouseEvent e);
}
