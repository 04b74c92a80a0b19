package za.co.sybenix.recurring.nurse.client.model;

import za.co.sybenix.recurring.nurse.client.ui.ErrorDialog;

/**
 * An error dialog with a single OK button that shows
 * predefined or user defined error messages.
 *
 */
public class ErrMessage extends ErrorDialog {


	/**
	 * Shows the technical error dialog on its own.
	 */
	public static void main(String[] args) {
		new ErrMessage().showATechnicalErrorHasOccured();
	}

	public ErrMessage() {
		super();
			// "&" makes O the mnemonic. The second button gets an empty label so only OK is
			// offered.
			this.setButton1("&OK", true);
			this.setButton2("", false);
	}

	/**
	 * Shows a popup to the user to indicate that
	 * a technical error occurred.
	 */
	public void showATechnicalErrorHasOccured() {
		this.showUserDefinedMessage("A technical error has occured. Please contact the system administrator for further information.");
	}

	/**
	 * Show a specific user message in an alert form.
	 * @param message
	 */
	public void showUserDefinedMessage(String message) {
		// The text is set before open so the dialog shows this message.
		this.setText(message);
		this.open();
	}

	public void showCouldNotDeterminPolicyNumber() {
		this.showUserDefinedMessage("A valid policy number could not be determined, please check the selection.");
	}

	public void showAppListAlreadyOpen() {
		this.showUserDefinedMessage("There is an active appointment list already,  not opening a new one.");
	}
	
	public void showNoFormSelected() {
		this.showUserDefinedMessage("Please select a form.");
	}
	
}
