/*
 * Adapts an AppDetailTO to the Appointment interface: start and end times come from its
 * millisecond timestamps, the description is a fixed label, suburb and location are empty, and
 * every setter discards its argument.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import java.util.Calendar;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class PersonalAppointment implements Appointment {

	private AppDetailTO personalDairyTO;

	public PersonalAppointment(AppDetailTO personalDairyTO)
	{
		this.personalDairyTO = personalDairyTO;
	}

	public Calendar getStartTime() {

		// A new Calendar is built on each call, so changing the returned value never alters the
		// wrapped object's timestamp.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(personalDairyTO.getStartTimeStamp());
		return start;
	}

	public Calendar getEndTime() {

		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(personalDairyTO.getEndTimeStamp());
		return end;
	}

	public String getDescription() {
		return "Personal appointment";
	}

	public void setStartTime(Calendar startTime) {

	}

	public void setEndTime(Calendar endTime) {

	}

	public void setDescription(String description) {

	}

	/**
	 * @return the personalDairyTO
	 */
	public AppDetailTO getPersonalDairyTO() {
		return personalDairyTO;
	}

	public String getSuburb()
	{
		return "";
	}

	public String getAppLocation()
	{
		return "";
	}

}
