package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import java.util.Calendar;

/**
 * Real appointment implementation of <code>Appointment</code>
 * 
 *
 */
public class RealAppointment implements Appointment{

	private java.util.Calendar startTime;
	private java.util.Calendar endTime;
	private String des;
	private String suburb;

	/**
	 * This is what sets the text that getDescription returns.
	 */
	public void setDes(String des) {
		this.des = des;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	/**
	 * Returns the stored Calendar itself, so changing it moves the appointment without any redraw.
	 */
	public java.util.Calendar getStartTime() {
		
		return startTime;
	}
/**
 * Get the end time of the appointment
 * 
 *@return java.util.Calendar object
 */
	public java.util.Calendar getEndTime() {		
		return endTime;
	}
	/**
	 * Get the description of the appointment
	 * 
	 * @return String 
	 */
	public String getDescription() {

		return des;
	}

	public void setDescription(String description) {

	}

	/**
	 * Get the suburb, where the appointment is held.
	 * 
	 * @return String object
	 */
	public String getSuburb() {
	
		return suburb;
	}
	
	public String getAppLocation()
	{
		// An empty string rather than null keeps the appointment label text free of "null".
		return "";
	}

}
