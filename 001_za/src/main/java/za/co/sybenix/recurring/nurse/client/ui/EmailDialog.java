/*
 * Presents a modal form for composing and sending one e-mail, with From, To, Subject and body
 * fields. The constructor used picks where the content comes from: either an appointment record,
 * whose policy and client details are formatted into the subject and body, or a ready-made subject
 * and message. open builds the widgets, shows the shell, fills the fields through loadMail and
 * blocks until the shell is closed. The From and To addresses are read from, and written back to,
 * the "emailfrom" and "emailto" keys of the default-scope preference node "TNPlugin", so the last
 * addresses used carry over to the next dialog. The "+" buttons open an address list whose chosen
 * entry is written into the matching field, and Send hands the four fields to the shared
 * EmailClient.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;

/**
 * This class represent an e-mail editor like dialog
 */
public class EmailDialog extends Dialog {

	private Shell dialogShell;
	// appointment whose details are put into the e-mail
	private AppDetailTO appreq;
	private Button cmdCancel;
	private Button cmdSend;
	private Composite cmdArea;
	EFormTO[] eforms;
	private Button cmdAddress2;
	private Button cmdAddress1;
	private Text txtBody;
	private Text txtSubject;
	private Label label3;
	private Text txtTo;
	private Label label2;
	private Text txtFrom;
	private Label label1;
	private Composite txtArea;
	private Composite headerArea;
	
	// Message body and subject used when no appointment is given
	private String msg = null;
	private String subject = null;
	/**
	 * Set to false each time open runs and set to true only by the Cancel button. Sending, or
	 * closing the window from its title bar, leaves it false.
	 */
	private boolean cancelEmail;

	/**
	 * @return whether the cancel e-mail button has been pressed
	 */
	public boolean isCancelEmail() {
		return cancelEmail;
	}

	private IEclipsePreferences defaults; /*
									 * preference store holding the default
									 * from and to addresses
									 */
	

	public EmailDialog(Shell parent, int style) {
		super(parent, style);
		appreq = null;
		defaults = new DefaultScope().getNode("TNPlugin");
	}

	// create an e-mail dialog from an appointment request
	public EmailDialog(Shell parent, int style, AppDetailTO appreq)
			throws TimedRunException {
		super(parent, style);
		// With an appointment set, loadMail ignores subject and msg and builds both of them from
		// this record.
		this.appreq = appreq;
		defaults = new DefaultScope().getNode("TNPlugin");
	}

	// create an e-mail dialog from message body and subject
	public EmailDialog(Shell parent, int style, String subject, String msg)
			throws TimedRunException {
		super(parent, style);
		this.subject = subject;
		this.msg = msg;
		defaults = new DefaultScope().getNode("TNPlugin");
	}

	/**
	 * Shows the dialog and blocks until it is closed.
	 */

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			dialogShell.setLayout(new GridLayout());
			dialogShell.layout();
			dialogShell.pack();
			// This fixed size is applied after pack. The body area grabs the extra space, so the
			// text box takes most of the 859 by 561 window.
			dialogShell.setSize(859, 561);
			dialogShell.setText("Send To Medical Worker Email Input Screen");
			{
				headerArea = new Composite(dialogShell, SWT.NONE);
				GridLayout headerAreaLayout = new GridLayout();
				// Each row has three columns: a label, a text field, and a "+" button. The Subject
				// row has no button, so its third cell stays empty.
				headerAreaLayout.numColumns = 3;
				GridData headerAreaLData = new GridData();
				headerAreaLData.grabExcessHorizontalSpace = true;
				headerAreaLData.horizontalAlignment = GridData.FILL;
				headerArea.setLayoutData(headerAreaLData);
				headerArea.setLayout(headerAreaLayout);
				{
					label1 = new Label(headerArea, SWT.NONE);
					label1.setText("From:");
				}
				{
					GridData txtFromLData = new GridData();
					txtFromLData.grabExcessHorizontalSpace = true;
					txtFromLData.verticalAlignment = GridData.FILL;
					txtFromLData.horizontalAlignment = GridData.FILL;
					txtFrom = new Text(headerArea, SWT.BORDER);
					txtFrom.setLayoutData(txtFromLData);
				}
				{
					cmdAddress1 = new Button(headerArea, SWT.PUSH | SWT.CENTER);
					cmdAddress1.setText("+");
					cmdAddress1.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							// The handler ignores its event argument, so null is passed. Selection
							// fires for both mouse and keyboard activation.
							cmdAddress1MouseUp(null);
						}
					});
				}
				{
					label2 = new Label(headerArea, SWT.NONE);
					label2.setText("To:");
				}
				{
					txtTo = new Text(headerArea, SWT.BORDER);
					GridData text1LData = new GridData();
					text1LData.verticalAlignment = GridData.FILL;
					text1LData.horizontalAlignment = GridData.FILL;
					text1LData.grabExcessHorizontalSpace = true;
					txtTo.setLayoutData(text1LData);
				}
				{
					cmdAddress2 = new Button(headerArea, SWT.PUSH | SWT.CENTER);
					cmdAddress2.setText("+");
					cmdAddress2.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdAddress2MouseUp(null);
						}
					});
				}
				{
					label3 = new Label(headerArea, SWT.NONE);
					label3.setText("Subject:");
				}
				{
					txtSubject = new Text(headerArea, SWT.BORDER);
					GridData text1LData1 = new GridData();
					text1LData1.verticalAlignment = GridData.FILL;
					text1LData1.horizontalAlignment = GridData.FILL;
					text1LData1.grabExcessHorizontalSpace = true;
					txtSubject.setLayoutData(text1LData1);
				}
			}
			{
				txtArea = new Composite(dialogShell, SWT.NONE);
				GridLayout txtAreaLayout = new GridLayout();
				txtAreaLayout.makeColumnsEqualWidth = true;
				txtArea.setLayout(txtAreaLayout);
				GridData txtAreaLData = new GridData();
				txtAreaLData.verticalAlignment = GridData.FILL;
				txtAreaLData.horizontalAlignment = GridData.FILL;
				txtAreaLData.grabExcessHorizontalSpace = true;
				txtAreaLData.grabExcessVerticalSpace = true;
				txtArea.setLayoutData(txtAreaLData);
				{
					txtBody = new Text(txtArea, SWT.BORDER | SWT.WRAP
							| SWT.V_SCROLL | SWT.MULTI);
					GridData text1LData2 = new GridData();
					text1LData2.verticalAlignment = GridData.FILL;
					text1LData2.horizontalAlignment = GridData.FILL;
					text1LData2.grabExcessHorizontalSpace = true;
					text1LData2.grabExcessVerticalSpace = true;
					txtBody.setLayoutData(text1LData2);
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.makeColumnsEqualWidth = true;
				cmdAreaLayout.numColumns = 2;
				cmdArea.setLayout(cmdAreaLayout);
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				{
					cmdSend = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdSend.setText("Send");
					GridData cmdSendLData = new GridData();
					cmdSendLData.horizontalAlignment = GridData.END;
					cmdSendLData.heightHint = 31;
					cmdSendLData.widthHint = 73;
					cmdSend.setLayoutData(cmdSendLData);
					cmdSend.setSelection(true);
					cmdSend.setFont(SWTResourceManager.getFont("Tahoma", 8,
							1, false, false));
					cmdSend.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdSendWidgetSelected(evt);
						}
					});
				}
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCancelLData = new GridData();
					cmdCancelLData.horizontalAlignment = GridData.END;
					cmdCancelLData.heightHint = 31;
					cmdCancelLData.widthHint = 73;
					cmdCancel.setLayoutData(cmdCancelLData);
					cmdCancel.setText("Cancel");
					cmdCancel.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdCancelWidgetSelected(evt);
						}
					});
				}
			}

			// Reset before the shell opens, so a reused dialog does not report an earlier cancel.
			cancelEmail = false;
			dialogShell.open();
			loadMail();

			Display display = dialogShell.getDisplay();
			// Blocks until a send succeeds, Cancel is pressed or the window is closed; only after
			// that is isCancelEmail meaningful.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMail() {

		// load data from default storage
		String fr = defaults.get("emailfrom", "");
		String to = defaults.get("emailto", "");

		// put data into text fields
		txtFrom.setText(fr);
		txtTo.setText(to);

		// Without an appointment, the subject and body passed to the constructor are used
		// unchanged.
		if (appreq == null) {
			// just load the message passed in
			txtBody.setText(msg);
			txtSubject.setText(subject);
			return;
		}


		// For example, policy number P123 gives the subject "Policy: P123" and a body whose header
		// ends with the line "Policy number: P123".
		txtSubject.setText("Policy: " + appreq.getPolicyNo());
		PersonTO pers = appreq.getContactPerson();

		StringBuffer sb = new StringBuffer();
		sb.append("-----------------------------------------------------\n")
				.append("Appointment details: \n")
				.append("\n")
				.append("Policy number: " + appreq.getPolicyNo() + "\n");

		// Without a contact person, the body ends with a note line and contains no client details.
		if (pers == null) {
			sb.append("Unknown contact person");
			txtBody.setText(sb.toString());
			return;
		}

		ContactDetailsTO cont = pers.getContactDetails();
		// The contact details object is only checked for presence; none of its values are put into
		// the body.
		if (cont == null) {
			sb.append("No contact details for appointment");
			txtBody.setText(sb.toString());
			return;
		}

		// One line per item, with no newline after the last. For example, title Mr, first name A
		// and surname B give the line "Client: Mr A B".
		sb.append("Client number: " + pers.getClientNumber() + "\n")
				.append("Client: " + pers.getTitle() + " "
						+ pers.getFirstName() + " " + pers.getSurname() + "\n")
				.append("Branch: " + appreq.getBranch() + "\n")
				.append("Id number: " + pers.getIdNumber());

		txtBody.setText(sb.toString());
	}

	public AppDetailTO getAppreq() {
		return appreq;
	}

	public void setAppreq(AppDetailTO appreq) {
		this.appreq = appreq;
	}

	private void cmdAddress1MouseUp(MouseEvent evt) {
		// Each press creates a new address list owned by this dialog's shell.
		AddressList al = new AddressList(dialogShell, SWT.NONE);

		// add an observer to update the from field with the selected item
		al.eventBroker.addFormalObserver(new EventObserver() {

			@Override
			public void notifyFormal(Object o) {
				// Nulls, and objects that are not address entries, are ignored and leave the field
				// unchanged.
				if (o == null)
					return;

				if (o instanceof AddressBookEntry) {
					AddressBookEntry abe = (AddressBookEntry) o;
					// Replaces the whole From text with "name<email>", with no space before the
					// angle bracket.
					txtFrom.setText(abe.getName() + "<" + abe.getEmail() + ">");
				}
			}

		});

		al.open();
	}

	private void cmdAddress2MouseUp(MouseEvent evt) {
		// Works the same way as the From button, but the chosen entry replaces the To field.
		AddressList al = new AddressList(dialogShell, SWT.NONE);

		// add an observer to update the to field with the selected item
		al.eventBroker.addFormalObserver(new EventObserver() {

			@Override
			public void notifyFormal(Object o) {
				if (o == null)
					return;

				if (o instanceof AddressBookEntry) {
					AddressBookEntry abe = (AddressBookEntry) o;
					txtTo.setText(abe.getName() + "<" + abe.getEmail() + ">");
				}
			}

		});

		al.open();
	}

	// called when the send button is pressed
	private void cmdSendWidgetSelected(SelectionEvent evt) {
		// check that required fields has been filled in
		if (txtTo.getText().length() < 1) {

			// Only empty text is rejected; a value made of spaces passes. The dialog stays open so
			// the user can fill the field in.
			new ErrMessage().showUserDefinedMessage("`To' field is required");
			return;
		}
		
        // Storing the addresses in the preference node is what prefills them the next time
        // loadMail runs.
        IEclipsePreferences defaults = new DefaultScope().getNode("TNPlugin");
        defaults.put("emailto", txtTo.getText());

		if (txtFrom.getText().length() < 1) {
			new ErrMessage().showUserDefinedMessage("`From' field is required");
			return;
		}

        defaults.put("emailfrom", txtFrom.getText());

		try {
			// Sends through the shared EmailClient instance, with the last argument passed as
			// null.
			EmailClient ec = EmailClient.getInstance();
			ec.sendMail(txtFrom.getText(), txtTo.getText(), txtSubject
					.getText(), txtBody.getText(), null);
			MessageDialog
					.openInformation(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"E-mail appointment details",
							"The email has been successfully submitted to the server.");
		} catch (Exception e) {
			// Any exception from sending is reported, and the method returns without closing, so
			// the user can keep the text and retry or cancel.
			MessageDialog.openError(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					"E-mail appointment details",
					"Error submitting the email, please contact Fastlane support");
			return;
		}

		// Closing the shell ends the event loop in open, and cancelEmail stays false.
		dialogShell.close();
	}

	/**
	 * Gets the date in a '''yyyy-MM-dd HH:mm''' format when the
     * diarize date should be.
	 * @return the diarize date
	 */
	private String getDiarizeDate() {
		// For example, a call at 15:30 on a Monday yields Wednesday 08:00. Seconds are not reset,
		// but the pattern drops them, and Calendar.add handles month and year rollover.
		Calendar now = Calendar.getInstance();

		// set the time to be 08:00, two days from now
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.HOUR_OF_DAY, 8);
		now.add(Calendar.DATE, 2);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String targetDate = sdf.format(new Date(now.getTimeInMillis()));
		return targetDate;
	}

	// called when the cancel button is pressed
	private void cmdCancelWidgetSelected(SelectionEvent evt) {
		// The flag is set before closing so the caller can read it once open returns.
		cancelEmail = true;
		dialogShell.close();
	}
}
