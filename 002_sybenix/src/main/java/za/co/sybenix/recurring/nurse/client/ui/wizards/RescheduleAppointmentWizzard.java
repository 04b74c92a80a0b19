/*
 * Drives a two-step reschedule of an existing appointment. A loop shows a date dialog and then a
 * timeslot dialog, moving between them on their return codes until the user finishes or cancels.
 * The chosen date goes into the second dialog along with the old appointment's length in minutes,
 * and that dialog returns a start time and a duration. Only on finish are these written into the
 * appointment, after which the local copy is deleted and the service unschedules and rebooks it.
 * Any exception is printed and mailed to a technical address.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import com.swtdesigner.SWTResourceManager;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class RescheduleAppointmentWizzard {
    private AppDetailTO appreq;
    private Calendar date, timeslot;
    private String appointmentForPerson;
    private int duration,prevDuration;
    /**
     * Starts as BACK_ID, so the finish step after the loop runs only if the second dialog really
     * returned FINISH_ID.
     */
    private int returnCode = IDialogConstants.BACK_ID;

    public int getReturnCode() {
    	return this.returnCode;
    }
    public RescheduleAppointmentWizzard(AppDetailTO appreq) {
        this.appreq = appreq;
    }
    
    public void run() {

        try {
            boolean end = false;
            // place 0 is the date dialog and place 1 the timeslot dialog; each pass opens a fresh
            // dialog.
            int place = 0;
            while (!end) {

                if (place == 0) {                
                    RescheduleAppointmentWizzardPage1 page1 = new RescheduleAppointmentWizzardPage1(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                	page1.open();
                    date=page1.getSelectedDate();                    
                    // place advances even on cancel, but end stops the loop first, so the second
                    // dialog is not shown.
                    place++;
                    returnCode = page1.getReturnCode();
                    if (returnCode == Dialog.CANCEL) {
                        end = true;                        
                    }
                } else if (place == 1) {
            		
                	
                	BigDecimal diff = Util.getTimestampDiffInSecs(new Timestamp(appreq.getEndTimeStamp()), new Timestamp(appreq.getStartTimeStamp()));
            		// Rounding mode 0 (ROUND_UP) keeps diff's scale; for a whole-second diff of
            		// 2730 this gives 45.5, rounded up to 46 minutes.
            		diff=diff.divide(new BigDecimal(60),0);
            		this.prevDuration = diff.intValue();
            		Logger.getLogger(RescheduleAppointmentWizzard.class).debug("Duration of previous appointment was: " + this.prevDuration);
            		
            		
                	// A new second dialog is built on every pass, so coming back from the date
                	// dialog starts it fresh with the old length as its default.
                	RescheduleAppointmentWizzardPage2 page2 = new RescheduleAppointmentWizzardPage2(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),date,prevDuration);
                    page2.setUser(ClientSecurityManager.getInstance().getUser());
                    page2.setNurse(appreq.getOriginator().getLastNurse());
                    page2.setAppointmentForPerson(appreq.getContactPerson().getFirstName()+" "+appreq.getContactPerson().getSurname());
                    page2.open();
                    returnCode = page2.getReturnCode();
                    timeslot = page2.getTimeslotSelected();
                    duration = page2.getDuration();
                    if (returnCode == IDialogConstants.BACK_ID) {
                        // Going back reopens the date dialog; timeslot and duration read above are
                        // replaced on the next pass.
                        place--;
                        
                    } else if (returnCode == IDialogConstants.FINISH_ID) {
                    	place++;
                        end = true;
                    } else if (returnCode == Dialog.CANCEL) {
                        end = true;                        
                    }
                }
            }
            if (returnCode == IDialogConstants.FINISH_ID) {
                doFinish();
            }
        } catch (Exception ex) {
            // Failures in the dialogs, the duration calculation or doFinish end here and are not
            // rethrown, so callers see only the return code.
            ex.printStackTrace(System.out);
            sendErrorMail(ex);
        }
    }
    private static void sendErrorMail(Exception e) {
		
		String message = "Medperson RescheduleAppointmentWizzard: "+Util.getExceptionStackAsString(e);
		
		EmailClient email = EmailClient.getInstance();		
		// Sends the full stack trace from the configured sender address to the configured
		// technical address.
		email.sendMail(ClientProperties.getInstance().getProperty("email.fromAddress"),ClientProperties.getInstance().getProperty("email.techicalAddress"),"Reschedule Appointment Wizzard",message,null);
	}
    private void setValues(){    	    	    
	    
    	appreq.setStartTimeStamp(timeslot.getTimeInMillis());
	    Calendar temp = Calendar.getInstance();
	    temp.setTimeInMillis(timeslot.getTimeInMillis());
	    // The new end is start plus the chosen minutes, e.g. a 10:00 slot with duration 45 ends at
	    // 10:45.
	    temp.add(Calendar.MINUTE, duration);
	    appreq.setEndTimeStamp(temp.getTimeInMillis());    	    
	    
    }
    private void doFinish() {
        UserTO userTO = ClientSecurityManager.getInstance().getUser();
        UserTO adminUser = ClientSecurityManager.getInstance().getLoggedInUser();

        try {
    		// The local delete still sees the old times, because setValues runs only afterwards; a
    		// failed delete is only logged so the server-side reschedule goes ahead.
    		DBHelper.DeleteAppReq(appreq,userTO.getUsername());
    	}catch(Exception e) {
    		TNLogger.error("Error deleteing app from local db");
    	}
    	
        setValues();
        
        appreq.getOriginator().setUser(userTO);
        
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));            
        try {
        // Unscheduling comes before booking on the same object, which now carries the new times;
        // if it throws, the booking is skipped and run's handler takes over.
        AppReqServiceManager.getInstance().unscheduleApp(userTO,adminUser,appreq);
        AppReqServiceManager.getInstance().bookAppointment(userTO,adminUser,appreq);
        } finally {
        
        // The finally restores the arrow cursor even when a service call throws.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
        }
        
    }
}
