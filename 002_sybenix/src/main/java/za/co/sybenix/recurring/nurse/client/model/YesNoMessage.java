/*
 * Shows a modal question box with Yes and No on the active workbench window's shell and keeps the
 * button code it returns, so callers read the answer after construction.
 */
package za.co.sybenix.recurring.nurse.client.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;

public class YesNoMessage {

	MessageBox msgbox = null;
	int selectionId = 0;
	
	public static void main(String[] args){
		new YesNoMessage("Foo?");
	}
	
	public YesNoMessage(String message){

		msgbox = new MessageBox(
				PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().
					getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msgbox.setMessage(message);
		msgbox.setText("Message");

		// open blocks until the box is closed.
		selectionId = msgbox.open();
	}

	public int getSelectionId() {
		return selectionId;
	}

	public boolean userSelectedYes(){
		if (selectionId == SWT.YES)
			return true;
		return false;
	}
	public boolean userSelectedNo(){
		if (selectionId == SWT.NO)
			return true;
		return false;
	}
	
}
