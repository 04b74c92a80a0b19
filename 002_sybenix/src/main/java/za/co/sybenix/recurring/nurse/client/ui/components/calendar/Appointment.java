/*
 * Contract for one calendar entry: start and end times, a description, and suburb and location
 * text. The day calendar hands these entries to its timeslot rows.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import java.util.Calendar;

public interface Appointment {
	public Calendar getStartTime();
	public Calendar getEndTime();
	public String getDescription();
	public void setStartTime(Calendar d);
	public void setEndTime(Calendar d);
	public void setDescription(String s);
	public String getSuburb();
	public String getAppLocation();
}
