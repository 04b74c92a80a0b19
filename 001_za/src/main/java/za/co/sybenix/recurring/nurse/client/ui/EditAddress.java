/*
 * Shows a modal dialog for editing one address-book contact name and email, and reports the result
 * to observers through the public events broker instead of a return value. A caller may pass an
 * existing AddressBookEntry, which abeToUI copies into the text fields once they exist. Save
 * validates the fields, builds a new entry and notifies observers with it. Cancel, or closing the
 * window, notifies with null. The resultSent flag is shared by the button handlers and the Close
 * listener so that observers hear a single result however the dialog ends.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;

public class EditAddress extends org.eclipse.swt.widgets.Dialog {
	private Shell dialogShell;
	private Group grpFields;
	private Text txtName;
	private Button btnSave;
	private Button btnCancel;
	private Composite buttonArea;
	private Text txtEmail;
	private Label label2;
	private Label label1;
	/**
	 * Entry shown when the dialog opens and replaced by a fresh one on Save; null means a blank
	 * form or a cancelled dialog.
	 */
	AddressBookEntry abe = null;
	/**
	 * Public so callers can register observers before calling open, which blocks until the dialog
	 * is gone.
	 */
	public EventBroker events = new EventBroker();
	/**
	 * Set before each notification so the Close listener, which also runs when the buttons call
	 * close(), does not send a second result.
	 */
	private boolean resultSent = false;

	/**
	 * Auto-generated main method to display this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		try {
			// Runs the dialog without an entry, so both fields start empty.
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			EditAddress inst = new EditAddress(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The entry is only stored here; its values reach the widgets in open through abeToUI.
	 */
	public EditAddress(Shell parent, int style, AddressBookEntry abe) {
		super(parent, style);
		this.abe = abe;
	}
	
	public EditAddress(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows until this shell
			// is disposed.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// Runs after pack, so the packed size is replaced by a fixed 557 by 198 pixel window.
			dialogShell.setSize(557, 198);
			{
				grpFields = new Group(dialogShell, SWT.NONE);
				// With no layout, the labels and text fields inside are placed only by their
				// setBounds pixel coordinates.
				grpFields.setLayout(null);
				grpFields.setText("Address Details");
				GridData grpFieldsLData = new GridData();
				grpFieldsLData.grabExcessHorizontalSpace = true;
				grpFieldsLData.grabExcessVerticalSpace = true;
				grpFieldsLData.horizontalAlignment = GridData.FILL;
				grpFieldsLData.verticalAlignment = GridData.FILL;
				grpFields.setLayoutData(grpFieldsLData);
				grpFields.setSize(28, 14);
				{
					label1 = new Label(grpFields, SWT.NONE);
					label1.setText("Contact Name:");
					label1.setBounds(21, 35, 91, 28);
				}
				{
					label2 = new Label(grpFields, SWT.NONE);
					label2.setText("Email address");
					label2.setBounds(21, 77, 91, 28);
				}
				{
					txtName = new Text(grpFields, SWT.BORDER);
					txtName.setBounds(126, 28, 308, 21);
				}
				{
					txtEmail = new Text(grpFields, SWT.BORDER);
					txtEmail.setBounds(126, 70, 308, 21);
				}
			}
			{
				buttonArea = new Composite(dialogShell, SWT.NONE);
				GridLayout buttonAreaLayout = new GridLayout();
				buttonAreaLayout.makeColumnsEqualWidth = true;
				buttonAreaLayout.numColumns = 2;
				GridData buttonAreaLData = new GridData();
				buttonAreaLData.grabExcessHorizontalSpace = true;
				buttonAreaLData.horizontalAlignment = GridData.CENTER;
				buttonArea.setLayoutData(buttonAreaLData);
				buttonArea.setLayout(buttonAreaLayout);
				{
					btnCancel = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
					GridData btnCancelLData = new GridData();
					btnCancelLData.horizontalAlignment = GridData.CENTER;
					btnCancel.setLayoutData(btnCancelLData);
					btnCancel.setText("Cancel");
					// Both buttons react to selection, so mouse and keyboard activation fire them.
					btnCancel.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							btnCancelMouseDown(null);
						}
					});
				}
				{
					btnSave = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
					GridData btnSaveLData = new GridData();
					btnSaveLData.horizontalAlignment = GridData.CENTER;
					btnSave.setLayoutData(btnSaveLData);
					btnSave.setText("Save");
					btnSave.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							btnSaveMouseUp(null);
						}
					});
				}
			}

			// Must run after txtName and txtEmail are created, or the setText calls would hit null
			// fields.
			abeToUI();
			
			// Catches closing from the window's title bar; because the buttons set resultSent
			// first, this only notifies, with null, when neither button was used.
			dialogShell.addListener(SWT.Close, new Listener() {
				public void handleEvent(Event e) {
					if (!resultSent) {
						resultSent = true;
						abe = null;
						events.notifyObservers(null);
					}
				}
			});
			
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			// Keeps open from returning until the shell is disposed, so the outcome can only reach
			// callers through events.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * resultSent is set before close() so the Close listener skips its own null notification.
	 */
	private void btnCancelMouseDown(MouseEvent evt) {
		abe = null;
		resultSent = true;
		events.notifyObservers(null);
		dialogShell.close();
	}

	private void btnSaveMouseUp(MouseEvent evt) {
		// On failure the dialog stays open with the user's input kept.
		if (!validate()) {
			ErrMessage errMessage = new ErrMessage();
			errMessage.showUserDefinedMessage("Invalide data in form fields");
			return;
		}
		// Builds a new entry rather than writing into the one passed in, so that object is left
		// unchanged.
		loadAbe();

		resultSent = true;
		events.notifyObservers(abe);
		dialogShell.close();		
				
	}
	
	private void loadAbe() {
		abe = new AddressBookEntry();
		
		abe.setEmail(txtEmail.getText());
		abe.setName(txtName.getText());
	}

	private void abeToUI() {
		if (abe==null) {
			return;
		}
		
		txtEmail.setText(abe.getEmail());
		txtName.setText(abe.getName());
	}

	/**
	 * Lengths are not trimmed, so a field holding only a space counts as filled.
	 */
	private boolean validate() {
		if (txtName.getText().length()==0) {
			return false;
		}
		if (txtEmail.getText().length()==0) {
			return false;
		}
		return true;
	}
}
