/*
 * Shows one appointment's client, location, contact numbers, start and end times and required
 * tests in a dialog, and lets the user edit only the location. The constructor takes the location
 * and contact person from the AppDetailTO. createDialogArea places the widgets at fixed pixel
 * bounds and calls doActions to fill them. Each edit of the location runs validateInput, which
 * turns the Finish button on or off and copies the text into appLocation. After the dialog closes,
 * getAppLocation and getAddress return that text. Finish closes the dialog only when the location
 * is not empty; Back and Cancel close it at once, returning their button id.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;

public class BookAppointmentWizardPage3 extends TitleAreaDialog {
	private Text location;
	private List testToBeDone;
	private Text endTime;
	private Text startTime;
	private Text contactNumber;
	private Text clientName;
	private static final Logger LOG = Logger.getLogger(BookAppointmentWizardPage3.class);
	
	private Button finishButton;
	private OriginatorDetailsTO appreq;
	/**
	 * Holds the constructor's value or the most recent non-empty text that validateInput accepted.
	 */
	private String appLocation;
	private String title;
	private PersonTO contactTo;
	private ContactDetailsTO contactDetail;
	private AppDetailTO appDetail; 

	/**
	 * Returns the same value as getAppLocation.
	 */
	public String getAddress() {
		return appLocation;
	}


	public BookAppointmentWizardPage3(Shell parentShell, AppDetailTO appreq, String title) {
		super(parentShell);
		appDetail = appreq;
		appLocation = appDetail.getLocation();
		// A null or empty location becomes a four-line template. The field then shows what to fill
		// in, and validateInput treats it as non-empty.
		if (appLocation ==null || appLocation.length()==0 ) {
			appLocation = "Street:\nSuburb:\nCity:\nClosest intersection:";	
		}
		this.title = title;
		contactTo = appDetail.getContactPerson();
		contactDetail = contactTo.getContactDetails();

	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// The Finish button does not exist yet at this point, because the button bar is built
		// after this method.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label clientLabel = new Label(container, SWT.NONE);
		clientLabel.setBounds(5, 10, 50, 15);
		clientLabel.setText("Client");
		
		clientName = new Text(container, SWT.BORDER);
		clientName.setBounds(100, 5, 435, 25);
		clientName.setEditable(false);

		Label locationLabel = new Label(container, SWT.WRAP);
		locationLabel.setBounds(5, 41, 50, 15);
		locationLabel.setText("Location");

		Label contactNumberLabel = new Label(container, SWT.NONE);
		contactNumberLabel.setBounds(5, 132, 95, 15);
		contactNumberLabel.setText("Contact numbers");

		contactNumber = new Text(container, SWT.BORDER);
		contactNumber.setEditable(false);
		contactNumber.setBounds(100, 130, 436, 25);

		Label startTimeLabel = new Label(container, SWT.NONE);
		startTimeLabel.setBounds(5, 165, 60, 15);
		startTimeLabel.setText("Start time");

		startTime = new Text(container, SWT.BORDER);
		startTime.setBounds(100, 160, 182, 25);
		startTime.setEditable(false);

		Label endTimeLabel = new Label(container, SWT.NONE);
		endTimeLabel.setBounds(295, 165, 50, 15);
		endTimeLabel.setText("End time");

		endTime = new Text(container, SWT.BORDER);
		endTime.setBounds(350, 160, 182, 25);
		endTime.setEditable(false);

		Label testsToBeLabel = new Label(container, SWT.NONE);
		testsToBeLabel.setBounds(5, 190, 90, 15);
		testsToBeLabel.setText("Tests to be done");

		testToBeDone = new List(container, SWT.BORDER | SWT.V_SCROLL);
		testToBeDone.setBounds(100, 190, 436, 82);


		location = new Text(container, SWT.BORDER | SWT.WRAP);
		location.setBounds(100, 35, 435, 90);
		location.setText(appLocation);
		// Each change to the location text, typing or setText, runs validateInput again.
		location.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				validateInput();
			}
		});
		// Fills the read-only fields only after every widget has been created, because doActions
		// writes into all of them.
		doActions();
		setTitle(title);
		setMessage("Please confirm the preferred address");
		LOG.info("Constructor end");	
		return area;
	}

	/**
	 * Groups the requirements by the text before the first pipe and adds <br>
	 * each group and its entries to the tests list on the screen
	 * 
	 * @param requirements
	 */
	private void processRequirement(RequirementTO[] requirements) {
		// A fresh map is built on each call, so each client's requirements are grouped separately.
		// A HashMap gives no fixed order, so groups can appear in any order.
		HashMap requirementGroups = new HashMap();
		
		for (int i = 0; i < requirements.length; i++) {
			String key = null;
			String value = null;
			String description = null;

			try {
				// The group is the text before the first pipe and the entry is the text after it;
				// "Blood|HIV test" gives key "Blood" and value "HIV test". With no pipe, indexOf
				// returns -1 and substring(0, -1) throws, so the catch below files the whole text
				// under "No group".
				key = requirements[i].getDescription().substring(0, requirements[i].getDescription().indexOf("|"));
				value = requirements[i].getDescription().substring(requirements[i].getDescription().indexOf("|") + 1);
			}
			catch (Exception e) {
				// Description without a group separator
				key = "No group";
				value = requirements[i].getDescription();
			}
			LOG.debug("Original requirement description is" + requirements[i].getDescription() + "  key of requirement is " + key + " value is " + value + " description is " + description);
			// The first entry for a key creates its list; later entries with the same key are
			// appended to that list.
			ArrayList values = (ArrayList) requirementGroups.get(key);
			if (values == null) {
				values  = new ArrayList();
				values.add(value);
			}
			else {
				values.add(value);

			}
			requirementGroups.put(key, values);			
		} 
		
		Iterator iter = requirementGroups.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ArrayList elements = (ArrayList) requirementGroups.get(key);
			// Each group name is listed flush left, with its entries indented five spaces below
			// it.
			testToBeDone.add(key);
	
			Iterator iterator = elements.iterator();
			while (iterator.hasNext()) {
				String element = (String) iterator.next();
				// Skips entries that are empty or start with "null" in any letter case;
				// regionMatches ignores case and compares the first four characters.
				if (element.equalsIgnoreCase("") || element.regionMatches(true, 0, "null", 0, 4)) {
					continue;
				}
				String description = element;
				// The entry is split after its last pipe unless the trimmed text ends with that
				// pipe. "Urine|fasting" shows "Urine|" and then "**fasting". With no pipe,
				// lastPipe is 0, so the desc part is empty and skipped, and "HIV test" shows as
				// "**HIV test".
				if (description.trim().lastIndexOf("|") + 1 != description.trim().length()) {
					int lastPipe = description.trim().lastIndexOf("|") + 1;
					String desc = description.trim().substring(0,lastPipe);
					if (!desc.equalsIgnoreCase("")) {
						testToBeDone.add("     " + desc);
					}
					String addInfo = description.trim().substring(lastPipe);
					testToBeDone.add("     " + "**" + addInfo);					
				}
				else {
					testToBeDone.add("     " + description.trim());	
				}
			}
		}
			
	}
	
	

	/**
	 * Any exception leaves the remaining fields empty, is logged, and is reported through
	 * SendErrorEmail instead of being rethrown.
	 */
	private void doActions() {
		LOG.info("DoActions start");
		try {
			clientName.setText(contactTo.getFirstName() + " " + contactTo.getSurname());
			// The modify listener is already attached here, so this setText runs validateInput.
			location.setText(appLocation + "");
			// A missing number shows as empty after its tag, as in "(c) 0821234567, (h) , (w) ".
			String contactDetails =   "(c) " +(contactDetail.getCellNo() == null ? "" : contactDetail.getCellNo())
								    + ", (h) " + (contactDetail.getHomePhoneNo() == null ? "" : contactDetail.getHomePhoneNo()) 
								    + ", (w) " + (contactDetail.getWorkPhoneNo() == null ? "" : contactDetail.getWorkPhoneNo());
			contactNumber.setText(contactDetails);
			// The timestamps are epoch milliseconds, turned into Date values for display.
			startTime.setText(Util.formatDateToDateTime(new Date(appDetail.getStartTimeStamp())));
			endTime.setText(Util.formatDateToDateTime(new Date(appDetail.getEndTimeStamp())));
			AppClientTO[] clients = appDetail.getClients();	
			
			// Requirements are appended one client at a time, so a group name can appear once per
			// client.
			for (int i = 0; i < clients.length; i++) {
				AppClientTO client = clients[i];
				processRequirement(client.getRequirements());
			} 	
		}
		catch (Exception e) {
			LOG.info("Exception " + e.getMessage());	
			SendErrorEmail.sendErrorMail(e, "doActions", "BookAppointmentWizardPage3");
			
		}
		LOG.info("DoActions end");	
	
	}

	/**
	 * Only Finish depends on validation; any other button closes the dialog with its own id as the
	 * return code.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.FINISH_ID) {
			if (validateInput()) {
				setReturnCode(buttonId);
				close();
			}
		}
		else {
			setReturnCode(buttonId);
			close();
		}		
	}
		
	/**
	 * An empty-string check is the only test, so text made only of spaces passes. Any exception,
	 * including one thrown before finishButton exists, yields false.
	 */
	private boolean validateInput() {
		try {

			if (!location.getText().equals("")) {
				setErrorMessage(null);
				finishButton.setEnabled(true);
				appLocation = location.getText();
				return true;
			}
			else {
				setErrorMessage("Location cannot be empty");
				finishButton.setEnabled(false);
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Overridden to show 'Back', 'Finish' and 'Cancel' buttons
	 */
	protected void createButtonsForButtonBar(final Composite parent) {
		// Finish is the default button and starts disabled; the validateInput call below enables
		// it if the location already holds text.
		createButton(parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL,
		false);
		finishButton = createButton(parent, IDialogConstants.FINISH_ID,
		IDialogConstants.FINISH_LABEL, true);
		finishButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		validateInput();
	}

	/**
	 * Fixed size, matching the absolute setBounds layout in createDialogArea.
	 */
	protected Point getInitialSize() {
		return new Point(549, 425);
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
		
	}
	
	
	public String getAppLocation() {
		return appLocation;
	}

}
