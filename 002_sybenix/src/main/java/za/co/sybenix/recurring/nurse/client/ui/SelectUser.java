/*
 * Modal JFace dialog that searches users by first name and surname and passes the chosen user back
 * through UserServiceManager's temp user. createDialogArea builds two search fields, both preset
 * to "*", and a three-column table, then clears the temp user. The Search button runs doSearch,
 * which fetches matching UserTO records into the users field and refills the table through
 * addUsers. OK, or a double-click on a row, maps the selected row back to a UserTO by username and
 * stores it as the temp user. Cancel stores null, and both paths close the dialog themselves.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SelectUser extends TitleAreaDialog {
	private Table table;
	private Text searchSurname;
	private Text searchFirstname;
	private UserTO user;
	/**
	 * Results of the last search, null until one runs; buttonPressed uses this array to find the
	 * UserTO behind a selected row.
	 */
	private UserTO[] users;

	/**
	 * Appends one row per user and does not clear the table first, so doSearch calls removeAll
	 * beforehand. Cell indices 0, 1 and 2 match the Username, Firstname and Surname columns in
	 * creation order. A null array adds nothing.
	 */
	private void addUsers(UserTO[] users) {
		if(users == null) return;
		for (int i = 0; i < users.length; i++) {

			TableItem tableItem = new TableItem(table, SWT.NONE); 
			tableItem.setText(2,  users[i].getSurname());
			tableItem.setText(1, users[i].getFirstName());
			tableItem.setText(0,  users[i].getUsername());
		}
		
	}
	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public SelectUser(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	protected Control createDialogArea(Composite parent) {
		// Every widget below is placed with absolute setBounds inside container, which has no
		// layout of its own; the bounds fit within the 500 by 375 size from getInitialSize.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setBounds(1, 1, 491, 68);
		
		Label firstNameLabel = new Label(composite, SWT.NONE);
		firstNameLabel.setText("Firstname");
		firstNameLabel.setBounds(5, 5, 56, 24);
		
		Label surnameLabel = new Label(composite, SWT.NONE);
		surnameLabel.setText("Surname");
		surnameLabel.setBounds(5, 35, 48, 30);
		
		searchFirstname = new Text(composite, SWT.BORDER);
		searchFirstname.setText("*");
		searchFirstname.setBounds(65, 5, 320, 25);
		
		searchSurname = new Text(composite, SWT.BORDER);
		searchSurname.setText("*");
		searchSurname.setBounds(65, 35, 320, 25);
		
		Button searchButton = new Button(composite, SWT.NONE);
		searchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doSearch();
			}
		});
		searchButton.setText("&Search");
		searchButton.setBounds(410, 35, 60, 25);
		composite.setTabList(new Control[] {searchFirstname, searchSurname});
		
		table = new Table(container, SWT.FULL_SELECTION | SWT.BORDER);
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click takes the same OK branch of buttonPressed as the OK button, using
				// the row the click selected.
				buttonPressed(OK);
			}
		});
		table.setBounds(5, 70, 482, 157);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn username = new TableColumn(table, SWT.NONE);
		username.setWidth(108);
		username.setText("Username");
		
		TableColumn firstname = new TableColumn(table, SWT.NONE);
		firstname.setWidth(151);
		firstname.setText("Firstname");
		
		TableColumn surname = new TableColumn(table, SWT.NONE);
		surname.setWidth(188);
		surname.setText("Surname");
		setTitle("Enter search criteria to search for system users");
		setMessage("Wild card charater is allowed (*)");
		// Clearing the temp user each time the dialog is built means a choice left by an earlier
		// dialog is not read as this one's result.
		UserServiceManager.getInstance().setTempUser(null);
		return area;
	}

	private void doSearch() {
		// The search runs unless both fields are empty. The preset "*" counts as non-empty, so a
		// first click searches both names with the wildcard.
		if(searchFirstname.getText().equals("") &&
				searchSurname.getText().equals(""))
		{
			ErrorMessages.showMessage("m23");
		} else {
			table.removeAll();
			// A null result leaves the table empty after removeAll, and addUsers returns at once.
			users = UserServiceManager.getInstance().getUsers(searchFirstname.getText(), searchSurname.getText());
			addUsers(users);
		}
		
	}

	/**
	 * Create contents of the button bar
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog
	 */
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select user");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/images.jpg"));
	}

	/**
	 * OK and Cancel store their outcome as the temp user and close the dialog directly, instead of
	 * going through TitleAreaDialog; any other button id falls through to the superclass.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == CANCEL) {
			
			user = null;
			UserServiceManager.getInstance().setTempUser(user);
			close();
		}	else if(buttonId == OK) {
			TableItem[] selected = table.getSelection();
			UserTO user = null;
			// Without a search result or a selected row no user is chosen
			if (users != null && selected.length > 0) {
				for (int i = 0; i < users.length; i++) {
					// Rows are matched only on the username in column 0, so with duplicate
					// usernames the first UserTO in the array wins; no match leaves user null.
					if(users[i].getUsername().equals(selected[0].getText(0)))
					{
						user = users[i];
						break;
					}
				}
			}
			UserServiceManager.getInstance().setTempUser(user);
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}
}
