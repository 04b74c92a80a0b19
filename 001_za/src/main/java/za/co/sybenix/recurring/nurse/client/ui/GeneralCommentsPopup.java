package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/** 
 * This class handles the general comment dialog. 
 * A number of other parameters can be set to adjust the way that the interface is used.
 */
public class GeneralCommentsPopup extends TitleAreaDialog {
	
	private Text aCodeComments;
	private int action;	
	private String titleString;
	private String messageString;
	private String fromScreen;
	
	private static final Logger LOG = Logger.getLogger(GeneralCommentsPopup.class);
	
	private static final String NURSE_CALENDAR_VIEW = "NurseCalendarView";
	
	public EventBroker eventBroker = new EventBroker();
	
	private AppDetailTO detail = null;

	
	public Text getComment(){
		return aCodeComments;
	}
	/**
	 * @return the fromScreen
	 */
	public String getFromScreen() {
		return fromScreen;
	}
	/**
	 * @param fromScreen the fromScreen to set
	 */
	public void setFromScreen(String fromScreen) {
		this.fromScreen = fromScreen;
	}
	/**
	 * @return the messageString
	 */
	public String getMessageString() {
		return messageString;
	}
	/**
	 * @param messageString the messageString to set
	 */
	public void setMessageString(String messageString) {
		this.messageString = messageString;
	}
	/**
	 * @return the titleString
	 */
	public String getTitleString() {
		return titleString;
	}
	/**
	 * @param titleString the titleString to set
	 */
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public GeneralCommentsPopup(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
						
		aCodeComments = new Text(container, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		// Input is capped at 1024 characters.
		aCodeComments.setTextLimit(1024);
		aCodeComments.setBounds(5, 6, 447, 96);
				
		// Title and message are applied only while the dialog area is being built. Set them before
		// open(), because later setter calls do not update the header.
		setMessage(messageString);
		setTitle(titleString);
		
		return area;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(464, 244);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
	}

	/**
	 * Handles ok and cancel button presses and notifies observers of
	 * button press events.
	 *  
	 * @param buttonId
	 *            int identifier of the button
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Cancel notifies "cancel" and returns, but the finally block still runs, so the cursor is
		// reset and the dialog closes on every path. An exception is logged at debug level, shown as
		// a technical error and notified as "cancel", so callers do not take the action as done.
		try{
			if (buttonId == IDialogConstants.CANCEL_ID) {
				setReturnCode(CANCEL);
				eventBroker.notifyObservers("cancel");
				return;
			}else{
				Cursor busyCursor = SWTResourceManager.getCursor(SWT.CURSOR_WAIT);
			    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(busyCursor);
				// doManualAction always returns false, so action 7 reports "cancel" to observers
				// even after the email dialog was shown.
				if(buttonPressedImpl(buttonId)){
					eventBroker.notifyObservers("ok");
				}else{
					eventBroker.notifyObservers("cancel");
				}						
			}
		}catch(Exception e){
			LOG.debug("Exception: "+e.getMessage());
			LOG.debug(Util.getExceptionStackAsString(e));
			setReturnCode(CANCEL);
			new ErrMessage().showATechnicalErrorHasOccured();
			eventBroker.notifyObservers("cancel");
		}finally{
			Cursor busyCursor = SWTResourceManager.getCursor(SWT.CURSOR_ARROW);
		    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(busyCursor);
			// Closes the dialog whatever happened above, including after a failure.
			close();
		}
	}

	/**
	 * Runs the service call chosen by action with the edited comment. It returns false only for
	 * action 7.
	 */
	protected boolean buttonPressedImpl(int buttonId){	
		boolean success = true;
			
		if(fromScreen != null && fromScreen.equalsIgnoreCase(NURSE_CALENDAR_VIEW)){
			// This override comes before the detail is loaded, so the ParameterHolder key is
			// chosen for action 0.
			action = 0;
		}

		// load the detail from the parameters when none was set
		if(detail == null){
			// The detail is read from ParameterHolder only when setDetail was not called. For
			// action 4 it stays null.
			setDetailsFromAction();
		}
		
		LOG.info("Acion will now be done "+action);				
		
		UserTO user = null;
		
		//convert the comment text and trim it before passing it to the service
		String newComments = DCUtils.windows1252ToIso8859(aCodeComments.getText());
		
		// The trimmed text is written back into the field, so every getText() below sees the
		// converted, trimmed comment.
		aCodeComments.setText(newComments.trim());
		
		user = ClientSecurityManager.getInstance().getUser();
		// Actions 0 and 3 both call setClientDeclinedAction. Unlisted codes, such as 5 or 12, call
		// no service and still count as success.
		switch(action){
			case 0:
				detail.setNewComments(aCodeComments.getText());				
				AppReqServiceManager.getInstance().setClientDeclinedAction(user, detail);
			break;
			case 1:
				detail.setNewComments(aCodeComments.getText());				
				AppReqServiceManager.getInstance().setNoAnswerAction(user, detail);	
			break;
			case 2:
				detail.setNewComments(aCodeComments.getText());				
				AppReqServiceManager.getInstance().setWrongNumberAction(user, detail);
			break;
			case 3:					
				detail.setNewComments(aCodeComments.getText());			
				AppReqServiceManager.getInstance().setClientDeclinedAction(user, detail);
			break;
			case 4:
				// diarise: the comment is only stored as a parameter
				ParameterHolder.getInstance().addParameter("DiariseAcode", aCodeComments.getText());		
			break;			
			case 7:
				// manual call
				success = doManualAction(detail, user);
			break;
			case 8:	
				detail.setNewComments(aCodeComments.getText());
				AppReqServiceManager.getInstance().closeAppointment(user, detail);	
			break;
			case 9:
				detail.setNewComments(aCodeComments.getText());		
				AppReqServiceManager.getInstance().setUnscheduleAppointmentAction(user, detail);
			break;
			case 10:	
				detail.setNewComments(aCodeComments.getText());
				AppReqServiceManager.getInstance().noMedPersonAvailable(user, detail, "");
			break;
			case 11:	
				detail.setNewComments(aCodeComments.getText());
				AppReqServiceManager.getInstance().closeAppointmentWithNoRequirements(user, detail);
			break;
			case 15:	
				detail.setNewComments(aCodeComments.getText());
				AppReqServiceManager.getInstance().setReopenAppointmentAction(user, detail);
			break;
			default:
				break;
		}	

		// Lets the JFace base class set the return code for the pressed button.
		super.buttonPressed(buttonId);
		return success;
	}
		
	/**
	 * Open the Popup.
	 * For the manual call action the email dialog is shown instead and -1 is returned.
	 * @return int of the button pushed (0 -ok,1 - cancel)
	 */
	@Override
	public int open(){
		// Action 7 shows the email dialog instead of this one and never creates the comment shell.
		// Here the detail is not loaded from parameters, so setDetail must have been called first.
		if(action == 7){
			doManualAction(detail, ClientSecurityManager.getInstance().getUser());
			return -1;
		}else{
			return super.open();
		}
	}
	
	/**
	 * Used when the action type for the comments dialog is to manually call the client.
	 * Opens an email dialog with the details of the appointment request.
	 * 
	 * @param detail
	 * @param user
	 * @return always false
	 */
	private boolean doManualAction(AppDetailTO detail, UserTO user){
		// The result is never set to true, so callers always get false.
		boolean success = false;
		LOG.info("Detail is" + detail + " user is " + user);
		String emailDetail = buildEmailBody(detail);
		
		PersonTO personTO = detail.getContactPerson();

		// policyNoAlpha, policyNo and the contact person must be non-null, or this throws before
		// the email dialog opens.
		String policyNumberDetails = detail.getPolicyNoAlpha().trim() + " " + detail.getPolicyNo().trim();
		String contactPersonName = personTO.getFirstName() + " " + personTO.getSurname();
		
		EmailDialog emailDialog = new EmailDialog(Display.getCurrent().getActiveShell(), 0,
        						"Appointment request for policy number " + policyNumberDetails.trim() + " and client " + contactPersonName,
        						emailDetail);

		emailDialog.open();		
		return success;
	}
	
	/**
	 * Gets the formatted details of the entire client / person, to be used for building the email
	 * body.
	 * 
	 * @param appDetailTO
	 * @return String - All details of the policy
	 */
	private String buildEmailBody(AppDetailTO appDetailTO){
		 
		ContactDetailsTO contactDetailsTO = appDetailTO.getContactPerson().getContactDetails();
		PersonTO personTO = appDetailTO.getContactPerson();
		 
		String contactPersonName = personTO.getFirstName() + " " + personTO.getSurname();
		String brokerName = "";
		if(appDetailTO.getBroker() != null && !appDetailTO.getBroker().trim().equalsIgnoreCase("")){
			 // Splitting on whitespace collapses runs of spaces. For example, "  A   B " becomes
			 // "A B ", and the trailing space is trimmed when printed.
			 StringTokenizer st = new StringTokenizer(appDetailTO.getBroker());
			 while(st.hasMoreTokens()){
				 brokerName = brokerName + st.nextToken() + " ";
			 } 
		}
		String policyNumber = appDetailTO.getPolicyNoAlpha().trim() + " " + appDetailTO.getPolicyNo().trim();
		
		String address = "";		
		if(personTO.getAddress() != null){
			if(personTO.getAddress().getLine1() != null){
				address = address + personTO.getAddress().getLine1().trim() + "\n";
			}
			if(personTO.getAddress().getLine2() != null){
				address = address + personTO.getAddress().getLine2().trim() + "\n";
			}
			if(personTO.getAddress().getSuburb() != null){
				if(personTO.getAddress().getSuburb().getSuburbName() != null){
					address = address + personTO.getAddress().getSuburb().getSuburbName().trim() + "\n";
				}
				if(personTO.getAddress().getSuburb().getCode() != null){
					address = address + personTO.getAddress().getSuburb().getCode() + "\n";
				}				
			}						
		}
		
		String requirements = "";	
		AppClientTO[] clients = appDetailTO.getClients();
		if(clients != null && clients.length > 0){
			for(int i=0; i < clients.length; i++){
				requirements = requirements + "  " + "Client: " + clients[i].getPerson().getFirstName() + " " + clients[i].getPerson().getSurname() + "\n";
				RequirementTO[] requirementTOs = clients[i].getRequirements();
				if(requirementTOs != null && requirementTOs.length > 0){
					for(int j=0; j < requirementTOs.length; j++){
						// Every requirement description must be non-null. Those containing "044"
						// are left out of the email.
						if(requirementTOs[j].getDescription().contains("044")){
							 // skip requirements containing "044"
						}else{
							requirements = requirements + "  " + "- " + requirementTOs[j].getDescription() +  "\n";
						}
					}									
				}
				else{
					requirements = requirements + "  " + "- none";
				}							
			}
		}		
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("Policy Number: " + policyNumber.trim());
		sb.append("\n");
		sb.append("Branch: " + (appDetailTO.getBranch() != null ? appDetailTO.getBranch() : "n/a"));
		sb.append("\n");
		sb.append("Broker: " + (!brokerName.trim().equalsIgnoreCase("") ? brokerName.trim() : "n/a"));
		sb.append("\n\n");
		sb.append("Client Name: " + contactPersonName);
		sb.append("\n");
		sb.append("Client ID Number: " + (personTO.getIdNumber() != null ? personTO.getIdNumber() : "n/a" ));
		sb.append("\n");
		// The language must be non-null. Any value starting with "A" in any case shows as
		// Afrikaans, and everything else as English.
		sb.append("Client Language: " + (personTO.getLanguage().toUpperCase().startsWith("A") ? "Afrikaans" : "English"));
		sb.append("\n\n");
		// A number beginning with "null" in any case, such as "NULL", is treated as missing and
		// shown as n/a.
		sb.append("Telephone (work): " + (contactDetailsTO.getWorkPhoneNo() != null && !contactDetailsTO.getWorkPhoneNo().toLowerCase().startsWith("null") ? contactDetailsTO.getWorkPhoneNo() : "n/a")); 
		sb.append("\n");
		sb.append("Telephone (home): " +  (contactDetailsTO.getHomePhoneNo() != null && !contactDetailsTO.getHomePhoneNo().toLowerCase().startsWith("null") ? contactDetailsTO.getHomePhoneNo() : "n/a"));
		sb.append("\n");
		sb.append("Telephone (cell): " +  (contactDetailsTO.getCellNo() != null && !contactDetailsTO.getCellNo().toLowerCase().startsWith("null") ? contactDetailsTO.getCellNo() : "n/a"));
		sb.append("\n\n");
		sb.append("Address:\n" + address.trim());
		sb.append("\n\n");
		sb.append("Requirements:\n" + (!requirements.trim().equalsIgnoreCase("") ? requirements + "\n" : "none"));
		sb.append("\n");
		// extraRequirements must be non-null. When it is blank, the section is omitted.
		sb.append((!appDetailTO.getExtraRequirements().trim().equalsIgnoreCase("") ? 
							   "Additional Requirements:\n" + appDetailTO.getExtraRequirements().trim() + "\n\n" 			  
							  	: ""));		
		return sb.toString();
	}

	/**
	 * Action 0 reads "NurseCalendarAppReq", action 4 reads nothing, and every other action reads
	 * "appreq". A value of another type under the key fails the cast.
	 */
	protected void setDetailsFromAction(){
		String pstring = "appreq";
		if(action == 0){
			pstring = "NurseCalendarAppReq";
		}
		if(action == 4){
			return;
		}else{				
			detail = (AppDetailTO) ParameterHolder.getInstance().getParameter(pstring);
		}
	}
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public AppDetailTO getDetail() {
		return detail;
	}
	public void setDetail(AppDetailTO detail) {
		this.detail = detail;
	}
}
