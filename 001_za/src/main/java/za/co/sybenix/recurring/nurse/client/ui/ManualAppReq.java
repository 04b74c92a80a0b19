/*
 * Provides an Eclipse workbench view for entering an appointment request by hand: four text fields
 * and a Create button inside a scrolled composite. Pressing Create runs validateValues(), which
 * shows a warning and stops when the client number or policy number is blank. Otherwise the field
 * texts and the current time go to AppReqServiceManager.createAppReq(). A non-null result shows a
 * success box and empties the form through clearFields(); a null result shows an error box and
 * keeps the input so it can be corrected.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class ManualAppReq extends ViewPart {
	private Text clientNumInputField;
	private Text businessSourceInputField;
	private Text polNumInputField;
	private Text polAlphaInputField;

	/**
	 * Identifier the workbench uses to find or open this view; it equals the class's fully
	 * qualified name.
	 */
	public static final String ID = "za.co.sybenix.recurring.nurse.client.ui.ManualAppReq";

	public ManualAppReq() {
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());

		// The inner composite has a fixed 465x325 size that is never recomputed, so scroll bars
		// appear once the view is smaller than that.
		ScrolledComposite scrolledComposite = new ScrolledComposite(container,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLocation(0, 0);
		composite.setSize(465, 325);
		scrolledComposite.setContent(composite);

		final Button createButton = new Button(composite, SWT.NONE);
		createButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// validateValues() shows its own warning, so a false result just ends the click
				// handler.
				if (validateValues()) {
					// The request date is the current time in epoch milliseconds. The fields are
					// passed in policy alpha, policy number, client number, business source order,
					// followed by an empty string.
					long date = Calendar.getInstance().getTimeInMillis();
					ClientSecurityManager.getInstance().getUser();
					AppDetailTO to = AppReqServiceManager.getInstance()
							.createAppReq(
									polAlphaInputField.getText(),
									polNumInputField.getText(),
									clientNumInputField.getText(), date,
									businessSourceInputField.getText(), "");

					if (to != null) {
						// Both result boxes are parented to the active workbench window's shell.
						MessageBox messageBox = new MessageBox(PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox
								.setMessage("The AppReq has been created successfully.");
						messageBox.setText("Message");
						messageBox.open();

						clearFields();
					} else {
						MessageBox messageBox = new MessageBox(PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage("The AppReq could not be created.");
						messageBox.setText("Message");
						messageBox.open();
					}
				}
			}
		});
		createButton.setText("Create");
		createButton.setBounds(163, 238, 177, 25);

		polAlphaInputField = new Text(composite, SWT.BORDER);
		polAlphaInputField.setBounds(199, 58, 235, 25);

		polNumInputField = new Text(composite, SWT.BORDER);
		polNumInputField.setBounds(199, 94, 235, 25);

		businessSourceInputField = new Text(composite, SWT.BORDER);
		businessSourceInputField.setBounds(199, 164, 235, 25);

		clientNumInputField = new Text(composite, SWT.BORDER);
		clientNumInputField.setBounds(199, 130, 235, 25);
		// Tab order follows the on-screen top-to-bottom order, not creation order: the client
		// number field is created last but sits above business source.
		composite.setTabList(new Control[] { polAlphaInputField,
				polNumInputField, clientNumInputField, businessSourceInputField,
				createButton });

		final Label policyNumAlphaLabel = new Label(composite, SWT.NONE);
		policyNumAlphaLabel.setText("Policy Number Alpha  :");
		policyNumAlphaLabel.setBounds(54, 63, 110, 15);

		final Label policyNumberLabel = new Label(composite, SWT.NONE);
		policyNumberLabel.setText("*Policy Number :");
		policyNumberLabel.setBounds(54, 99, 80, 15);

		final Label businessSourceLabel = new Label(composite, SWT.NONE);
		businessSourceLabel.setText("Business Source :");
		businessSourceLabel.setBounds(54, 169, 85, 15);

		final Label clientNumberLabel = new Label(composite, SWT.NONE);
		clientNumberLabel.setText("*Client Number :");
		clientNumberLabel.setBounds(54, 135, 80, 15);
		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Empties all four fields; called after a successful create so the form is ready for the next
	 * request.
	 */
	public void clearFields() {

		clientNumInputField.setText("");
		polAlphaInputField.setText("");
		polNumInputField.setText("");
		businessSourceInputField.setText("");
	}

	/**
	 * Checks the client number before the policy number and reports only the first blank one. For
	 * example, both blank gives "Client Number cannot be empty". Policy alpha and business source
	 * may be blank. Returns true only when no message was set.
	 */
	private boolean validateValues() {
		String message = "";

		if (Util.isEmpty(this.clientNumInputField.getText())) {
			message = "Client Number cannot be empty";
		} else {
			if (Util.isEmpty(this.polNumInputField.getText())) {
				message = "Policy Number cannot be empty";
			}

		}

		if (!Util.isEmpty(message)) {
			MessageBox messageBox = new MessageBox(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING
					| SWT.OK);
			messageBox.setMessage(message);
			messageBox.setText("Message");
			messageBox.open();
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Parses the string with the pattern below and returns epoch milliseconds; text that does not
	 * match throws ParseException to the caller.
	 */
	private long convertDateToLong(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd hh:mm");
		Date d = sdf.parse(date);
		return d.getTime();
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		// Only fetches the toolbar manager and adds nothing to it; getViewSite() is available here
		// because the workbench initialises the view before calling createPartControl.
		getViewSite().getActionBars().getToolBarManager();
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * Required by ViewPart; no control is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}
}
