/*
 * Looks up a client by client number, lets the user edit the client number, title, name, surname
 * and ID number, and sends the changes through AppReqServiceManager. Search trims the typed number
 * into originalClientNumber and fetches the matching PersonTO records. When those records
 * disagree, EditClientSelection lets the user choose one. The chosen record fills the Edit group,
 * which stays hidden until then, so a successful search must come before any update. Update
 * validates every field, builds a PersonUpdatedDetailsTO and asks the service to update the record
 * keyed by originalClientNumber. open blocks in its own event loop until the shell is disposed.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;

public class EditClient extends org.eclipse.swt.widgets.Dialog {
	/**
	 * Number that was last searched for; Update uses it as the record key, so the client number
	 * typed in the Edit group may differ from it, which renumbers the client.
	 */
	private String originalClientNumber = "";
	/**
	 * Record the current edit was loaded from, either the first search result or the one chosen in
	 * EditClientSelection.
	 */
	PersonTO client = null;
	
	private Shell dialogShell;
	private Group group1;
	private Text textClientIDNumber;
	private Label label6;
	private Text textClientSurname;
	private Text textOriginalClientNumber;
	private Text textTitle;
	private Label label9;
	private Label label8;
	private Label label1;
	private Button buttonCancel;
	private Button buttonUpdate;
	private Composite composite1;
	private Label label5;
	private Text textClientName;
	private Label label4;
	private Label label3;
	private Text textClientNumber;
	private Label label2;
	private Button buttonSearch;
	private Group group2;
	
	
	public EditClient(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// 380x330 left the Update and Cancel buttons outside the dialog where fields are drawn taller (GTK).
			dialogShell.setSize(440, 400);
			// Places the dialog 100 pixels right of and below the parent's client-area origin,
			// converted to screen coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.setText("Edit Fastlane Client Details");
			{
				group1 = new Group(dialogShell, SWT.NONE);
				GridLayout group1Layout = new GridLayout();
				// Three columns hold the label, the number field and the Search button in one row.
				group1Layout.numColumns = 3;
				group1.setLayout(group1Layout);
				GridData group1LData = new GridData();
				group1LData.horizontalAlignment = GridData.FILL;
				group1LData.grabExcessHorizontalSpace = true;
				group1.setLayoutData(group1LData);
				group1.setText("Search");
				{
					label8 = new Label(group1, SWT.NONE);
					GridData label8LData = new GridData();
					label8.setLayoutData(label8LData);
					label8.setText("Client number");
				}
				{
					GridData textOriginalClientNumberLData = new GridData();
					textOriginalClientNumberLData.widthHint = 80;
					textOriginalClientNumberLData.heightHint = 15;
					textOriginalClientNumber = new Text(group1, SWT.BORDER);
					textOriginalClientNumber.setLayoutData(textOriginalClientNumberLData);
				}
				{
					buttonSearch = new Button(group1, SWT.PUSH | SWT.CENTER);
					GridData buttonSearchLData = new GridData();
					buttonSearchLData.horizontalAlignment = GridData.END;
					buttonSearch.setLayoutData(buttonSearchLData);
					buttonSearch.setText("Search...");
					buttonSearch.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							// Hides the Edit group before searching, so a failed or abandoned
							// search leaves no earlier client on screen.
							group2.setVisible(false);
							buttonSearchWidgetSelected(evt);
						}
					});
				}
			}
			{
				// The shell grid has one column, so this empty label is stacked between the Search
				// and Edit groups as a spacer.
				label9 = new Label(dialogShell, SWT.NONE);
				GridData label9LData = new GridData();
				label9.setLayoutData(label9LData);
				label9.setText("");
			}
			{
				group2 = new Group(dialogShell, SWT.NONE);
				GridLayout group2Layout = new GridLayout();
				group2Layout.numColumns = 3;
				group2.setLayout(group2Layout);
				GridData group2LData = new GridData();
				group2LData.horizontalAlignment = GridData.FILL;
				group2LData.grabExcessHorizontalSpace = true;
				group2LData.verticalAlignment = GridData.FILL;
				// Edit takes the spare height, which lets the button row below it sink to the
				// bottom of the dialog.
				group2LData.grabExcessVerticalSpace = true;
				group2.setLayoutData(group2LData);
				group2.setText("Edit");
				// Stays hidden until populateClientDetails has filled it from a found client.
				group2.setVisible(false);
				{
					label2 = new Label(group2, SWT.NONE);
					GridData label2LData = new GridData();
					label2.setLayoutData(label2LData);
					label2.setText("Client number");
				}
				{
					GridData textClientNumberLData = new GridData();
					textClientNumberLData.widthHint = 80;
					textClientNumberLData.heightHint = 15;
					textClientNumber = new Text(group2, SWT.BORDER);
					textClientNumber.setLayoutData(textClientNumberLData);
					// Keystrokes here are filtered by validateNumericPressed.
					textClientNumber.addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent evt) {
							textClientNumberKeyPressed(evt);
						}
					});
				}
				{
					label1 = new Label(group2, SWT.NONE);
					GridData label1LData = new GridData();
					label1LData.horizontalAlignment = GridData.END;
					label1.setLayoutData(label1LData);
					label1.setText("* (Not validated against CMS)");
				}
				{
					label3 = new Label(group2, SWT.NONE);
					GridData label3LData = new GridData();
					label3.setLayoutData(label3LData);
					label3.setText("Title");
				}
				{
					GridData textTitleLData = new GridData();
					textTitleLData.heightHint = 15;
					textTitleLData.widthHint = 30;
					// Span 2 lets a label plus one field fill a full three-column row, so the next
					// label starts a new row.
					textTitleLData.horizontalSpan = 2;
					textTitle = new Text(group2, SWT.BORDER);
					textTitle.setLayoutData(textTitleLData);
				}
				{
					label4 = new Label(group2, SWT.NONE);
					GridData label4LData = new GridData();
					label4.setLayoutData(label4LData);
					label4.setText("Name");
				}
				{
					GridData textClientNameLData = new GridData();
					textClientNameLData.widthHint = 160;
					textClientNameLData.heightHint = 15;
					textClientNameLData.horizontalSpan = 2;
					textClientName = new Text(group2, SWT.BORDER);
					textClientName.setLayoutData(textClientNameLData);
				}
				{
					label5 = new Label(group2, SWT.NONE);
					GridData label5LData = new GridData();
					label5.setLayoutData(label5LData);
					label5.setText("Surname");
				}
				{
					GridData textClientSurnameLData = new GridData();
					textClientSurnameLData.widthHint = 160;
					textClientSurnameLData.heightHint = 15;
					textClientSurnameLData.horizontalSpan = 2;
					textClientSurname = new Text(group2, SWT.BORDER);
					textClientSurname.setLayoutData(textClientSurnameLData);
				}
				{
					label6 = new Label(group2, SWT.NONE);
					GridData label6LData = new GridData();
					label6.setLayoutData(label6LData);
					label6.setText("ID Number");
				}
				{
					textClientIDNumber = new Text(group2, SWT.BORDER);
					GridData textClientIDNumberLData = new GridData();
					textClientIDNumberLData.widthHint = 80;
					textClientIDNumberLData.heightHint = 15;
					textClientIDNumberLData.horizontalSpan = 2;
					textClientIDNumber.setLayoutData(textClientIDNumberLData);
					textClientIDNumber.addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent evt) {
							textClientIDNumberKeyPressed(evt);
						}
					});
				}
				{
					composite1 = new Composite(group2, SWT.NONE);
					GridLayout composite1Layout = new GridLayout();
					composite1Layout.makeColumnsEqualWidth = true;
					composite1Layout.numColumns = 2;
					GridData composite1LData = new GridData();
					composite1LData.verticalAlignment = GridData.END;
					composite1LData.grabExcessVerticalSpace = true;
					composite1LData.horizontalAlignment = GridData.FILL;
					composite1LData.grabExcessHorizontalSpace = true;
					// Spans all three columns, and END alignment with grabbed height keeps Update
					// and Cancel at the bottom of the Edit group.
					composite1LData.horizontalSpan = 3;
					composite1.setLayoutData(composite1LData);
					composite1.setLayout(composite1Layout);
					{
						buttonUpdate = new Button(composite1, SWT.PUSH | SWT.CENTER);
						GridData buttonUpdateLData = new GridData();
						buttonUpdateLData.widthHint = 120;
						buttonUpdateLData.heightHint = 25;
						buttonUpdateLData.horizontalAlignment = GridData.END;
						buttonUpdateLData.grabExcessHorizontalSpace = true;
						buttonUpdate.setLayoutData(buttonUpdateLData);
						buttonUpdate.setText("Update");
						buttonUpdate.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonUpdateWidgetSelected(evt);
							}
						});
					}
					{
						buttonCancel = new Button(composite1, SWT.PUSH | SWT.CENTER);
						GridData buttonCancelLData = new GridData();
						buttonCancelLData.widthHint = 120;
						buttonCancelLData.heightHint = 25;
						buttonCancel.setLayoutData(buttonCancelLData);
						buttonCancel.setText("Cancel");
						buttonCancel.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonCancelWidgetSelected(evt);
							}
						});
					}
				}
			}
			// Set again after all the children are built, just before the shell is shown.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buttonCancelWidgetSelected(SelectionEvent evt) {
		// Disposing the shell ends the event loop in open, so open returns.
		originalClientNumber = null;
		dialogShell.dispose();
	}

	private void buttonSearchWidgetSelected(SelectionEvent evt) {
		AppReqServiceManager appReqServiceManager;
		PersonTO[] clients;
		MessageBox messageBox;
		
		// The trimmed value is written back so the field shows exactly the number that was
		// searched for.
		originalClientNumber = textOriginalClientNumber.getText().trim();
		textOriginalClientNumber.setText(originalClientNumber);
		// An empty number only raises a warning; the service is not called.
		if (originalClientNumber.equalsIgnoreCase("")) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setMessage("Please enter a client number.");
			messageBox.setText("");
			messageBox.open();
		}
		else {
			appReqServiceManager = AppReqServiceManager.getInstance();
			clients = appReqServiceManager.getClientsByClientNumber(originalClientNumber);					
			// A null array and an empty array are both treated as no match.
			if (clients == null || clients.length == 0) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setMessage("No Fastlane clients could be found with this client number.");
				messageBox.setText("");
				messageBox.open();
			}
		else {
			client = clients[0];
			// The first record is used as-is when all the records agree; a null first element
			// stops the search with the Edit group still hidden.
			if (client == null) return;
			if (this.isClientsDifferent(clients)) {
				EditClientSelection editClientSelection = new EditClientSelection(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
				editClientSelection.setClients(clients);
				editClientSelection.open();
				client = editClientSelection.getSelectedClient();
				// A null selection means the user picked nothing, so the search stops and the form
				// stays hidden.
				if (client == null) return;
			}
			populateClientDetails();	
			}
		}
	}

	private void populateClientDetails() {
		// Every value except the ID number is trimmed before display.
		textClientNumber.setText(client.getClientNumber().trim());
		textTitle.setText(client.getTitle().trim());
		textClientName.setText(client.getFirstName().trim());
		textClientSurname.setText(client.getSurname().trim());
		textClientIDNumber.setText(client.getIdNumber());
		group2.setVisible(true);
	}

	// Checks clients for differences, returns true when at least one different data item is detected else returns false
	private boolean isClientsDifferent(PersonTO[] clients) {
		String title = clients[0].getTitle().trim();
		String name = clients[0].getFirstName().trim();
		String surname = clients[0].getSurname().trim();
		String idNumber = clients[0].getIdNumber().trim();
		// Each record, the first one included, is compared with the first after trimming and
		// ignoring case; for example, "Mr" and "MR " match, while "Mr" against "Dr" returns true
		// at once.
		for (PersonTO personTO : clients) {
			if (!personTO.getTitle().trim().equalsIgnoreCase(title)) return true;
			if (!personTO.getFirstName().trim().equalsIgnoreCase(name)) return true;
			if (!personTO.getSurname().trim().equalsIgnoreCase(surname)) return true;
			if (!personTO.getIdNumber().trim().equalsIgnoreCase(idNumber)) return true;	
		}
		return false;
	}

	private void buttonUpdateWidgetSelected(SelectionEvent evt) {
		AppReqServiceManager appReqServiceManager;
		PersonUpdatedDetailsTO personUpdatedDetailsTO;
		MessageBox messageBox;
		
		// Validation shows its own messages, so a failure here just returns with the form kept.
		if (!validateNewClientDetails()) return;
		personUpdatedDetailsTO = new PersonUpdatedDetailsTO();
		personUpdatedDetailsTO.setClientNumber(textClientNumber.getText().trim());
		personUpdatedDetailsTO.setTitle(textTitle.getText().trim());
		personUpdatedDetailsTO.setFirstName(textClientName.getText().trim());
		personUpdatedDetailsTO.setSurname(textClientSurname.getText().trim());
		personUpdatedDetailsTO.setIdNumber(textClientIDNumber.getText().trim());
		appReqServiceManager = AppReqServiceManager.getInstance();
		// The record is found by the number searched for, and the possibly changed client number
		// travels inside the transfer object.
		if (appReqServiceManager.updateClientByClientNumber(originalClientNumber, personUpdatedDetailsTO)) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setMessage("Successfully updated the details for this client number.");
			messageBox.setText("");
			messageBox.open();
			// After success the Edit group is hidden, so a further edit needs a new search; after
			// failure the fields stay for another try.
			group2.setVisible(false);
		}
		else {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Could not update the details for this client number.");
			messageBox.setText("");
			messageBox.open();			
		}
	}

	/**
	 * Runs its checks in order and returns false at the first failure after showing a message;
	 * only the existing-number check lets the user carry on.
	 */
	private boolean validateNewClientDetails() {
		MessageBox messageBox;
		PersonTO[] clientTOs;
		
		// The client number must be 1 to 13 characters long, all digits, and not exactly "0": "0"
		// fails, "00" passes, "12a" fails, and a 14-digit value fails. The length test is needed
		// because isNumeric accepts an empty string.
		if (textClientNumber.getText().trim().length() == 0 || textClientNumber.getText().trim().length() > 13 || textClientNumber.getText().trim().equalsIgnoreCase("0") || !isNumeric(textClientNumber.getText().trim())) {
			// This box offers OK and Cancel, but its result is not read and the method returns
			// false either way.
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK | SWT.CANCEL);
			messageBox.setMessage("The new client number cannot be 0 or blank or more than 13 characters long and must be numerical.");
			messageBox.setText("");
			messageBox.open();
			return false;
		}
		// Runs only when the number was changed, to look for another client that already holds the
		// new number.
		if (!textClientNumber.getText().trim().equalsIgnoreCase(originalClientNumber)) {
			clientTOs = AppReqServiceManager.getInstance().getClientsByClientNumber(textClientNumber.getText().trim());
			if (clientTOs != null && clientTOs.length > 0) {
				String clientFullName = clientTOs[0].getFirstName() + " " + clientTOs[0].getSurname();
				messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK | SWT.CANCEL);
				messageBox.setMessage("The new client number already exists for " + clientFullName + ".\n\nTo merge the client details:\n1. Click OK to update\n2. Search for the new client number (" + textClientNumber.getText().trim() + ")\n3. Select the correct client details, and click Update again.\n\nPress Cancel to enter a different number.");						        
				messageBox.setText("");
				int clickedButton = messageBox.open();
				// OK goes on to the remaining checks, so the update may take over an existing
				// number; Cancel stops here.
				if (clickedButton == SWT.CANCEL) return false;
			}
		}
		// The title must be 1 to 4 ASCII letters after trimming: "Prof" passes, "Mrs." fails
		// because of the full stop.
		if (textTitle.getText().trim().length() == 0 || textTitle.getText().trim().length() > 4 || !textTitle.getText().trim().matches("^[a-zA-Z]+$")) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Please enter a valid title that is not more than 4 characters long.");
			messageBox.setText("");
			messageBox.open();
			return false;
		}
		// Emptiness is checked on the trimmed text, but the pattern runs on the raw text, which
		// may contain only letters and spaces: "Anne Marie" passes, "O'Neil" fails.
		if (textClientName.getText().trim().length() == 0 || !textClientName.getText().matches("^[a-zA-Z ]+$")) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Please enter a valid client name (no numericals allowed).");
			messageBox.setText("");
			messageBox.open();
			return false;
		}
		if (textClientSurname.getText().trim().length() == 0 || !textClientSurname.getText().matches("^[a-zA-Z ]+$")) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Please enter a valid client surname (no numericals allowed).");
			messageBox.setText("");
			messageBox.open();
			return false;
		}
		// The ID number must be exactly 13 digits after trimming.
		if (textClientIDNumber.getText().trim().length() != 13 || !isNumeric(textClientIDNumber.getText().trim())) {
			messageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Please enter a valid client id number.");
			messageBox.setText("");
			messageBox.open();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true for an empty string. Character.isDigit also accepts Unicode digits outside 0-9.
	 */
	public static boolean isNumeric(String value)
	{
		for (char c : value.toCharArray())
	    {
	        if (!Character.isDigit(c)) return false;
	    }

		return true;
	}

	private void validateNumericPressed(KeyEvent evt) {
		char ch = evt.character;
		// Setting doit to false drops the keystroke; only the digits 0-9, space, Backspace, Delete
		// and the left and right arrows reach the field. A space typed here is still rejected
		// later by isNumeric when Update is pressed.
		if (!('0' <= ch && ch <= '9' || evt.keyCode == SWT.SPACE || evt.keyCode == SWT.BS || evt.keyCode == SWT.DEL || evt.keyCode == SWT.ARROW_LEFT || evt.keyCode == SWT.ARROW_RIGHT)) {
			evt.doit = false;
		}
	}
	
	/**
	 * The client number and ID number fields share the same keystroke filter.
	 */
	private void textClientNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void textClientIDNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);		
	}
	
}
