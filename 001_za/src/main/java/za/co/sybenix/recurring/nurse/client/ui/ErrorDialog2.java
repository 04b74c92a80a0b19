package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog showing a message with an image and two configurable buttons.
 * Observers are notified through the button events when a button is pressed.
 */
public class ErrorDialog2 extends Dialog {

	private Shell dialogShell;
	private Button cmdOk;
	private Button cmdCancel;
	private Label lblText;
	private Label lblImage;
	
	private int buttonPressed = 0;
	
	private String message = "";
	private String button1Text = "&Ok";
	private boolean button1Show = true;
	private String button2Text = "&Cancel";
	private boolean button2Show = true;
	
	public EventBroker button1PressedEvent = new EventBroker();
	public EventBroker button2PressedEvent = new EventBroker();
	
	/**
	* Main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ErrorDialog2 inst = new ErrorDialog2(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ErrorDialog2(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Builds the dialog and runs its event loop until it is closed.
	 */
	public void open() {
		try {
			Shell parent = getParent();

			// Application-modal, so other windows of the application take no input until this
			// shell is disposed. With a null layout the children keep the absolute bounds set
			// below.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(463, 286);
			
			
			lblImage = new Label(dialogShell, SWT.BORDER);
			lblImage.setBounds(21, 14, 91, 105);
			lblImage.setImage(SWTResourceManager.getImage("ico/bulb.jpg"));
			
			cmdOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			cmdOk.setText(button1Text);
			cmdOk.setVisible(button1Show);
			cmdOk.setBounds(133, 154, 91, 28);
			// Both mouse clicks and keyboard activation of the button raise a selection event.
			cmdOk.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					cmdOkMouseUp(null);
				}
			});

			cmdCancel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			cmdCancel.setText(button2Text);
			cmdCancel.setVisible(button2Show);
			cmdCancel.setBounds(238, 154, 91, 28);
			cmdCancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					cmdCancelMouseUp(null);
				}
			});
			
			lblText = new Label(dialogShell, SWT.NONE);
			lblText.setBounds(140, 91, 266, 28);
			lblText.setText(message);
			
			// Blocks until the shell is disposed, which happens when either button handler calls
			// close().
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()){
					display.sleep();
				}
			}
						
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * The values are kept and applied when open() builds the widgets; while the dialog is open
	 * they are also applied to the live widgets.
	 */
	public void setText(String text){
		message = text;
		if (lblText != null && !lblText.isDisposed()) {
			lblText.setText(text);
		}
	}
	
	public void setButton1(String text, boolean show) {
		button1Text = text;
		button1Show = show;
		if (cmdOk != null && !cmdOk.isDisposed()) {
			cmdOk.setText(text);
			cmdOk.setVisible(show);
		}
	}
	
	public void setButton2(String text, boolean show) {
		button2Text = text;
		button2Show = show;
		if (cmdCancel != null && !cmdCancel.isDisposed()) {
			cmdCancel.setText(text);
			cmdCancel.setVisible(show);
		}
	}
	
	/**
	 * Observers run before the shell closes, while the dialog is still on screen.
	 */
	private void cmdOkMouseUp(MouseEvent evt) {
		buttonPressed = 1;						
		button1PressedEvent.notifyObservers("ONE");
		dialogShell.close();
	}
	private void cmdCancelMouseUp(MouseEvent evt) {
		buttonPressed = 2;						
		button2PressedEvent.notifyObservers("TWO");
		dialogShell.close();
	}
}
