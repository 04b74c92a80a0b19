/*
 * Runs the three-page appointment booking for one AppDetailTO. run() loops on a page index, opens
 * each modal page, copies its choices into fields, and then moves back, moves forward or stops
 * according to that page's return code. Between the second and third page, the chosen timeslot,
 * duration and nurse are written into the appointment. On Finish the appointment is booked through
 * AppReqServiceManager and observers of eventBroker get "ok"; cancel or any exception sends
 * "cancel". getReturnCode reports OK only after a booking call has returned.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.EventBroker;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

/**
 * Modal three-page booking flow. run() steps between pages using the dialog return codes, the
 * JFace IDialogConstants ids CANCEL_ID, BACK_ID, NEXT_ID and FINISH_ID.
 */
public class BookAppointmentWizard {
	
	public static final int OK = 1;
	public static final int CANCEL = 2;

	private OriginatorDetailsTO appreq;
	private PersonTO contactPerson;
	private AppDetailTO appDetail;

	private AppClientTO[] clients;

	Calendar date;
	Calendar timeslot;
	int duration = 0;
	String suburb;

	RoleTO nurse;
	AddressTO address;
	String location = "";
	/**
	 * Instance-level result, separate from the local code in run(); only doFinish changes it from
	 * CANCEL to OK, and only after the booking call returns.
	 */
	private int returnCode = BookAppointmentWizard.CANCEL;
	public final EventBroker eventBroker = new EventBroker();
	
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * A missing address or contact person falls back to an empty object so the title and later
	 * pages have something to read; an appointment whose clients are null or empty is rejected
	 * with IllegalStateException before any page opens.
	 */
	public BookAppointmentWizard(AppDetailTO app) {
		this.appDetail = app;
		if(appDetail == null) appDetail = new  AppDetailTO();
		address = appDetail.getAddress();
		if(address == null) address = new AddressTO();
		this.contactPerson = appDetail.getContactPerson();
		if(contactPerson == null) contactPerson = new PersonTO();
		if(appDetail.getClients() == null) {
			throw new IllegalStateException("This appointment has no clients");			
		}
		if (appDetail.getClients().length == 0) {
			throw new IllegalStateException("This appoingment has no clients listed");
		}
		this.clients = appDetail.getClients();

	}

	public int run() {
		try {
			boolean end = false;
			// Local code of the last page closed; it shadows the field of the same name inside the
			// try block.
			int returnCode = 14;
			// Index of the page to show (0, 1 or 2); a page whose code matches no branch is simply
			// reopened.
			int place = 0;
			
			String title = "Book appointment for " + contactPerson.getFirstName() + " " + contactPerson.getSurname();
			while (!end) {
				if (place == 0) {
					// Show Page1:
					BookAppointmentWizardPage1 wizPage1 = new BookAppointmentWizardPage1(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title);
					wizPage1.open();
					date = wizPage1.getSelectedDate();
					suburb = wizPage1.getSelectedSuburb();
					// Page 1 offers only Next and Cancel, so any code other than CANCEL_ID
					// advances; the date and suburb are the last pair that page validated.
					place++;
					returnCode = wizPage1.getReturnCode();
					if (returnCode == IDialogConstants.CANCEL_ID) {
						end = true;
					}
				} else if (place == 1) {
					// Show Page2:
					boolean bloodTest = false;

					// Recomputed each time page 2 opens by summing every requirement's test time
					// over all clients, with 30 minutes when a time is missing. Example: client A
					// has MOMUW003 (20) and a test with no time, client B has MOMUW003 (20): 20 +
					// 30 = 50, because B's blood test is skipped.
					duration = 0;
					for (int j=0; j<clients.length; j++) {
					    RequirementTO[] reqs = clients[j].getRequirements();
					    if(reqs != null){
						    for (int i = 0; i < reqs.length; i++) {
						        Logger.getLogger(BookAppointmentWizard.class)
						        	.debug("M-Code=" + (reqs[i]).getFormNo() + "  Duration=" + (reqs[i]).getTestTime());
						        // A blood test is only counted once across all clients
						        if(!((reqs[i]).getFormNo().equals("MOMUW003")&&bloodTest)){
						        	duration += ((reqs[i]).getTestTime() != null ? (reqs[i]).getTestTime()
						        			.intValue() : 30);
						        	}
						        // The flag is set after the check, so the first MOMUW003 is
						        // counted and every later one is not.
						        if(reqs[i].getFormNo().equals("MOMUW003")) bloodTest=true;
						    	}
				    	}
					}
					// With no requirements at all, the slot still gets 15 minutes.
					if(duration == 0) duration = 15;

					BookAppointmentWizardPage2 wizPage2 = new BookAppointmentWizardPage2(PlatformUI.
																						 getWorkbench()
																						.getActiveWorkbenchWindow()
																						.getShell(),
																				  date,
																				  suburb,
																				  duration, title
																				  );
					wizPage2.open();
					timeslot = wizPage2.getTimeslotSelected();
					// Page 2 may change the duration, so its value replaces the computed one and
					// is what setValues uses for the end time.
					duration = wizPage2.getDuration();
					nurse = wizPage2.getNurse();
					returnCode = wizPage2.getReturnCode();
					if(returnCode == IDialogConstants.BACK_ID) {
						place--;
					} else if (returnCode == IDialogConstants.NEXT_ID) {
						place++;
					} else if (returnCode == IDialogConstants.CANCEL_ID) {
						end = true;
					} 					
				} else if (place == 2) {
					// Start, end and nurse go into appDetail before page 3 is built, because page
					// 3 is handed appDetail to show.
					setValues();
					// Show the last page of the wizard:
					BookAppointmentWizardPage3 wizPage3 = new BookAppointmentWizardPage3(
																PlatformUI.getWorkbench()
																		  .getActiveWorkbenchWindow()
																		  .getShell(),
																appDetail, title);
					wizPage3.open();

					location = wizPage3.getAppLocation();
					appDetail.setLocation(wizPage3.getAppLocation());
					returnCode = wizPage3.getReturnCode();
					if(returnCode == IDialogConstants.BACK_ID) {
						place--;
					} else if(returnCode == IDialogConstants.FINISH_ID){
						place++;
						end = true;
					} else if (returnCode == IDialogConstants.CANCEL_ID) {
						end = true;
					} 

				}
			}
			// On Finish the dialog id FINISH_ID is returned, not OK; callers wanting OK read
			// getReturnCode.
			if(returnCode == IDialogConstants.FINISH_ID) {
				doFinish();
				eventBroker.notifyObservers("ok");
				return returnCode;
			} else if (returnCode == IDialogConstants.CANCEL_ID){ 
				eventBroker.notifyObservers("cancel");
				return returnCode;
			}

 		} catch (Exception e) {
 			// Any failure, including one from the booking call, is logged, shown in an error
 			// dialog and reported to observers as "cancel".
 			TNLogger.debug("BookAppointmentWizzard.run() Exception"+ e.getMessage()); 
 			Logger.getLogger(BookAppointmentWizard.class).error("Booking the appointment failed", e);
 			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
 					"Book appointment", "The appointment could not be booked: " + e.getMessage());
 			eventBroker.notifyObservers("cancel");
 			}
		
		// The local code is out of scope here, so after an exception or an unmatched code the
		// field is returned.
		return returnCode;
	}  
	
	private void setValues(){
		// End is the timeslot plus duration minutes, e.g. 09:00 with 50 minutes ends at 09:50;
		// working on the copy in temp leaves timeslot unchanged.
		appDetail.setStartTimeStamp(timeslot.getTimeInMillis());
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(timeslot.getTimeInMillis());
		temp.add(java.util.Calendar.MINUTE, duration);
		appDetail.setEndTimeStamp(temp.getTimeInMillis());
		appDetail.getOriginator().setLastNurse(nurse);
	}
	
	private void doFinish(){
		// Apply the selected values and book the appointment
		setValues();
		fixDuplicateUserRoles();
		// Booked as the user from ClientSecurityManager; if this throws, OK is never set and run()
		// reports the failure.
		AppReqServiceManager.getInstance().bookAppointment(ClientSecurityManager.getInstance().getUser(), appDetail);
		returnCode = BookAppointmentWizard.OK;

	}
	
	/**
	 * Cuts each call detail's user and the originator's user down to their first role before
	 * booking; an empty roles array throws ArrayIndexOutOfBoundsException, which run() catches as
	 * a failed booking.
	 */
	private void fixDuplicateUserRoles(){
		for(CallDetailTO cdet : appDetail.getCallDetails()){
			RoleTO mainRole = cdet.getCallUserTO().getRoles()[0];
			cdet.getCallUserTO().setRoles(new RoleTO[] {mainRole});
		}
		RoleTO mainRole = appDetail.getOriginator().getUser().getRoles()[0];
		appDetail.getOriginator().getUser().setRoles(new RoleTO[] {mainRole});
	}
}
