/*
 * Error dialog with one "&OK" button that shows fixed or caller-given messages. The second button
 * gets an empty label and false. Every show method ends in showUserDefinedMessage, which sets the
 * text and then opens the dialog.
 */
package za.co.sybenix.recurring.nurse.client.model;

import za.co.sybenix.recurring.nurse.client.ui.ErrorDialog;

public class ErrMessage extends ErrorDialog{

	/**
	 * Opens the technical-error message on its own, without the rest of the client.
	 */
	public static void main(String[] args) {
		new ErrMessage().showATechnicalErrorHasOccured();
	}
	
	public ErrMessage(){
		super();
		setButton1("&OK", true);
		setButton2("", false);
	}
	
	public void showATechnicalErrorHasOccured(){
		showUserDefinedMessage("A technical error has occured. Please contact the system administrator for further information.");
	}
	
	public void showUserDefinedMessage(String message){
		// The text is set before open so the dialog shows this message.
		setText(message);
		open();
	}
	
	public void showCouldNotDeterminPolicyNumber(){
		showUserDefinedMessage("A valid policy number could not be determined, please check the selection.");
	}
	
	public void showAppListAlreadyOpen(){
		showUserDefinedMessage("There is an active appointment list already,  not opening a new one.");
	}
	
	public void showNoFormSelected(){
		showUserDefinedMessage("Please select a form.");
	}
	
	public void showNoBackupFileSelected(){
		showUserDefinedMessage("Please select a file from the list");
	}
}
