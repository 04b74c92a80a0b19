package za.co.sybenix.recurring.nurse.client.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

public class InfoMessage {

	MessageBox msgbox = null;
	int selectionId = 0;
	
	public static void main(String[] args){
		new InfoMessage("Foo?");
	}
	
	/**
	 * Needs a running workbench with an active window for its parent shell. It blocks until the
	 * box is closed.
	 */
	public InfoMessage(String message){

		// information icon with a single OK button
		msgbox = new MessageBox(
				PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().
					getShell(), SWT.ICON_INFORMATION | SWT.OK);
		
		// set the message
		msgbox.setMessage(message);
		
		// set any title you want to here
		msgbox.setText("Message");

		// remember which button was pressed
		selectionId = msgbox.open();
	}

	/**
	 * Holds whatever open() returned; with only an OK button this is SWT.OK.
	 */
	public int getSelectionId() {
		return selectionId;
	}
}
