/*
 * Lets the user search system users by first name and surname, shows the results in a table and
 * picks one, which is handed to observers of userSelectedEvent. createDialogArea builds the
 * widgets and then runs doSearch with the default wildcards, so the table is already filled when
 * the dialog opens. doSearch clears the table, queries UserServiceManager and keeps the returned
 * array in users, which buttonPressed later matches against the selected row's username. OK (or a
 * double-click) with a row selected fetches that user again from the service, notifies observers
 * and closes. With no row selected the dialog stays open.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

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

/**
 * This is the dialog where a user can select a system user.
 * 
 */
public class SelectUser extends TitleAreaDialog{
	private Table table;
	
	private Text searchFirstname;
	private Text searchSurname;
	
	private UserTO user;
	private UserTO[] users;
	
	/**
	 * Public so that callers can register observers before opening the dialog; it is notified with
	 * the chosen UserTO, or with null when no username in users matches the row.
	 */
	public EventBroker userSelectedEvent;

	public SelectUser(Shell parentShell) {
		super(parentShell);
		userSelectedEvent = new EventBroker();
	}
	
	/**
	 * Appends one row per user without clearing the table, which is why doSearch calls removeAll
	 * first. A null array leaves the table untouched. Any exception while filling, such as from a
	 * null entry, is printed and the rows already added remain.
	 */
	private void addUsers(UserTO[] users) {
		if (users == null)
			return;
		
		try {
			for (int i = 0; i < users.length; i++) {
				TableItem tableItem = new TableItem(table, SWT.NONE);
				// Inactive users are greyed and also get "Inactive" in the status column, so both
				// cues come from the same isActive flag.
				if (!users[i].isActive())
					tableItem.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				
				tableItem.setText(0, users[i].getUsername() == null ? "" : users[i].getUsername());
				tableItem.setText(1, users[i].getFirstName() == null ? "" : users[i].getFirstName());
				tableItem.setText(2, users[i].getSurname() == null ? "" : users[i].getSurname());
				
				// role type 1 is MP, 2 is DC, anything else is shown as ADMIN
				String roleType = "ADMIN";
				// Only the first role is checked. An empty roles array is shown as ADMIN.
				if (users[i].getRoles() != null && users[i].getRoles().length > 0)
					if (users[i].getRoles()[0].getRoleType() == 1)
						roleType = "MP";
					else
						if (users[i].getRoles()[0].getRoleType() == 2)
							roleType = "DC";
				
				tableItem.setText(3, roleType);
				tableItem.setText(4, (users[i].isActive() ? "Active" : "Inactive"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setBounds(1, 1, 490, 68);
		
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
		// The width works out to 60 pixels.
		searchButton.setBounds(410, 35, 70-10, 25);
		
		// The Search button is left out of the tab list, so Tab only cycles between the two text
		// fields.
		composite.setTabList(new Control[]{searchFirstname, searchSurname});
		
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			// A double-click takes the same path as OK, so the selected row decides which user is
			// returned.
			public void mouseDoubleClick(MouseEvent e) {
				buttonPressed(IDialogConstants.OK_ID);
			}
		});
		table.setBounds(5, 70, 482, 157);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn username = new TableColumn(table, SWT.NONE);
		username.setWidth(70);
		username.setText("Username");

		TableColumn firstname = new TableColumn(table, SWT.NONE);
		firstname.setWidth(110);
		firstname.setText("Firstname");

		TableColumn surname = new TableColumn(table, SWT.NONE);
		surname.setWidth(170);
		surname.setText("Surname");

		TableColumn role = new TableColumn(table, SWT.NONE);
		role.setWidth(50);
		role.setText("Role");
		
		TableColumn status = new TableColumn(table, SWT.NONE);
		status.setWidth(60);
		status.setText("Status");
		
		setTitle("Enter search criteria to search for system users");
		setMessage("Wild card charater is allowed (*)");

		// The first search uses the "*" defaults in both fields and fills the table with whatever
		// the service returns for them.
		doSearch();
		
		return area;
	}
	
	private void doSearch() {
		// Message m23 is shown only when both fields are empty. If just one is empty, the search
		// still runs and passes "" for that field.
		if (searchFirstname.getText().equals("") && searchSurname.getText().equals(""))
			ErrorMessages.showMessage("m23");
		else {
			// Clearing first keeps rows from an earlier search out of the table. If the service
			// returns null, the table stays empty, so OK finds no selection and returns before
			// users is read.
			this.table.removeAll();
			this.users = new UserServiceManager().getUsers(searchFirstname.getText(), searchSurname.getText());
			
			addUsers(users);
		}
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the only default button, so Enter selects the highlighted user rather than running
		// a search.
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select user");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/images.jpg"));
	}

	
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.CANCEL_ID) {
			// Cancel closes directly without going through the superclass, and observers are not
			// notified.
			user = null;
			this.close();
		} else if (buttonId == IDialogConstants.OK_ID) {
			
			TableItem[] selected = table.getSelection();
			// nothing selected: keep the dialog open
			if (selected.length == 0)
				return;
			
			UserTO user = null;
			
			for (int i = 0; i < this.users.length; i++) {
				// The row is matched to users by the username text in column 0, and the first
				// match wins. The user is then loaded again with getUser, so observers receive the
				// service's full record rather than the search result entry.
				if (users[i].getUsername().equals(selected[0].getText(0))) {
					user = new UserServiceManager().getUser(users[i].getUsername());
					break;
				}
			}
			
			// user is still null here if no entry in users has the selected row's username.
			userSelectedEvent.notifyObservers(user);
			
			this.close();
		} else
			super.buttonPressed(buttonId);
	}
}
