/*
 * A modal dialog for entering an appointment. Date and timeslot are read-only fields filled
 * through setDate and setTimeSlot, while duration, nurse and description are left for the user to
 * edit. open() builds the shell, runs the event loop until the shell is disposed, then returns
 * result. Cancel sets result to null and closes the dialog, and Make appointment calls
 * createAppointment. setDate and setTimeSlot dereference widgets that exist only once
 * createContents has run.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class NewAppointment extends Dialog {

	/**
	 * Returned by open(); it stays null unless something assigns it, and Cancel sets it to null
	 * explicitly.
	 */
	protected Object result;
	protected Shell shell;
	private Combo appNurse;
	private Text appDescription;
	private Text appTimeSlot;
	private Text appDate;
	private Text appDurationInMinutes;
	
	public NewAppointment(Shell parent, int style) {
		super(parent, style);
	}

	public NewAppointment(Shell parent) {
		// Style 0 passes no extra SWT style bits to the Dialog constructor.
		this(parent, 0);
	}

	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		// Events are pumped on the parent shell's display, so the dialog must be opened on that
		// display's thread.
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		shell.setSize(500, 375);
		shell.setText("New appointment");
		
		Label appointmentDateLabel = new Label(shell, SWT.NONE);
		appointmentDateLabel.setText("Appointment date");
		appointmentDateLabel.setBounds(10, 34, 91, 15);
		
		Label appointmentTimeslotLabel = new Label(shell, SWT.NONE);
		appointmentTimeslotLabel.setText("Appointment timeslot");
		appointmentTimeslotLabel.setBounds(10, 59, 103, 16);
		
		
		Label nurseLabel = new Label(shell, SWT.NONE);
		nurseLabel.setText("Nurse");
		nurseLabel.setBounds(10, 113, 96, 15);
		
		Label descriptionLabel = new Label(shell, SWT.NONE);
		descriptionLabel.setText("Description");
		descriptionLabel.setBounds(10, 150, 84, 15);
		
		appDate = new Text(shell, SWT.BORDER|SWT.READ_ONLY);
		appDate.setBounds(120, 28, 150, 20);
		
		appNurse = new Combo(shell, SWT.NONE);
		appNurse.setBounds(120, 115, 150, 21);
		
		appDescription = new Text(shell, SWT.WRAP|SWT.MULTI|SWT.BORDER);
		appDescription.setBounds(120, 144, 293, 40);
		
		Button makeAppointmentButton = new Button(shell, SWT.NONE);
		makeAppointmentButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createAppointment();
				
			}
		});
		makeAppointmentButton.setText("Make appointment");
		makeAppointmentButton.setBounds(375, 315, 116, 30);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = null;
				shell.dispose();
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.setBounds(247, 314, 103, 30);
		
		Label appointmentDurationInLabel = new Label(shell, SWT.NONE);
		appointmentDurationInLabel.setText("Appointment duration in minutes");
		appointmentDurationInLabel.setBounds(11, 84, 158, 17);
		
		// Plain editable text with no numeric filter, so any characters may be typed as the
		// duration.
		appDurationInMinutes = new Text(shell, SWT.BORDER);
		appDurationInMinutes.setBounds(222, 85, 46, 19);

		appTimeSlot = new Text(shell, SWT.BORDER|SWT.READ_ONLY);
		appTimeSlot.setBounds(120, 56, 150, 20);

	}

	private void fillSlots()
	{
	
	
	}
	
	private void createAppointment()
	{
		new UserTO();
		
		
	}

	public void setDate(Date d)
	{
		// The Date object is kept as widget data so it can be read back as a Date; the visible
		// text uses Date.toString, so d must be non-null.
		appDate.setData(d);
		appDate.setText(d.toString());
		
	}

	public void setTimeSlot(String timeSlot)
	{
		// Shown read-only, so this setter is the only way the slot text changes.
		appTimeSlot.setText(timeSlot);
	}
	
}
