/*
 * Shows a small modal message box with a text area and up to two buttons, placed at fixed pixel
 * bounds. The constructor builds everything, so callers set the text and button labels through the
 * setters before calling open. open centres the shell on the screen and blocks until it is closed.
 * Each button records its number, notifies its own event broker and closes the shell.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;

/**
 * A small modal message dialog with up to two buttons. open() blocks until
 * the dialog is closed and returns which button was pressed.
 */
public class ErrorDialog {
	private Text errorText;
	private static final Logger LOG = Logger.getLogger(ErrorDialogOld.class);

	private Button button1;

	private Button button2;
	protected Shell shell;
	/**
	 * Stays 0 until a button is pressed, so open returns 0 when the window is closed from its
	 * title bar. The values 1 and 2 identify the two buttons.
	 */
	private int buttonPressed = 0;
	/**
	 * Observers receive "ONE" or "TWO" when a button is pressed, before the shell closes.
	 */
	public EventBroker button1PressedEvent = new EventBroker();
	public EventBroker button2PressedEvent = new EventBroker();

	/**
	 * Create the window
	 */
	public ErrorDialog() {
		createContents();
	}

	/**
	 * 
	 * @return The id number of the button pressed
	 */
	public int open() {
		Display display = Display.getDefault();
		shell.open();
		shell.layout();
		// Centres the shell on the display. For example, a 1920 pixel wide display and the 330
		// pixel wide shell give x = 960 - 165 = 795.
		shell.setLocation((display.getBounds().width / 2 - shell.getBounds().width/ 2), (display.getBounds().height / 2 - shell.getBounds().height/ 2));
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return buttonPressed;
	}

	/**
	 * Create the window
	 */
	protected void createContents() {
		shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setSize(330, 160);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		shell.setText("Fastlane DC");

		Composite TextArea = new Composite(shell, SWT.NONE);
		// Disabling the container stops the message text from taking focus or input.
		TextArea.setEnabled(false);
		TextArea.setBounds(7, 10, 267, 78);

		errorText = new Text(TextArea, SWT.WRAP | SWT.READ_ONLY);
		errorText.setFont(SWTResourceManager.getFont("",10,SWT.BOLD | SWT.ITALIC));
		errorText.setEditable(false);
		errorText.setBounds(0, 5, 260, 68);

		Composite ButtonArea = new Composite(shell, SWT.NONE);
		ButtonArea.setBounds(0, 93, 327, 34);

		button1 = new Button(ButtonArea, SWT.NONE);
		button1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				buttonPressed = 1;
				button1PressedEvent.notifyObservers("ONE");
				shell.close();
			}
		});
		button1.setBounds(135, 6, 86, 23);
		button1.setText("&OK");

		button2 = new Button(ButtonArea, SWT.NONE);
		button2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				buttonPressed = 2;
				button2PressedEvent.notifyObservers("TWO");
				shell.close();
			}
		});
		button2.setText("Cancel");
		button2.setBounds(230, 6, 86, 23);

		Label label = new Label(shell, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),"icons/alien03.gif"));
		label.setBounds(279, 53, 35, 35);
	}

	public void setText(String text) {
		errorText.setText(text);
	}
	/**
	 * Hiding a button does not move the other one, since both keep their fixed bounds.
	 */
	public void setButton1(String text,boolean show){
		button1.setText(text);
		button1.setVisible(show);
	}
	public void setButton2(String text,boolean show){
		button2.setText(text);
		button2.setVisible(show);
	}
	/**
	 * For callers that build the dialog but never open it, because open already returns only after
	 * the shell is closed.
	 */
	public void dispose(){
		shell.dispose();
	}
}
