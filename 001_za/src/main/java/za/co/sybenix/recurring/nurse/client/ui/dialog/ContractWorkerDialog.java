/*
 * Collects a contract-worker action for a case. It offers radio choices under headings, drop-downs
 * of third-party companies and contract nurses, a booking date and time, and free text.
 * createDialogArea builds the widgets once. Later, getComboResult finds the selection by walking
 * the container's children in creation order. getFullComment turns that selection into one line of
 * text, and okPressed checks the text before passing the chosen CloseType, the text and
 * getCalendar's value to the Callback. Selection listeners call validate to keep the OK button and
 * error message in step with the booking date.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.DCUtils;

public class ContractWorkerDialog extends TitleAreaDialog {
	private Composite container;
	private Text comment;
	private Callback callback;
	private DateTime date;
	private DateTime time;
	
	/**
	 * The static block fills both lists once, when the class is first initialised, and every
	 * dialog instance shares them; each entry becomes one item of the matching drop-down.
	 */
	private static String[] thirdPartyCompanies;
	private static String[] contractNurses;
	
	static {
		UserServiceManager userService= new UserServiceManager();
		thirdPartyCompanies= userService.getThirdPartyCompanies();
		contractNurses= userService.getContractNurses();
	}
	
	/**
	 * Headings and choices share this enum. createHeading and createRadio store the constant as
	 * widget data and show its description, so the description ends up in the generated comment
	 * and the selected radio's constant is what the callback receives.
	 */
	public enum CloseType {
		CASE_SENT("Case sent to"),
			CASE_SENT_THIRD_PARTY("Third Party Nursing Company"),
			CASE_SENT_NURSE("Contract Nurse"),
			
		AWAITING_FEEDBACK("Await nurse feedback"),
			AWAITING_FEEDBACK_EMAILED("Emailed nurse for feedback"),
			AWAITING_FEEDBACK_PHONED("Phoned nurse for feedback"),
			
		NURSE_FEEDBACK("Nurse Feedback"),
			NURSE_FEEDBACK_CLIENT("Nurse cannot get hold of client, will try again"),
			NURSE_FEEDBACK_NUMBER("Number does not connect, please confirm"),
			NURSE_FEEDBACK_DELCINED("Client declined appointment"),
			NURSE_FEEDBACK_BOOKED("Appointment booked"),
			
		APPOINTMENT_FEEDBACK("Appointment Feedback"),
			APPOINTMENT_FEEDBACK_AWAIT_MEDS("Appointment kept - await meds"),
			APPOINTMENT_FEEDBACK_MEDS_RECEIVED("Appointment kept - meds received, await bloods"),
			APPOINTMENT_FEEDBACK_RESCHEDULE("Appointment unkept - reschedule"),
			APPOINTMENT_FEEDBACK_CLOSED("Appointment unkept - closed"),
			
		FINALISED("Case Finalised"),
			FINALISED_RECEIVED("All requirements received");
		
		
		private final String description;
		
		CloseType(String description) {
			this.description= description;
		}		
	}
	
	/**
	 * Returning true from run closes the dialog; returning false leaves it open with the input
	 * kept.
	 */
	public static abstract class Callback {
		public abstract boolean run(ContractWorkerDialog.CloseType closeType, String fullComment, Calendar cal);
	}	
	
	public ContractWorkerDialog(Shell parentShell, Callback callback) {
		super(parentShell);
		this.callback= callback;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area= (Composite) super.createDialogArea(parent);
		
		container= new Composite(area, SWT.NONE);
		// With three columns, a spanning heading or radio fills a row. A non-spanning radio shares
		// its row with a two-column drop-down, or with the date and time pickers.
		GridLayout layout= new GridLayout(3, false);
		layout.marginWidth= 10;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// So we don't get auto focus
		Button removeDefaultFocus= new Button(container, SWT.RADIO);
		GridData gridData= new GridData();
		gridData.heightHint= 1;
		gridData.horizontalSpan= 10;
		removeDefaultFocus.setLayoutData(gridData);
		
		// Creation order matters. getComboResult treats the last Label before a selected radio as
		// its heading, and the next Combo after a "Case sent to" radio as its drop-down.
		// Separators are Labels too, so none may sit between a heading and its radios.
		createHeading(CloseType.CASE_SENT);
		createRadio(CloseType.CASE_SENT_THIRD_PARTY, false);
		
		Combo companies= new Combo(container, SWT.READ_ONLY);
		for (String thirdPartyCompany : thirdPartyCompanies) companies.add(thirdPartyCompany);
		companies.setLayoutData(new GridData(SWT.NONE, SWT.NONE, true, false, 2, 1));
		
		createRadio(CloseType.CASE_SENT_NURSE, false);
		Combo nurses= new Combo(container, SWT.READ_ONLY);
		for (String contractNurse : contractNurses) nurses.add(contractNurse);
		nurses.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 2, 1));
		
		createSeperator();

		
		createHeading(CloseType.AWAITING_FEEDBACK);
		createRadio(CloseType.AWAITING_FEEDBACK_EMAILED);
		createRadio(CloseType.AWAITING_FEEDBACK_PHONED);

		createSeperator();

		
		createHeading(CloseType.NURSE_FEEDBACK);
		createRadio(CloseType.NURSE_FEEDBACK_CLIENT);
		createRadio(CloseType.NURSE_FEEDBACK_NUMBER);
		createRadio(CloseType.NURSE_FEEDBACK_DELCINED);
		createRadio(CloseType.NURSE_FEEDBACK_BOOKED, false);
		
		date= new DateTime(container, SWT.DROP_DOWN | SWT.DATE);
		date.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
		time= new  DateTime(container,  SWT.TIME | SWT.SHORT );
		time.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
		
		createSeperator();
		
		
		createHeading(CloseType.APPOINTMENT_FEEDBACK);
		createRadio(CloseType.APPOINTMENT_FEEDBACK_AWAIT_MEDS);
		createRadio(CloseType.APPOINTMENT_FEEDBACK_MEDS_RECEIVED);
		createRadio(CloseType.APPOINTMENT_FEEDBACK_RESCHEDULE);
		createRadio(CloseType.APPOINTMENT_FEEDBACK_CLOSED);
		
		createSeperator();
		
		
		createHeading(CloseType.FINALISED);
		createRadio(CloseType.FINALISED_RECEIVED);
		

		createSeperator();
		createSeperator();
		
		// The box stays disabled until any radio is chosen and is never disabled again; once
		// enabled, its text is appended to the generated comment.
		comment= new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		comment.setEnabled(false);
		comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		return(area);
	}
		
	private void createHeading(CloseType closeType) {
		Label label= new Label(container, SWT.NONE);
		label.setData(closeType);
		label.setText(closeType.description);
		label.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));
		label.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 3, 1));
	}

	private void createRadio(final CloseType closeType) {
		createRadio(closeType, true);
	}
	
	/**
	 * With span false the radio takes one column, leaving the rest of the row for the controls
	 * created next.
	 */
	private void createRadio(final CloseType closeType, boolean span) {
		Button choice= new Button(container, SWT.RADIO);
		choice.setData(closeType);
		choice.setText(closeType.description);
		choice.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comment.setEnabled(true);
				validate();
			}
		});
		if (span) choice.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 3, 1));
	}
	
	private void createSeperator() {
		new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
	}	
	
	/**
	 * OK is blocked only while "Appointment booked" is selected and the picked date and time are
	 * not strictly later than now. For example, 14:30 picked at 14:30:20 is rejected because
	 * getCalendar drops seconds. Every other case re-enables OK and clears the error.
	 */
	private void validate() {
		Button okButton= getButton(IDialogConstants.OK_ID);
		ComboResult comboResult= getComboResult();
		if (comboResult.choice != null && comboResult.choice.getData() == CloseType.NURSE_FEEDBACK_BOOKED && !getCalendar().after(Calendar.getInstance())) {
			okButton.setEnabled(false);
			setErrorMessage("Date selected must be in the future");
		} 
		else {
			okButton.setEnabled(true);
			setErrorMessage(null);
		}
	}
	
	private Calendar getCalendar() {
		Calendar result= Calendar.getInstance();
		// Clearing first zeroes seconds and milliseconds, so 14:30 becomes 14:30:00.000 on the
		// picked day. DateTime months are zero-based like Calendar.MONTH, so no adjustment is
		// needed.
		result.clear();
		result.set(Calendar.YEAR, date.getYear());
		result.set(Calendar.MONTH, date.getMonth());
		result.set(Calendar.DATE,  date.getDay());
		result.set(Calendar.HOUR_OF_DAY, time.getHours());
		result.set(Calendar.MINUTE, time.getMinutes());
		return result;
	}

	@Override
	public void create() {
		super.create();
		setTitle("Contract Workers");
		setMessage("Please enter A-code comments");
		
		Shell shell= getShell();
		shell.setText("Fastlane DC");
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		
		// Wide enough for the time beside the date of "Appointment booked" (GTK's date drop-down
		// is about 210 px wide).
		int width= 600;
		int height= 750;
		Rectangle bounds= Display.getCurrent().getPrimaryMonitor().getBounds();

		// Centres the shell on the primary monitor. On 1920x1080 it is placed at (660, 165).
		shell.setBounds(bounds.x + ((bounds.width - width) / 2), bounds.y + ((bounds.height - height) / 2), width, height);
		
	}

	private class ComboResult {
		private Label heading;
		private Button choice;
		private Combo dropdown;
		public ComboResult(Label heading, Button choice, Combo dropdown) {
			this.heading= heading;
			this.choice= choice;
			this.dropdown= dropdown;
		}
	}

	/**
	 * SWT keeps radios with one parent mutually exclusive, so at most one choice is found. A
	 * selected radio ends the walk at once, unless its heading is "Case sent to"; then the walk
	 * goes on to the next Combo. For example, selecting "Contract Nurse" yields that heading, that
	 * radio and the nurses Combo.
	 */
	private ComboResult getComboResult() {
		Label heading= null;
		Button choice= null;
		Combo dropdown= null;
		for (Control control : container.getChildren()) {
			if (control instanceof Label) heading= (Label)control;
			
			if (control instanceof Button) {
				Button radio= (Button)control;
				if (radio.getSelection()) {
					choice= radio;
					if (heading == null || (heading != null && heading.getData() != CloseType.CASE_SENT)) break;
				}
			}
			
			if (choice != null && control instanceof Combo) {
				dropdown= (Combo)control;
				break;
			}
		}
		return new ComboResult(heading, choice, dropdown);
	}
	
	/**
	 * Builds "heading: choice [drop-down] for yyyy-MM-dd HH:mm. free text". The bracket part
	 * appears only when a drop-down was found, and the date only for "Appointment booked". With no
	 * heading or no choice, nothing is appended.
	 */
	private String getFullComment(ComboResult comboResult) {
		StringBuilder result= new StringBuilder();
		
		if (comboResult.heading != null && comboResult.choice != null) {
			result.append(comboResult.heading.getText());
			result.append(": ");
			result.append(comboResult.choice.getText().replace("...", ""));
			
			if (comboResult.dropdown != null) {
				result.append(" [");
				result.append(comboResult.dropdown.getText());
				result.append("]");
			}
			
			if (comboResult.choice.getData() == CloseType.NURSE_FEEDBACK_BOOKED) {
				result.append(" for ");
				result.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(getCalendar().getTime()));
			}
			
			result.append(".");
			
			if (comment.isEnabled()) {
				result.append(" ");
				result.append(comment.getText().replace("\r", ""));
			}
			result.append("\n");
		}
		// trim removes the trailing newline, and the space left when the free text is empty.
		return DCUtils.windows1252ToIso8859(result.toString().trim());
	}
	
	@Override
	protected void okPressed() {
		// The checks run in this order: no action, then an empty case-sent drop-down, then length.
		// Each failure opens an ErrorDialog and keeps this dialog open.
		ComboResult comboResult= getComboResult();
		String fullComment= getFullComment(comboResult);
		
		if (fullComment.isEmpty()) {
			Dialog dialog= new ErrorDialog(getShell(), "Please select an action.");
			dialog.open();
		} 
		else if (comboResult.dropdown != null && comboResult.dropdown.getText().isEmpty()) {
			Dialog dialog= new ErrorDialog(getShell(), "Please select a choice from the drop-down.");
			dialog.open();
		} 
		else {
			// For example, a 742-character comment gives an excess of 42, and the error shows the
			// full text so the user can shorten it.
			int excess= fullComment.length() - 700;
			if (excess > 0) {
				String errorMessage= new StringBuilder("Maximum comment limit exceeded by [").
						append(excess).
						append("] characters.\nPlease shorten the comment. Full generated comment below::\n\n").
						append(fullComment).
						toString();
				Dialog dialog= new ErrorDialog(getShell(), errorMessage);
				dialog.open();
			} else {
				// choice is set here, because getFullComment appends text only when a choice was
				// found.
				CloseType closeType= (CloseType)comboResult.choice.getData();
				if (callback.run(closeType, fullComment,  getCalendar())) super.okPressed();
			}
		}
	}
}
