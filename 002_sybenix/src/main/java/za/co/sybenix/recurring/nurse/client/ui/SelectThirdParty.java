/*
 * A dialog that lists all third-party nurses in a table so the user can pick one to act on behalf
 * of. createDialogArea builds a four-column table and fills it through doSearch. doSearch fetches
 * the roles from UserServiceManager, sorts them with RoleComparator and adds one row per role. OK
 * or a double-click finds the role whose username matches the selected row's first column, passes
 * that user to observers of userSelectedEvent, then closes. With no row selected the dialog stays
 * open.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.RoleComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SelectThirdParty extends TitleAreaDialog {
	private Table table;
	private RoleTO[] nurses;
	/**
	 * Observers registered here receive the chosen UserTO, or null if no role's username matches
	 * the selected row.
	 */
	public EventBroker userSelectedEvent = new EventBroker();

	
	private void addNurses(RoleTO[] nurses) {
		if (nurses == null) {
			return;
		}
		// Sorts in place, so the nurses field keeps the same sorted order that buttonPressed
		// searches.
		Arrays.sort(nurses,new RoleComparator());
		for (int i = 0; i < nurses.length; i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			// Column 0 holds the username, which buttonPressed uses as the lookup key. If two
			// roles share a username, the first in sorted order wins.
			tableItem.setText(0, nurses[i].getUser().getUsername());
			tableItem.setText(1, nurses[i].getUser().getFirstName());
			tableItem.setText(2, nurses[i].getUser().getSurname());
			tableItem.setText(3, nurses[i].getType());
		}
	}

	public SelectThirdParty(Shell parentShell) {
		super(parentShell);
		
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		table = new Table(container, SWT.FULL_SELECTION | SWT.BORDER);
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click acts like OK; double-clicking with no row selected does nothing.
				buttonPressed(IDialogConstants.OK_ID);
			}
		});
		table.setBounds(5, 5, 482, 220);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumn username = new TableColumn(table, SWT.NONE);
		username.setWidth(100);
		username.setText("Username");
		
		TableColumn firstname = new TableColumn(table, SWT.NONE);
		firstname.setWidth(110);
		firstname.setText("Firstname");
		
		TableColumn surname = new TableColumn(table, SWT.NONE);
		surname.setWidth(130);
		surname.setText("Surname");
		
		TableColumn role = new TableColumn(table, SWT.NONE);
		role.setWidth(120);
		role.setText("Role");
		
	
		setTitle("Please select Third Party you would like to transact on behalf of");
		setMessage("Select and press OK to continue");
		// Runs while the dialog area is built, so the service is called each time the dialog
		// opens.
		doSearch();
		return area;
	}

	private void doSearch() {
		table.removeAll();
		nurses = UserServiceManager.getInstance().getAllThirdPartyNurses();
		addNurses(nurses);

	}

	/**
	 * Create contents of the button bar
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is offered, so picking a row is the only button path out.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell
				.setText("Select Third Party");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/images.jpg"));
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// getSelection returns an empty array when no row is selected, and the method then returns
		// without closing.
		TableItem[] selected = table.getSelection();
		if (selected.length > 0) {
			UserTO user = null;
			for (RoleTO nurs : nurses) {
				if (nurs.getUser().getUsername().equals(selected[0].getText(0))) {
					user = nurs.getUser();
					break;
				}
			}
			
			userSelectedEvent.notifyObservers(user);
			// Closes directly instead of calling super.buttonPressed, after observers have already
			// been notified.
			close();
		} else {
			return;
		}
	}

}
