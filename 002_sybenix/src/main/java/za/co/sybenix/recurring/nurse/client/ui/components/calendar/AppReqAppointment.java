/*
 * Adapts an AppDetailTO to the Appointment interface. Start and end times are built from the
 * transfer object's timestamps on each call, and the description is held here. Suburb and location
 * are read through, with empty text when a value is missing.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import java.util.Calendar;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class AppReqAppointment implements Appointment {
	
	private String description;
	private AppDetailTO appreq;
	
	public AppReqAppointment(AppDetailTO appreqDetails) {
		appreq = appreqDetails;
	}
	
	public AppDetailTO getAppReqDetailsTO() {
		return appreq;
	}
	
	/**
	 * A new Calendar is built on each call, so changing the result leaves the transfer object
	 * untouched.
	 */
	public Calendar getStartTime() {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(appreq.getStartTimeStamp());
		return start;
	}

	public Calendar getEndTime() {
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(appreq.getEndTimeStamp());
		return end;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * This is empty because the getters always read the times from the transfer object.
	 */
	public void setStartTime(Calendar startTime) {
	}

	public void setEndTime(Calendar endTime) {
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Any exception along the address-to-suburb chain, such as a null part, yields an empty
	 * string.
	 */
	public String getSuburb(){
		try {
		return appreq.getAddress().getSuburb().getSuburbName();
		}
		catch(Exception e){
			return "";
		}
	}
	
	public String getAppLocation(){
		if(appreq.getLocation() != null)
			return appreq.getLocation();
		else
			return "";
	}
	
	

}
