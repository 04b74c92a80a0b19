/*
 * Fetches one nurse's appointments for one date from AppReqServiceRest and wraps each one as an
 * AppReqAppointment with a readable description. It implements Runnable, so the fetch can run on a
 * thread of its own. The caller runs it and then reads getAppointments, plus getCalendarIndex to
 * tell results apart. When the fetch fails, run returns and the list stays empty.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

public class CalendarPopulator implements Runnable {
	
	private static final Logger LOG = Logger.getLogger(CalendarPopulator.class);
	private RoleTO nurse;
	private Calendar date;
	private List appointments;
	/**
	 * Only stored and handed back by getCalendarIndex; run does not use it.
	 */
	private int calendarIndex;

	public CalendarPopulator(RoleTO nurse, Calendar date, int calendarIndex) {
		super();
		this.date = date;
		this.nurse = nurse;
		this.calendarIndex = calendarIndex;
		appointments = new ArrayList();

	}
	
	public List getAppointments() {
		return appointments;
	}

	public int getCalendarIndex() {
		return calendarIndex;
	}

	public void run() {
		AppDetailTO[] appreqs = (AppDetailTO[]) null;

		try {		 
			 AppReqService service = AppReqServiceRest.getInstance();	
			 // The date is passed as epoch milliseconds of the Calendar's current time.
			 appreqs = service.getAppReqsByNurseAndDateFast(nurse.getId(), date.getTime().getTime());
			 
			LOG.debug("Got appreqs for nurse " +nurse.getId() + " size " + appreqs.length);
		} catch (Exception e) {
			LOG.error("Could not get appreqs for nurse" +  nurse.getUser().getFirstName() + " " +  nurse.getUser().getSurname() + " EXception:" + e.getMessage() );
			return;
		}
			
		if (appreqs != null) {			
			for (int j = 0; j < appreqs.length; j++) {			
				Appointment app = new AppReqAppointment(appreqs[j]);	
		        if (appreqs[j].getContactPerson() != null) {
			        // Shows the contact's name on the first line and, below it, the alpha policy
			        // prefix joined directly to the policy number.
			        app.setDescription(appreqs[j].getContactPerson().getFirstName() + " " +appreqs[j].getContactPerson().getSurname() + "\nPolicy number: " + appreqs[j].getPolicyNoAlpha() + appreqs[j].getPolicyNo());	 
		        }
		        else {
			        // An appointment with no contact person gets a fixed label.
			        app.setDescription("Personal Appointment");				        	
		        }
			    appointments.add(app);
			}
		}				
			 
		LOG.debug("Done populating appreqs for nurse " + nurse.getId());
	}

}
