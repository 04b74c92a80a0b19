/*
 * Shows a modal user picker: the given users are listed in a table, active ones first, and the
 * caller gets back the chosen users plus a leave-day figure typed for each row. setUsers must be
 * called before open, which builds the widgets, fills the table and then blocks in an event loop
 * until the shell is disposed. OK copies the selected rows into selectedUser and leaveDays, Cancel
 * sets selectedUser to null, and both then dispose the shell. The getters are read after open
 * returns.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class ReportUserList extends Dialog {

	private Shell dialogShell;
	/**
	 * Filled only by the OK handler, in table selection order, and set to null by Cancel; entry i
	 * pairs with entry i of leaveDays.
	 */
	private RoleTO[] selectedUser;
	private RoleTO[] users;

	private Image image = null;
	private Button buttonOk;
	private Table userTable;
	private Label label1;
	private TableColumn columnStatus;
	private TableColumn columnSurname;
	private TableColumn columnFirstName;
	private TableColumn columnUserName;
	private TableColumn columnId;
	private TableColumn columnLeaveDays;
	private Button buttonCancel;

	/**
	 * Strings read from column 5 of each selected row when OK is pressed, in the same order as
	 * selectedUser.
	 */
	private List leaveDays = new ArrayList();	

	public ReportUserList(Shell parent, int style) {
		super(parent, style);		
	}

	public void setUsers(RoleTO[] users) {
		this.users = users;
	}

	public RoleTO[] getSelectedUser() {
		return selectedUser;
	}

	public List getLeaveDays() {
		return leaveDays;
	}

	/**
	 * Blocks until the shell is disposed by OK, Cancel or the window close box, so getSelectedUser
	 * and getLeaveDays are meaningful only after it returns. Any exception during setup, such as
	 * users not having been set, is printed and open returns.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// With no layout manager, every control is placed by the fixed pixel bounds given
			// below, and setSize then fixes the shell at 500 by 580.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(500, 580);
			dialogShell.setText("Please select a user");
			{
				buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonOk.setText("OK");
				buttonOk.setBounds(136, 480, 60, 30);
				buttonOk.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonOkWidgetSelected(evt);
					}
				});
				buttonCancel = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonCancel.setText("Cancel");
				buttonCancel.setBounds(223, 480, 60, 30);
				buttonCancel.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonCancelWidgetSelected(evt);
					}
				});
			}
			{
				userTable = new Table(dialogShell, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
				userTable.setBounds(16, 24, 455, 390);
				userTable.setLinesVisible(true);
				userTable.setHeaderVisible(true);
				{
					columnId = new TableColumn(userTable, SWT.NONE);
					columnId.setText("ID");
					columnId.setWidth(38);
				}
				{
					columnUserName = new TableColumn(userTable, SWT.NONE);
					columnUserName.setText("First name");
					columnUserName.setWidth(76);
				}
				{
					columnFirstName = new TableColumn(userTable, SWT.NONE);
					columnFirstName.setText("Surname");
					columnFirstName.setWidth(87);
				}
				{
					columnSurname = new TableColumn(userTable, SWT.NONE);
					columnSurname.setText("User name");
					columnSurname.setWidth(103);
				}
				{
					columnStatus = new TableColumn(userTable, SWT.NONE);
					columnStatus.setText("Status");
					columnStatus.setWidth(65);
				}

				{
					columnLeaveDays = new TableColumn(userTable, SWT.NONE);
					columnLeaveDays.setText("Leave days");
					columnLeaveDays.setWidth(65);
				}

				// One shared editor places a Text over column 5 of whichever row was selected
				// last; no other column can be edited.
				final TableEditor editor = new TableEditor(userTable);
				//The editor must have the same size as the cell and must
				//not be any smaller than 50 pixels.
				editor.horizontalAlignment = SWT.LEFT;
				editor.grabHorizontal = true;
				editor.minimumWidth = 50;
				// editing the leave days column
				final int EDITABLECOLUMN = 5;

				userTable.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Clean up any previous editor control
						Control oldEditor = editor.getEditor();
						// Only one Text editor exists at a time; disposing the old one before
						// creating the new one keeps earlier rows from holding leftover controls.
						if (oldEditor != null) oldEditor.dispose();

						// Identify the selected row
						TableItem item = (TableItem)e.item;
						if (item == null) return;

						// The control that will be the editor must be a child of the Table
						Text newEditor = new Text(userTable, SWT.NONE);
						newEditor.setText(item.getText(EDITABLECOLUMN));
						newEditor.addModifyListener(new ModifyListener() {
							// Each keystroke writes straight into the row's column 5 text, so the
							// OK handler reads the edited value from the TableItem rather than
							// from the Text.
							public void modifyText(ModifyEvent e) {
								Text text = (Text)editor.getEditor();
								editor.getItem().setText(EDITABLECOLUMN, text.getText());
							}
						});
						newEditor.selectAll();
						newEditor.setFocus();
						editor.setEditor(newEditor, item, EDITABLECOLUMN);
					}
				});

			}
			{
				label1 = new Label(dialogShell, SWT.WRAP);
				label1.setText("(Use Ctrl + Click for multiple selections, Shift + Click for selecting a range or Ctrl+A to select everything) ");
				label1.setBounds(30, 426, 400, 50);
			}
			{
				dialogShell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent evt) {
						rootWidgetDisposed(evt);
					}
				});
			}

			// Rows are added before the shell opens, and the table is not refilled afterwards.
			loadList();

			dialogShell.open();
			Display display = dialogShell.getDisplay();

			// Standard SWT loop: dispatch pending events, otherwise sleep until the next one
			// arrives.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void loadList() {
		int i=0;

		// Arrays.asList needs users to have been set by setUsers before open.
		List sortedUserList = sortUsersByStatus(Arrays.asList(users));
		RoleTO[] sortedUsers = new RoleTO[sortedUserList.size()];

		int j = 0;
		Iterator iter = sortedUserList.iterator();
		while (iter.hasNext()) {
			RoleTO roleTo = (RoleTO) iter.next();
			sortedUsers[j] = roleTo;
			j++;
		}

		// Each row gets ID, first name, surname, user name, status and a leave-day value that
		// starts at 0; inactive users are drawn in grey.
		for (i=0; i<sortedUsers.length; i++) {
			final TableItem tbi = new TableItem(userTable, SWT.BORDER);

			if (!sortedUsers[i].getUser().isActive()) {
				tbi.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			}

			tbi.setText(0, String.valueOf(sortedUsers[i].getUser().getId()));
			tbi.setText(1, sortedUsers[i].getUser().getFirstName());
			tbi.setText(2, sortedUsers[i].getUser().getSurname());
			tbi.setText(3, sortedUsers[i].getUser().getUsername());
			tbi.setText(4, sortedUsers[i].getUser().isActive() ? "Active" : "Inactive" );
			tbi.setText(5, "0" );
		}
	}

	/**
	 * Dispose the system resources we allocated
	 */
	private void rootWidgetDisposed(DisposeEvent evt) {
		if(image != null) {
			try {
				image.dispose();
			} catch (Throwable t) {
			}
			image = null;
		}
	}

	private void buttonOkWidgetSelected(SelectionEvent evt) {
		// Column 0 holds String.valueOf of the id, which gives the same text as toString for a
		// non-null id, so the row text works as the lookup key back to the RoleTO.
		Map userMap = new HashMap();
		for (int i = 0; i < users.length; i++) {
			userMap.put(users[i].getUser().getId().toString(), users[i]);
		}

		TableItem[] selectedItems = userTable.getSelection();
		List validUsers = new ArrayList();
		if( selectedItems == null ) {
			return;
		}
		// Both lists are filled in the same loop, so index i of leaveDays and of selectedUser
		// refer to the same row, in the order returned by getSelection.
		for (int i = 0; i < selectedItems.length; i++) {
			leaveDays.add(selectedItems[i].getText(5));
			validUsers.add( userMap.get(selectedItems[i].getText(0)) );
		}

		RoleTO[] roleTOArray = new RoleTO[validUsers.size()];
		int i=0;
		Iterator iter = validUsers.iterator();
		while (iter.hasNext()) {
			RoleTO roleTO = (RoleTO) iter.next();
			roleTOArray[i] = roleTO;
			i++;
		}	

		selectedUser = roleTOArray;
		// Disposing the shell ends the event loop in open, which then returns to the caller.
		dispose();
	}

	private void dispose() {
		dialogShell.dispose();
	}

	/**
	 * Active users first, then inactive ones, each group ordered by first name and user name.
	 */
	private List sortUsersByStatus(List users) {
		// Keys are first name, an underscore and user name, so each tree orders its group by
		// case-sensitive String order: for example, Zed_a sorts before amy_b. Two users in the
		// same group with equal keys share one entry, and only the later one is kept.
		TreeMap aTree = new TreeMap();
		TreeMap dTree = new TreeMap();
		TreeMap result = new TreeMap();

		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			RoleTO role = (RoleTO) iter.next();
			if( role.getUser().isActive() ) {
				String userIdentifier = role.getUser().getFirstName() + "_" + role.getUser().getUsername();
				aTree.put(userIdentifier, role);
			} else {
				String userIdentifier = role.getUser().getFirstName() + "_" + role.getUser().getUsername();
				dTree.put(userIdentifier, role);	
			}
		}

		// The counter runs on across both loops. With two active users and one inactive user, the
		// actives get keys 0 and 1 and the inactive one gets 2, so the Long order of the result
		// tree puts actives first, each group in name order.
		int i = 0;

		Collection activeCol = aTree.values();
		Iterator aIt = activeCol.iterator();
		while (aIt.hasNext()) {
			result.put(new Long(i++), aIt.next());			
		}	

		Collection disabledCol = dTree.values();
		Iterator dIt = disabledCol.iterator();
		while (dIt.hasNext()) {
			result.put(new Long(i++), dIt.next());			
		}			

		return new ArrayList(result.values());
	}

	private void userTableWidgetSelected(SelectionEvent evt) {
		buttonOkWidgetSelected(evt);
	}

	private void buttonCancelWidgetSelected(SelectionEvent evt) {
		// A null result lets the caller tell Cancel from OK; pressing OK with no row selected
		// yields an empty array instead.
		selectedUser = null;
		dispose();
	}
}
