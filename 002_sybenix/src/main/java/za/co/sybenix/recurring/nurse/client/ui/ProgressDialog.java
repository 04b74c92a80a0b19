/*
 * Small fixed-size notice window with the heading "Appointment sent to server", a message line
 * supplied by the caller and an OK button that closes it. open() builds the shell, places it near
 * the screen centre and blocks in an event loop until the window is closed.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class ProgressDialog extends Dialog {

	private Shell dialogShell;

	private Button okButton;

	private Label headingLabel;

	private Label messageLabel;

	private String message = "";

	/**
	* Auto-generated main method
	*/
	public static void main(String[] args) {
		// Runs the dialog on its own with an empty message.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ProgressDialog inst = new ProgressDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ProgressDialog(Shell parent, int style) {
		super(parent, style);	
	}

	/**
	 * Must be called before open(), which reads the message only once, when it sets the label.
	 */
	public void setMessage(String message){
		this.message =message;
	}
		
	public void open() {
		// Any exception while building or running the window is printed, and open() then returns
		// normally.
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM);
			// There is no layout manager, so every widget sits where its setBounds values put it.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(514, 140);
			dialogShell.setText("Fastlane MedPerson");
			
			{
				okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				okButton.setText("OK");
				okButton.setBounds(212, 67, 78, 27);
				okButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						okButtonWidgetSelected(evt);
					}
				});
			}
			{
								
				messageLabel = new Label(dialogShell, SWT.NONE);
				TNLogger.debug("Message is: "+ message);
				messageLabel.setText(message);				
				messageLabel.setBounds(7, 28, 487, 21);
				messageLabel.setBackground(SWTResourceManager.getColor(255,
						255, 225));
				messageLabel.setAlignment(SWT.LEFT);
				messageLabel.setFont(SWTResourceManager.getFont("Tahoma", 10, 0,
						false, false));
			}
			{
				headingLabel = new Label(dialogShell, SWT.NONE);
				headingLabel
						.setText("Appointment sent to server");
				headingLabel.setBounds(7, 7, 238, 14);
				headingLabel.setFont(SWTResourceManager.getFont("Tahoma", 8, 1,
						false, false));
			}
			// Top-left corner is half the client area minus 130 across and minus 50 down; for
			// example a 1280 by 800 area gives 510, 350.
			dialogShell.setLocation(Display.getDefault().getClientArea().width
					/ 2 - 130, Display.getDefault().getClientArea().height / 2
					- 50);
			// Gives OK the keyboard focus so the keyboard can dismiss the window at once.
			okButton.setFocus();
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			// Returns only after the OK handler or the window trim disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		dialogShell.close();
	}
}
