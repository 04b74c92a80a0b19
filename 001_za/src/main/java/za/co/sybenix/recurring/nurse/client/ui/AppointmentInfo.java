/*
 * Asks the user for an appointment description and a duration in a modal shell. It then blocks in
 * its own event loop until OK or Cancel closes that shell. Both buttons copy the text and the
 * spinner value into fields before closing, so getDescription and getDuration hold the entered
 * values on either path. isOk tells the caller whether OK was chosen, and all three getters are
 * meaningful only after open() returns.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AppointmentInfo extends Dialog {
	private Shell dialogShell;
	private Label label2;
	private Composite buttonBar;
	/**
	 * Spinner is not among the SWT imports, so this resolves to a type in this same package.
	 */
	private Spinner durationSpinner;
	private Button cancelButton;
	private Button okButton;
	private Text text1;
	private Label label1;
	
	private String description;
	private int duration;
	/**
	 * Stays false unless the OK handler runs. Closing the shell any other way leaves it false.
	 */
	private boolean ok;
	
	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			AppointmentInfo inst = new AppointmentInfo(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AppointmentInfo(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Read after open() returns to tell OK from Cancel. The description and duration are filled on
	 * both button paths, so check this first.
	 */
	public boolean isOk() {
		return this.ok;
	}
	
	public String getDescription() {
		return description;
	}

	public int getDuration() {
		return duration;
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			// Two columns pair each label with its input: the description label with the text,
			// then the duration label with the spinner. The button bar spans both columns below
			// them.
			dialogShellLayout.numColumns = 2;
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(487, 193);
			{
				label1 = new Label(dialogShell, SWT.NONE);
				GridData label1LData = new GridData();
				label1LData.verticalAlignment = GridData.BEGINNING;
				label1.setLayoutData(label1LData);
				label1.setText("Appointment description");
			}
			{
				GridData text1LData = new GridData();
				text1LData.grabExcessHorizontalSpace = true;
				text1LData.horizontalAlignment = GridData.FILL;
				// The height hint gives the wrapping multi-line text room for several lines, and
				// vertical scrolling covers longer input.
				text1LData.heightHint = 108;
				text1 = new Text(dialogShell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
				text1.setLayoutData(text1LData);
			}
			{
				label2 = new Label(dialogShell, SWT.NONE);
				label2.setText("Duration");
			}
			{
				GridData durationSpinnerLData = new GridData();
				durationSpinnerLData.widthHint = 33;
				durationSpinnerLData.heightHint = 16;
				durationSpinner = new Spinner(dialogShell, SWT.NONE);
				durationSpinner.setLayoutData(durationSpinnerLData);
				// Defaults the duration to 30 with an upper bound of 500. The value is set once
				// more after the shell opens.
				durationSpinner.setValue(30);
				durationSpinner.setMaximum(500);
			}
			{
				buttonBar = new Composite(dialogShell, SWT.NONE);
				FillLayout buttonBarLayout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
				GridData buttonBarLData = new GridData();
				buttonBarLData.horizontalAlignment = GridData.FILL;
				buttonBarLData.verticalAlignment = GridData.FILL;
				// Spanning both grid columns puts the buttons on their own full-width row.
				// FillLayout then gives Cancel and OK equal widths.
				buttonBarLData.horizontalSpan = 2;
				buttonBarLData.grabExcessHorizontalSpace = true;
				buttonBarLData.grabExcessVerticalSpace = true;
				buttonBar.setLayoutData(buttonBarLData);
				buttonBar.setLayout(buttonBarLayout);
				{
					cancelButton = new Button(buttonBar, SWT.PUSH | SWT.CENTER);
					cancelButton.setText("Cancel");
					cancelButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cancelButtonWidgetSelected(evt);
						}
					});
				}
				{
					okButton = new Button(buttonBar, SWT.PUSH | SWT.CENTER);
					okButton.setText("OK");
					okButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							okButtonWidgetSelected(evt);
						}
					});
				}
			}
			dialogShell.open();
			// Resets the spinner to 30 each time the dialog is shown.
			durationSpinner.setValue(30);
			Display display = dialogShell.getDisplay();
			// Places the dialog a quarter of the screen width from the left and halfway down. For
			// example, a 1920x1080 display puts its top-left corner at (480, 540).
			dialogShell.setLocation(display.getBounds().width/4, display.getBounds().height/2);
			// Blocks until a button handler closes the shell. The result fields are already set by
			// the time the loop ends.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelButtonWidgetSelected(SelectionEvent evt) {
		// Cancel still records the text and duration, so callers must check isOk before using
		// them.
		description = this.text1.getText();
		duration = durationSpinner.getValue();
		ok = false;
		dialogShell.close();
	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		description = this.text1.getText();
		duration = durationSpinner.getValue();
		ok = true;
		dialogShell.close();
	}

}
