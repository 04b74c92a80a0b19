/*
 * Runs a single queue of WebCalls in a loop until stop is set. Each pass drops finished calls,
 * runs every call still due, and routes results by type: forms, application details and users go
 * into local stores, and application details also trigger backups of each client's forms. It then
 * sleeps two minutes. start runs the loop on the calling thread; because the class is Runnable it
 * can also be handed to a Thread. Calls are keyed by an increasing Long.
 */
package za.co.sybenix.recurring.nurse.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.client.ui.ProgressDialog;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.BaseForm;

public class WebCaller implements Runnable {

	private static WebCaller instance;

	/**
	 * Concurrent, because calls are added from the UI thread while the caller's loop works through
	 * the map.
	 */
	private Map callsToMake = new ConcurrentHashMap();

	private boolean stop = false;

	private Long hashmapKey = new Long(1);

	/**
	 * Creates the single instance on first use and returns it on every later call.
	 */
	public static WebCaller getIntance() {
		if (instance == null) {
			instance = new WebCaller();
		}
		return instance;
	}

	private WebCaller() {

	}

	/**
	 * Returns the live map itself, so callers see and can change the pending calls.
	 */
	public Map getCalls() {
		return callsToMake;
	}

	public void start() {
		stop = false;
		run();
	}

	public void stop() {
		stop = true;

	}

	/**
	 * Synchronized so that each call gets a distinct key and the counter advances by one per call.
	 */
	public synchronized void addWebCall(WebCall wc) {
		callsToMake.put(hashmapKey, wc);
		hashmapKey = new Long(hashmapKey.longValue() + 1);
	}

	public void run() {
		while (!stop) {

			try {

				Collection remove = new ArrayList();

				Iterator iter = callsToMake.keySet().iterator();

				while (iter.hasNext()) {

					Long key = (Long) iter.next();
					WebCall el = (WebCall) callsToMake.get(key);

					// Finished calls are dropped unless their description contains "Appointment
					// done". Those stay in the map, but the next check never runs them again.
					if ((el == null || el.getStatus() == WebCall.STATUS_DONE) && el.getDescription().indexOf("Appointment done") == -1) {
						remove.add(key);
					}

				}

				callsToMake.keySet().removeAll(remove);

				Map add = new HashMap();

				iter = callsToMake.keySet().iterator();

				while (iter.hasNext()) {

					Long key = (Long) iter.next();
					WebCall el = (WebCall) callsToMake.get(key);

					// Skip calls that are finished or have used up their retries
					if (el != null && !((el.getStatus() == WebCall.STATUS_ERROR || el.getStatus() == WebCall.STATUS_DONE)
							&& (el.getRetries() != 0 || el.getStatus() == WebCall.STATUS_DONE)
							&& (el.getRetryCount() >= el.getRetries() || el.getStatus() == WebCall.STATUS_DONE))
					) {
						TNLogger.debug("Webcaller executing a action retry count= " + el.getRetryCount() + " status = " + el.getStatus());
						el.run();
						
						if (el.getDescription().indexOf("Appointment done") != -1 && el.getStatus() == WebCall.STATUS_DONE) {
							 final String descr = el.getDescription();
							 // syncExec blocks this loop until the dialog code finishes on the UI
							 // thread; a failure there is only logged.
							 Display.getDefault().syncExec
							  (new Runnable() {
							     public void run() {
							       
							    	  try {
											ProgressDialog progDialog = new ProgressDialog(ClientWindowManager.getInstance().getShell(), SWT.NONE);
											progDialog.setMessage(descr);
											progDialog.open();
										} catch (Exception e) {
											TNLogger.error(e.getMessage());
										}
							     }
							 });
							
						}
						// Collected and written back after the iteration under the same key.
						add.put(key, el);
	
						if (el.getReturnObject() instanceof BaseForm) {
							// A returned form is stored under the call's reference number.
							addToEFormDB((BaseForm)el.getReturnObject(), el.getRefno());
						}
						if (el.getReturnObject() instanceof AppDetailTO) {
							addToAppReqDB((AppDetailTO)el.getReturnObject());
							AppDetailTO appDetTO = (AppDetailTO)el.getReturnObject();
							for (int i=0; i<appDetTO.getClients().length; i++) {
								// Each client on the application has its forms backed up after the
								// details are stored.
								backupAllEformsForClient(appDetTO.getClients()[i]);
							}
						}
						if(el.getReturnObject() instanceof UserTO){
						      addToUserDB((UserTO)el.getReturnObject());
						}
						if (el.getStatus() == WebCall.STATUS_ERROR) {
							el.getReturnObject();

						}
						if (el.getStatus() == WebCall.STATUS_TIMEOUT) {
							TNLogger.debug("Timeout "+el.getDescription());
						}

					}
				}

				callsToMake.putAll(add);

				try {
					// Two minutes between passes, so a stop request takes effect only after the
					// current sleep ends.
					Thread.sleep(120000);
				} catch (InterruptedException e) {
					TNLogger.error("WebCaller Thread interupted "+e.getMessage());
				}

			   } catch (Exception e) {
				   // An exception in one pass is logged and the loop carries on with the next
				   // pass.
				   TNLogger.error("Something gone wrong "+e.getMessage());
			   }
		}
	}
	


	private boolean addToEFormDB(BaseForm form,long id){
	    	return (DBHelper.AddEForm(form, id));
	    	
	}

	private boolean addToUserDB(UserTO user){
	    	return (DBHelper.addUser(user));
	    	
	}
	
	
	private boolean addToAppReqDB(AppDetailTO appreq){
	    	// The application detail is stored together with the username of the currently
	    	// logged-in user.
	    	return (DBHelper.AddAppReq(appreq, ClientSecurityManager.getInstance().getUser().getUsername()));
	}
	
	
	private void copyPdfsToSent(AppClientTO client){
		RequirementTO[] reqs = client.getRequirements();
		for(int i=0; i<reqs.length; i++){
		}
	}
	
	private void backupAllEformsForClient(AppClientTO appClientTO){
		// The person's first name and surname joined by one space become the client name in the
		// backup headers.
		String clientName = appClientTO.getPerson().getFirstName() + " " + appClientTO.getPerson().getSurname();
		PdfFileManager.backupAllFilesForClientNumber(appClientTO.getPolicyAlpha(), appClientTO.getPolicyNumber(), clientName, appClientTO.getClientNumber());
	}

	private String getFormNo(String formName){
		return PdfFileManager.getFormNo(formName);
	}
}
