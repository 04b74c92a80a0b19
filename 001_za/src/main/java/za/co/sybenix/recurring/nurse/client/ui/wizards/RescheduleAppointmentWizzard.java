/*
 * Runs the reschedule flow as two dialogs, a date page and a timeslot page, in a loop so that Back
 * on the second page reopens the first. The timeslot page gets the previous appointment's length
 * in minutes, the current user and the contact's name. Only on Finish are the chosen slot and
 * duration written back into the AppDetailTO that was passed in. getReturnCode reports the last
 * dialog's button id. Any exception is printed and emailed to a technical address.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import com.swtdesigner.SWTResourceManager;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class RescheduleAppointmentWizzard {
	private AppDetailTO appreq;
	private Calendar date;
	private Calendar timeslot;
	private String appointmentForPerson;
	private int duration;
	private int prevDuration;
	/**
	 * Kept as-is until run assigns the first dialog's return code.
	 */
	private int returnCode = 14;

	public RescheduleAppointmentWizzard(AppDetailTO appreq) {
		super();
		this.appreq = appreq;
	}

	public int getReturnCode() {
		return returnCode;
	}


	/**
	 * Shows the date page and then the timeslot page until the user finishes or cancels
	 */
	public void run() {
		try {
			boolean end = false;
			// 0 means the date page is shown and 1 the timeslot page; the loop ends on Cancel or
			// Finish.
			int place = 0;
			
			while (!end) {
				if (place == 0) {
					RescheduleAppointmentWizzardPage1 page1 = new RescheduleAppointmentWizzardPage1(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					page1.open();
					date = page1.getSelectedDate();					
					// The step moves forward before the Cancel check; on Cancel, end stops the
					// loop anyway.
					place++;
					returnCode = page1.getReturnCode();
					
					if (returnCode == IDialogConstants.CANCEL_ID) {
						end = true;
					}					
				}
				else if (place == 1) {
					
					// The old appointment's length, in seconds between end and start, becomes
					// whole minutes rounded up; 3610 seconds at scale zero gives 61.
					BigDecimal diff = Util.getTimestampDiffInSecs(new Timestamp(appreq.getEndTimeStamp()), new Timestamp(appreq.getStartTimeStamp()));
					diff = diff.divide(new BigDecimal(60), BigDecimal.ROUND_UP);
					
					prevDuration = diff.intValue();
					Logger.getLogger(RescheduleAppointmentWizzard.class).debug("Duration of previous appointment was: " + prevDuration);
					
					RescheduleAppointmentWizzardPage2 page2 = new RescheduleAppointmentWizzardPage2(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), date, prevDuration);
					page2.setUser(ClientSecurityManager.getInstance().getUser());
					page2.setAppointmentForPerson(appreq.getContactPerson().getFirstName() + " " + appreq.getContactPerson().getSurname());
					page2.open();
				
					returnCode = page2.getReturnCode();
					timeslot = page2.getTimeslotSelected();
					duration = page2.getDuration();
					
					// Any code other than Back, Finish or Cancel leaves place at 1, so the
					// timeslot page opens again.
					if (returnCode == IDialogConstants.BACK_ID) {
						place--;
					}
					else if (returnCode == IDialogConstants.FINISH_ID) {
						place++;
						end = true;
					}
					else if (returnCode == IDialogConstants.CANCEL_ID) {
						end = true;
					}	
				}
			}
	
			// The appointment is changed only when the flow ended on Finish.
			if (returnCode == IDialogConstants.FINISH_ID) {
				doFinish();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace(System.out);	
			sendErrorMail(ex);
		}
	}

	
	/**
	 * Mails the full stack trace using the from and technical addresses in ClientProperties.
	 */
	private static void sendErrorMail(Exception e){
		String message = Util.getExceptionStackAsString(e);

		EmailClient.getInstance().sendMail(ClientProperties.getInstance().getProperty("email.fromAddress"), 
				ClientProperties.getInstance().getProperty("email.techicalAddress"), 
				"Reschedule Appointment Wizzard", message, null);		
	}

	/**
	 * The end time is the slot start plus the chosen duration in minutes; a 09:00 slot with 45
	 * minutes ends at 09:45.
	 */
	private void setValues() {
		appreq.setStartTimeStamp(timeslot.getTimeInMillis());
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(timeslot.getTimeInMillis());
    	temp.add(Calendar.MINUTE, duration);
    	appreq.setEndTimeStamp(temp.getTimeInMillis());
	}
	
	
	/**
	 * Writes the new times into appreq, then sets the workbench shell cursor to wait and back to
	 * the arrow.
	 */
	private void doFinish() {

		setValues();
		
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		PlatformUI.getWorkbench() .getActiveWorkbenchWindow() .getShell() .setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));		
	}
	
}
