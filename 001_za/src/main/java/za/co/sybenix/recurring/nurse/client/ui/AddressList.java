/*
 * Shows the address book held by AddressDb in a two-column name and email table and lets the user
 * add, edit, remove or pick an entry. Add and Edit open an EditAddress dialog and register an
 * EventObserver on its events, which applies the returned AddressBookEntry to the in-memory
 * AddressDb. Changes reach the preferences store only when Select, Close or a double-click calls
 * saveAddressBook(). Select and double-click also hand the chosen entry to eventBroker's observers
 * and close the dialog, so a caller must subscribe to eventBroker before calling open(), which
 * blocks until the shell is disposed.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;

/**
 * This class' UI displays the current address list and allows the user to
 * manipulate the list
 */
public class AddressList extends Dialog {
	private Shell dialogShell;
    private Composite listArea;
    private Button cmdSelect;
    private Button cmdEdit;
    private Label lblFill;
    private Button cmdRemove;
    private TableColumn colEmail;
    private TableColumn colName;
    private Table tblAddresses;
    private Button cmdAdd;
    private Button cmdClose;
    private Composite buttonArea;
    /**
     * Public so the opener can subscribe before open(); observers receive the selected
     * AddressBookEntry.
     */
    public EventBroker eventBroker = new EventBroker();
    /**
     * Built with the dialog, so the stored address book is loaded from preferences at
     * construction; every handler reads and writes this one instance.
     */
    private AddressDb addressDb = new AddressDb();
	
/**
* Auto-generated main method to display this 
 * org.eclipse.swt.widgets.Dialog inside a new Shell.
 */
public static void main(String[] args) {
	try {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		AddressList inst = new AddressList(shell, SWT.NULL);
		inst.open();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public AddressList(Shell parent, int style) {
	super(parent, style);
	
}

/**
 * Creates the UI and presents it to the user for them to choose from
 */
public void open() {
	try {
		
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		GridLayout dialogShellLayout = new GridLayout();
		dialogShellLayout.makeColumnsEqualWidth = true;
		dialogShell.setLayout(dialogShellLayout);
		dialogShell.layout();
		dialogShell.pack();
		dialogShell.setSize(762, 476);
		{
			listArea = new Composite(dialogShell, SWT.NONE);
			GridLayout listAreaLayout = new GridLayout();
			listAreaLayout.makeColumnsEqualWidth = true;
			GridData listAreaLData = new GridData();
			listAreaLData.grabExcessHorizontalSpace = true;
			listAreaLData.grabExcessVerticalSpace = true;
			listAreaLData.horizontalAlignment = GridData.FILL;
			listAreaLData.verticalAlignment = GridData.FILL;
			listArea.setLayoutData(listAreaLData);
			listArea.setLayout(listAreaLayout);
			{	
				GridData tblAddressesLData = new GridData();
				tblAddressesLData.grabExcessHorizontalSpace = true;
				tblAddressesLData.grabExcessVerticalSpace = true;
				tblAddressesLData.horizontalAlignment = GridData.FILL;
				tblAddressesLData.verticalAlignment = GridData.FILL;
				// FULL_SELECTION highlights the whole row; without SWT.MULTI the table allows one
				// selected row, so getSelection()[0] in the handlers is that row.
				tblAddresses = new Table(listArea, SWT.FULL_SELECTION);
				tblAddresses.setLayoutData(tblAddressesLData);
				tblAddresses.setHeaderVisible(true);
				tblAddresses.setLinesVisible(true);
				// A double-click on a row acts the same as the Select button.
				tblAddresses.addMouseListener(new MouseAdapter() {
					public void mouseDoubleClick(MouseEvent evt) {
						tblAddressesMouseDoubleClick(evt);
					}
				});
				{
					colName = new TableColumn(tblAddresses, SWT.NONE);
					colName.setText("Name");
					colName.setWidth(327);
				}
				{
					colEmail = new TableColumn(tblAddresses, SWT.NONE);
					colEmail.setText("Email Address");
					colEmail.setWidth(501);
				}
			}
		}
		{
			buttonArea = new Composite(dialogShell, SWT.NONE);
			GridLayout buttonAreaLayout = new GridLayout();
			buttonAreaLayout.makeColumnsEqualWidth = true;
			// Six columns put all six children in one row: Select, Close, Edit, Add, an empty
			// spacer label and Remove.
			buttonAreaLayout.numColumns = 6;
			GridData buttonAreaLData = new GridData();
			buttonAreaLData.grabExcessHorizontalSpace = true;
			buttonAreaLData.horizontalAlignment = GridData.CENTER;
			buttonArea.setLayoutData(buttonAreaLData);
			buttonArea.setLayout(buttonAreaLayout);
			{
				cmdSelect = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
				GridData cmdSelectLData = new GridData();
				cmdSelectLData.horizontalAlignment = GridData.CENTER;
				cmdSelectLData.widthHint = 83;
				cmdSelectLData.heightHint = 23;
				cmdSelect.setLayoutData(cmdSelectLData);
				cmdSelect.setText("Select");
				// Selection listeners fire for both mouse and keyboard activation; the handlers
				// never use their MouseEvent argument, so null is passed.
				cmdSelect.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cmdSelectMouseUp(null);
					}
				});
			}
			{
				cmdClose = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
				GridData cmdCloseLData = new GridData();
				cmdCloseLData.horizontalAlignment = GridData.CENTER;
				cmdCloseLData.widthHint = 83;
				cmdCloseLData.heightHint = 23;
				cmdClose.setLayoutData(cmdCloseLData);
				cmdClose.setText("Close");
				cmdClose.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cmdCloseMouseUp(null);
					}
				});
			}
			{
				cmdEdit = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
				GridData cmdEditLData = new GridData();
				cmdEditLData.horizontalAlignment = GridData.CENTER;
				cmdEditLData.widthHint = 83;
				cmdEditLData.heightHint = 23;
				cmdEdit.setLayoutData(cmdEditLData);
				cmdEdit.setText("Edit");
				cmdEdit.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cmdEditMouseUp(null);
					}
				});
			}
			{
				cmdAdd = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
				GridData cmdAddLData = new GridData();
				cmdAddLData.horizontalAlignment = GridData.CENTER;
				cmdAdd.setLayoutData(cmdAddLData);
				cmdAdd.setText("Add new entry");
				cmdAdd.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cmdAddMouseUp(null);
					}
				});
			}
			{
				GridData lblFillLData = new GridData();
				lblFillLData.widthHint = 80;
				lblFillLData.heightHint = 13;
				lblFill = new Label(buttonArea, SWT.NONE);
				lblFill.setLayoutData(lblFillLData);
			}
			{
               cmdRemove = new Button(buttonArea,SWT.PUSH | SWT.CENTER);
               cmdRemove.setText("Remove Entry");
               cmdRemove.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						cmdRemoveMouseUp(null);
					}
				});	
			}
		}
		// Filling the table before opening shows the stored entries from the first paint.
		loadAddresses();
		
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

/**
 * The observer runs when EditAddress notifies it; a null notification adds nothing. The map is
 * keyed by name, so adding an existing name replaces that entry, and the table is then rebuilt
 * from AddressDb.
 */
private void cmdAddMouseUp(MouseEvent evt) {
	EditAddress ea = new EditAddress(dialogShell,SWT.NULL);
	ea.events.addFormalObserver(new EventObserver(){
      public void notifyFormal(Object o){
    	  if (o == null) return;
    	  if (o instanceof AddressBookEntry){
    		  AddressBookEntry abe = (AddressBookEntry)o;
    		  addressDb.addOrUpdateEntry(abe);
    		  loadAddresses();
    	  }
      }	
	});
	ea.open();
}

/**
 * Rewrites one row in place: column 0 holds the name and column 1 the email, matching the column
 * order built in open().
 */
private void updateEntry(int row, AddressBookEntry abe){
     tblAddresses.getItem(row).setText(0,abe.getName());
     tblAddresses.getItem(row).setText(1,abe.getEmail());
}

private void cmdEditMouseUp(MouseEvent evt) {
	if(tblAddresses.getSelectionIndex() == -1){
		new ErrMessage().showUserDefinedMessage("No item selected");
		return;
	}
	// The index is captured as final so the observer updates the row that was selected when Edit
	// was pressed.
	final int selected = tblAddresses.getSelectionIndex();
	TableItem ti = tblAddresses.getSelection()[0];
	// The entry is rebuilt from the row text rather than looked up in AddressDb; the old name is
	// kept as the map key in case the user renames the entry.
	AddressBookEntry abe = new AddressBookEntry();
	abe.setName(ti.getText(0));
	abe.setEmail(ti.getText(1));
	final String oldName = ti.getText(0);
	EditAddress ea = new EditAddress(dialogShell,SWT.NULL,abe);
	ea.events.addFormalObserver(new EventObserver(){
      public void notifyFormal(Object o){
    	  if (o == null) return;
    	  if (o instanceof AddressBookEntry){
    		  AddressBookEntry abe = (AddressBookEntry)o;
    		  
    		  updateEntry(selected,abe);
    		  // Because the map is keyed by name, a rename must delete the old key or both names
    		  // would remain; for example, editing "Ann" to "Anna" removes "Ann" and then adds
    		  // "Anna".
    		  if (!oldName.equals(abe.getName())) addressDb.deleteEntry(oldName);
    		  addressDb.addOrUpdateEntry(abe);
    	  }
      }	
	});
	ea.open();
}

private void loadAddresses(){
	// clearAll only blanks item text; setItemCount(0) then removes the rows so they can be
	// recreated below.
	tblAddresses.clearAll();
	tblAddresses.setItemCount(0);
	
    // Rows follow the iteration order of the HashMap values in AddressDb, which is not insertion
    // order.
    Collection adds = addressDb.getEntries();
    Iterator iter = adds.iterator();
    while(iter.hasNext()){
    	AddressBookEntry add = (AddressBookEntry)iter.next();
    	
		// row is always one past the item count, so the test below never holds and each entry gets
		// a new TableItem; with 2 rows, row is 3 and 3 < 2 is false.
		int row = tblAddresses.getItemCount(); row ++;
		TableItem t = null;
		if (row < tblAddresses.getItemCount()) { t = tblAddresses.getItem(row);
		} else { t = new TableItem(tblAddresses, SWT.NONE); }
		t.setText(0,add.getName());
		t.setText(1,add.getEmail());
    }
}

private void cmdSelectMouseUp(MouseEvent evt) {
	if(tblAddresses.getSelectionIndex() == -1){
		new ErrMessage().showUserDefinedMessage("No item selected");
		return;
	}
	AddressBookEntry abe = new AddressBookEntry();
	TableItem ti = tblAddresses.getSelection()[0];
	abe.setName(ti.getText(0));
	abe.setEmail(ti.getText(1));
	// Saving before notifying persists any adds, edits or removals made in this session, although
	// Select itself changes nothing.
	addressDb.saveAddressBook();
	eventBroker.notifyObservers(abe);
	dialogShell.close();
}

private void cmdCloseMouseUp(MouseEvent evt) {
	// Close also saves, so Add, Edit and Remove changes are written when the dialog is left by
	// Close, Select or a double-click.
	addressDb.saveAddressBook();
	dialogShell.close();
}

private void cmdRemoveMouseUp(MouseEvent evt) {
	if(tblAddresses.getSelectionIndex() == -1){
		new ErrMessage().showUserDefinedMessage("No item selected");
		return;
	}
	TableItem ti = tblAddresses.getSelection()[0];
	// Deletion uses the name in column 0, which is the map key; the table is then rebuilt from
	// AddressDb.
	addressDb.deleteEntry(ti.getText(0));
	loadAddresses();
}

/**
 * Same steps as Select: save, notify eventBroker with the row's entry, then close.
 */
private void tblAddressesMouseDoubleClick(MouseEvent evt) {
	if(tblAddresses.getSelectionIndex() == -1){
		new ErrMessage().showUserDefinedMessage("No item selected");
		return;
	}
	AddressBookEntry abe = new AddressBookEntry();
	TableItem ti = tblAddresses.getSelection()[0];
	abe.setName(ti.getText(0));
	abe.setEmail(ti.getText(1));
	addressDb.saveAddressBook();
	eventBroker.notifyObservers(abe);
	dialogShell.close();
}

}
