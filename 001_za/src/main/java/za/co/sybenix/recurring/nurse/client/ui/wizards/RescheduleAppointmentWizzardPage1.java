/*
 * Provides the first reschedule page, a dialog with a calendar where the user picks a new date.
 * Each date change runs validateInput, which stores the date and enables Next only when the date
 * is not earlier than a cutoff in the current day. Either button closes the dialog with its id,
 * and the wizard reads the id and getSelectedDate.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.ui.SWTCalendar;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarEvent;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarListener;

public class RescheduleAppointmentWizzardPage1 extends TitleAreaDialog {
	
	private static final Logger LOG = Logger.getLogger(BookAppointmentWizardPage1.class);

	private SWTCalendar calendar;
	/**
	 * Starts as the current moment, so pressing Next before touching the calendar returns now.
	 */
	private Calendar selectedDate = Calendar.getInstance();;
	private Button nextButton;

	public Calendar getSelectedDate() {
		return selectedDate;
	}	
		
	public RescheduleAppointmentWizzardPage1(Shell parentShell) {
		super(parentShell);		
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));		

		Label selectPreferredDateLabel = new Label(container, SWT.NONE);
		selectPreferredDateLabel.setBounds(5, 5, 150, 15);
		selectPreferredDateLabel.setText("Select preferred date");

		calendar = new SWTCalendar(container, SWT.NONE);
		calendar.addSWTCalendarListener(new SWTCalendarListener() {
			public void dateChanged(SWTCalendarEvent e) {
				validateInput();
			}
		});
		calendar.setBounds(45, 38, 180, 150);
		
		setTitle("Reschedule appointment");
		setMessage("Please select a new date");
		return area;
	}
	

	private boolean validateInput() {
		// Calendar.HOUR is the 12-hour field, so the cutoff is 00:00 in the morning and 12:00 in
		// the afternoon. Milliseconds are not cleared.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR, 0);
		if (cal.getTimeInMillis() <=calendar.getCalendar().getTimeInMillis()) {
			setErrorMessage(null);
			// The date is stored only when it passes the check, so a rejected pick keeps the last
			// accepted date.
			selectedDate = calendar.getCalendar();
			nextButton.setEnabled(true);
			return true;
		}
		else {
			setErrorMessage("Date selected must be in the future");
			nextButton.setEnabled(false);
		}

		return false;
	}
	
	/**
	 * Every button, Next or Cancel, closes the dialog and leaves its id as the return code.
	 */
	protected void buttonPressed(int buttonId) {
		setReturnCode(buttonId);
		close();
}
	/**
	 * Overridden to show 'Next' and 'Cancel' buttons
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Next is the default button and starts enabled, because validateInput runs only after a
		// date change.
		nextButton = createButton(parent, IDialogConstants.NEXT_ID,	IDialogConstants.NEXT_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Fixed size for the absolute layout of the label and calendar.
	 */
	protected Point getInitialSize() {
		return new Point(279, 333);
	}	
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
	}
	
}
