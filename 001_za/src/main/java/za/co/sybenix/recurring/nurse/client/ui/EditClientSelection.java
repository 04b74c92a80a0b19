/*
 * Shows a modal table of client records and lets the user confirm one, either with the OK button
 * or by double-clicking a row. A caller sets the array with setClients, then calls open. open
 * builds the widgets, fills one row per client and blocks in its own event loop until the shell is
 * disposed. Afterwards getSelectedClient returns the confirmed record. Each row keeps its PersonTO
 * as item data, so both confirm paths read the record straight from the row rather than indexing
 * into the array. Cancel clears both the array and the result before closing.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;

/**
 * This class lets the user select the client whose details will be edited.
 * 
 */
public class EditClientSelection extends Dialog {

	/**
	 * Records to list; this must be set before open, because loadClientTable iterates over it with
	 * no null check.
	 */
	private PersonTO[] clients;
	/**
	 * Result read after open returns. Only the OK and double-click handlers set it, and Cancel
	 * clears it, so on a fresh dialog it stays null unless a row is confirmed.
	 */
	private PersonTO selectedClient;
	private Shell dialogShell;
	private Label label1;
	private TableColumn tableColumnClientSurname;
	private TableColumn tableColumnTitle;
	private TableColumn tableColumnClientIDNumber;
	private TableColumn tableColumnClientName;
	private TableColumn tableColumnClientNumber;
	private Button buttonCancel;
	private Button buttonOK;
	private Composite composite1;
	private Label label2;
	private Table tableClients;

	/**
	 * Gets the client that was selected.
	 * @return the selected client
	 */
	public PersonTO getSelectedClient() {
		return selectedClient;
	}

	/**
	 * Sets the clients for the list.
	 * @param clients the list of clients
	 */
	public void setClients(PersonTO[] clients) {
		// Only the reference is stored. Rows are built from it when open runs, so calling this
		// again does not change a table that is already shown.
		this.clients = clients;
	}

	public EditClientSelection(Shell parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Shows the screen.
	 */
	public void open() {
		// Any exception while building or running the dialog is caught and printed, so open
		// returns normally. For example, an unset client array makes loadClientTable throw before
		// the shell is shown, and the caller then sees a null selection.
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// This fixed 620 by 330 size overrides what pack computed. The five column widths
			// (100+60+130+180+100 = 570) fit inside it.
			dialogShell.setSize(620, 330);
			// Places the dialog 100 pixels right of and below the parent's client-area origin,
			// converted to screen coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.setText("Client Selection Screen");
			{
				label1 = new Label(dialogShell, SWT.NONE);
				GridData label1LData = new GridData();
				label1.setLayoutData(label1LData);
				label1.setText("Please select a client from the list below");
			}
			{
				GridData tableClientsLData = new GridData();
				tableClientsLData.verticalAlignment = GridData.FILL;
				tableClientsLData.grabExcessVerticalSpace = true;
				tableClientsLData.grabExcessHorizontalSpace = true;
				// SINGLE together with FULL_SELECTION means at most one whole row is selected,
				// which is why the handlers look only at the first selected item.
				tableClients = new Table(dialogShell, SWT.SINGLE
						| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
				tableClients.setLayoutData(tableClientsLData);
				tableClients.setHeaderVisible(true);
				tableClients.setLinesVisible(true);
				tableClients.addSelectionListener(new SelectionAdapter() {
					// Default selection fires on a double-click or on Enter over a row, giving a
					// shortcut for OK.
					public void widgetDefaultSelected(SelectionEvent evt) {
						tableClientsWidgetDefaultSelected(evt);
					}
				});
				{
					tableColumnClientNumber = new TableColumn(tableClients,
							SWT.NONE);
					tableColumnClientNumber.setText("Client Number");
					tableColumnClientNumber.setWidth(100);
				}
				{
					tableColumnTitle = new TableColumn(tableClients, SWT.NONE);
					tableColumnTitle.setText("Title");
					tableColumnTitle.setWidth(60);
				}
				{
					tableColumnClientName = new TableColumn(tableClients,
							SWT.NONE);
					tableColumnClientName.setText("Name");
					tableColumnClientName.setWidth(130);
				}
				{
					tableColumnClientSurname = new TableColumn(tableClients,
							SWT.NONE);
					tableColumnClientSurname.setText("Surname");
					tableColumnClientSurname.setWidth(180);
				}
				{
					tableColumnClientIDNumber = new TableColumn(tableClients,
							SWT.NONE);
					tableColumnClientIDNumber.setText("Id Number");
					tableColumnClientIDNumber.setWidth(100);
				}
			}
			{
				label2 = new Label(dialogShell, SWT.WRAP);
				GridData label2LData = new GridData();
				label2LData.verticalAlignment = GridData.END;
				label2.setLayoutData(label2LData);
				label2
						.setText("*Note: All occurrences in this list will be updated with the changed details");
			}
			{
				composite1 = new Composite(dialogShell, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.numColumns = 2;
				GridData composite1LData = new GridData();
				composite1LData.verticalAlignment = GridData.END;
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					buttonOK = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData buttonOKLData = new GridData();
					buttonOKLData.heightHint = 25;
					buttonOKLData.horizontalAlignment = GridData.END;
					buttonOKLData.grabExcessHorizontalSpace = true;
					buttonOKLData.widthHint = 120;
					buttonOK.setLayoutData(buttonOKLData);
					buttonOK.setText("OK");
					buttonOK.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							buttonOKWidgetSelected(evt);
						}
					});
				}
				{
					buttonCancel = new Button(composite1, SWT.PUSH
							| SWT.CENTER);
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
			// Rows are filled only after all five columns exist, because each item writes to
			// column indexes 0 to 4.
			loadClientTable();

			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Blocks the caller until a handler disposes the shell or the user closes the window;
			// only then does getSelectedClient hold its final value.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the client table.
	 */
	private void loadClientTable() {
		// Adds one row per record, in array order. The text indexes must match the order in which
		// the columns were created. SWT rejects null text, so a record with a null field ends the
		// load with an exception, which open catches.
		for (PersonTO personTO : clients) {
			TableItem tbi = new TableItem(tableClients, SWT.NONE);
			// Storing the record on the item lets the confirm handlers recover it directly from
			// the selected row.
			tbi.setData(personTO);

			tbi.setText(0, personTO.getClientNumber()); 
			tbi.setText(1, personTO.getTitle());
			tbi.setText(2, personTO.getFirstName());
			tbi.setText(3, personTO.getSurname());
			tbi.setText(4, personTO.getIdNumber());

		}
	}

	private void buttonOKWidgetSelected(SelectionEvent evt) {
		// With no row selected, the user is warned and the dialog stays open, leaving
		// selectedClient unchanged.
		if (tableClients.getSelectionIndex() == -1) {
			MessageBox messageBox = new MessageBox(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					SWT.ICON_WARNING | SWT.OK);
			
			messageBox.setMessage("Please select a client from the table.");
			messageBox.setText("");
			messageBox.open();
			return;
		}

		TableItem[] selections = tableClients.getSelection();
		if (selections.length == 0) {
			MessageBox messageBox = new MessageBox(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					SWT.ICON_WARNING | SWT.OK);
			
			messageBox.setMessage("Please select a client from the list.");
			messageBox.setText("");
			messageBox.open();
			return;
		}

		// Takes the first selected item's record, then disposes the shell, which ends the event
		// loop in open.
		selectedClient = (PersonTO) selections[0].getData();
		dialogShell.dispose();
	}

	private void buttonCancelWidgetSelected(SelectionEvent evt) {
		// Because both fields are cleared, the caller gets null from getSelectedClient and must
		// call setClients again before reopening the dialog.
		clients = null;
		selectedClient = null;
		dialogShell.dispose();
	}

	/**
	 * Called when a client in the table gets double clicked.
	 * @param evt the event
	 */
	private void tableClientsWidgetDefaultSelected(SelectionEvent evt) {
		// evt.item is the row that was activated. If it carries no record, the dialog stays open.
		selectedClient = (PersonTO) evt.item.getData();
		if(selectedClient == null) return;
		dialogShell.dispose();
	}

}
