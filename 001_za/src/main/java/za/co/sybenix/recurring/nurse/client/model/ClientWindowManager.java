package za.co.sybenix.recurring.nurse.client.model;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Acts as a facade to the main window of this client
 * to get access to the menu items.
 * 
 *
 */
public class ClientWindowManager {

	private static final Logger LOG = Logger.getLogger(ClientWindowManager.class);
	
	/**
	 * Field initialisers run in the private constructor, so the first getInstance call needs an
	 * active workbench window with a menu bar. The top-level items are read once and kept.
	 */
	private Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

	private MenuItem[] menus = window.getMenuBar().getItems();

	/**
	 * Null until setStatusLine is called; updateStatusbar before that throws NullPointerException.
	 */
	private IStatusLineManager statusLine;	

	private static ClientWindowManager instance;

	private boolean searchRequests = false;
	private boolean searchHistory = false;
	private boolean searchDone;

	public Shell getShell() {
		return window;
	}

	public boolean isSearchDone() {
		return searchDone;
	}

	public void setSearchDone(boolean searchDone) {
		this.searchDone = searchDone;
	}

	public boolean isSearchHistory() {
		return searchHistory;
	}

	public void setSearchHistory(boolean searchHistory) {
		this.searchHistory = searchHistory;
	}

	public boolean isSearchRequests() {
		return searchRequests;
	}

	public void setSearchRequests(boolean searchRequests) {
		this.searchRequests = searchRequests;
	}

	/**
	 * Returns a singleton instance of this class
	 * 
	 * @return The singly instance of the window manager
	 */
	 
	public static ClientWindowManager getInstance() {

		if(ClientWindowManager.instance == null) {
			synchronized( ClientWindowManager.class ) {
				if(ClientWindowManager.instance == null) {
					ClientWindowManager.instance = new ClientWindowManager();
				}
			}	
		}

		return ClientWindowManager.instance;
	}

	/** Singleton - Disable construction of this class */
	private ClientWindowManager() {
		
	}

	/**
	 * Convenience method for setMenu implentations
	 */
	public void setMenus() {
		// disable all menus first
		setNoMenus();
		// Menus are disabled first so a role lost since the last call leaves nothing enabled. A
		// user with several roles gets each role's set.
		if(ClientSecurityManager.getInstance().isDCRole()){
			// now enable the relevant menus for diary coordinator
			setDiaryCoordinatorMenus();
		}
		if(ClientSecurityManager.getInstance().isAdminRole()){
			// set menus for system admin
			setSystemAdministratorMenus();
			
		}
		if(ClientSecurityManager.getInstance().isNurseRole()){
			setNurseMenus();
		}
	}

	/**
	 * Labels are matched ignoring case against getText, which includes any "&" mnemonic. A missing
	 * label gives index 0, so the first top-level item is changed instead. For example, without an
	 * Administrator menu, setNoMenus ends with item 0 disabled.
	 */
	private int getFileMenu() {
		for (int i = 0; i < menus.length; i++) {
			String text = menus[i].getText();
			if ( text.equalsIgnoreCase("File") ) {
				return i;
			}
		}
		return 0;
	}

	private int getActionMenu() {
		for (int i = 0; i < menus.length; i++) {
			String text = menus[i].getText();
			if ( text.equalsIgnoreCase("Action") ) {
				return i;
			}
		}
		return 0;
	}

	private int getViewMenu() {
		for (int i = 0; i < menus.length; i++) {
			String text = menus[i].getText();
			if ( text.equalsIgnoreCase("View") ) {
				return i;
			}
		}
		return 0;
	}
	private int getAdministratorMenu() {
		for (int i = 0; i < menus.length; i++) {
			String text = menus[i].getText();
			if ( text.equalsIgnoreCase("Administrator") ) {
				return i;
			}
		}
		return 0;
	}


	/**
	 * Returns null when the item has no drop-down or no label matches. Callers hand the result
	 * to setEnabled.
	 */
	private MenuItem getSubMenu(int mainMenuIndex, String menuName) {
		Menu m = menus[mainMenuIndex].getMenu();
		if(m != null){
			MenuItem[] mi = m.getItems();
			for (int i = 0; i < mi.length; i++) {
				String text = mi[i].getText();
				if(text.equalsIgnoreCase(menuName)) return mi[i];
			}
		}
		else return null;

		return null;
	}

	private void disableSubMenu(int mainMenuIndex) {
		Menu m = menus[mainMenuIndex].getMenu();
		if(m != null){
			MenuItem[] mi = m.getItems();
			for (int i = 0; i < mi.length; i++) {
				setEnabled(mi[i], false);
			}
		}
		else return;
	}

	/**
	 * The workbench sets a menu item's state again from its action each time the menu opens, so the
	 * state goes on the action (inside the action set's wrapper). A label the menu does not hold
	 * (null) is passed over.
	 */
	private void setEnabled(MenuItem item, boolean enabled) {
		Object data = item == null ? null : item.getData();
		if (data instanceof SubContributionItem) data = ((SubContributionItem) data).getInnerItem();
		if (data instanceof ActionContributionItem) ((ActionContributionItem) data).getAction().setEnabled(enabled);
	}
	

	/**
	 * Conveneince method to update the status bar of window
	 * @param text The text to display
	 */
	public void updateStatusbar(String text) {
		this.statusLine.setMessage(text);
	}

	/**
	 * Hides the main window
	 */
	public void lockWindow() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setVisible(false);
	}

	public void unlockWindow() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setVisible(true);

	}
	
	public void closeMainShell() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().close();
	}

	/**
	 * @return whether the active page has any views open
	 */
	public boolean hasOpenWindows() {
		IViewReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		
		if(refs.length > 0 ){
			return true;
		}else{
			return false;
		}
	}

	public void activateAppReqActionMenus() {
		// disableSubMenu runs first; a label the menu does not hold is passed over.
		try {
		int actionMenu = getActionMenu();
		this.menus[actionMenu].setEnabled(true);
		this.disableSubMenu(actionMenu);

		setEnabled(getSubMenu(actionMenu,"Update Details"), true);
		setEnabled(getSubMenu(actionMenu,"Appointment Done"), true);
		setEnabled(getSubMenu(actionMenu,"Client Cancelled"), true);
		setEnabled(getSubMenu(actionMenu,"Nurse Cancelled"), true);
		setEnabled(getSubMenu(actionMenu,"Reschedule Appointment"), true);
		setEnabled(getSubMenu(actionMenu,"Client declined"), true);
		setEnabled(getSubMenu(actionMenu,"Update"), true);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void activeActionsForDC() {
		setEnabled(getSubMenu(getActionMenu(),"No answer"), true);
		setEnabled(getSubMenu(getActionMenu(),"Wrong number"), true);
		setEnabled(getSubMenu(getActionMenu(),"Client declined"), true);
		setEnabled(getSubMenu(getActionMenu(),"Diarise"), true);
		setEnabled(getSubMenu(getActionMenu(),"Book appointment"), true);
		setEnabled(getSubMenu(getActionMenu(),"Save details"), true);
		setEnabled(getSubMenu(getActionMenu(),"Close Appointment"), true);
	}

	public void enableActionMenu() {
		this.disableSubMenu(this.getActionMenu());
		// DC is checked first, so a user with both DC and nurse roles gets only the DC actions.
		if(ClientSecurityManager.getInstance().isDCRole()){
				this.activeActionsForDC();
		}else if(ClientSecurityManager.getInstance().isNurseRole()){
				this.activateAppReqActionMenus();
		}
		// The Action menu is enabled even when no role matched, with all its items disabled.
		this.menus[this.getActionMenu()].setEnabled(true);
	}

	public void disableActionMenu() {
		this.menus[this.getActionMenu()].setEnabled(false);

	}

	public void enableDCViewMenu() {
		this.menus[this.getViewMenu()].setEnabled(true);
		// Only "My open appointments" is turned on; the search item stays off for diary
		// coordinators.
		setEnabled(this.getSubMenu(this.getViewMenu(),"My open appointments"), true);
		setEnabled(this.getSubMenu(this.getViewMenu(),"Search for appointment requests"), false);
	}
	
	public void enableDCSearchMenu() {
		this.menus[this.getViewMenu()].setEnabled(true);
	}

	public void setNoMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getAdministratorMenu()].setEnabled(false);
		this.menus[this.getViewMenu()].setEnabled(false);
		this.menus[this.getActionMenu()].setEnabled(false);
		// the items of the View menu are each role's own: setDiaryCoordinatorMenus and
		// setNurseMenus turn theirs on
		disableSubMenu(getViewMenu());
	}
	
	private void setNurseMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getViewMenu()].setEnabled(true);
		setEnabled(getSubMenu(getViewMenu(), "Nurse calendar"), true);
		setEnabled(getSubMenu(getViewMenu(), "Form backups"), true);
		setEnabled(getSubMenu(getViewMenu(), "Schedule"), true);
		setEnabled(getSubMenu(getViewMenu(), "Blank forms"), true);
	}


	private void setDiaryCoordinatorMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getViewMenu()].setEnabled(true);
		setEnabled(getSubMenu(getViewMenu(), "My open appointments"), true);
		setEnabled(getSubMenu(getViewMenu(), "All open appointments"), true);
		setEnabled(getSubMenu(getViewMenu(), "Search for appointment requests"), true);
		setEnabled(getSubMenu(getViewMenu(), "Search appointment request history"), true);
		setEnabled(getSubMenu(getViewMenu(), "Create manual appointment"), true);
		setEnabled(getSubMenu(getViewMenu(), "Edit client details"), true);
	}

	private void setSystemAdministratorMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getAdministratorMenu()].setEnabled(true);		
	}

	/**
	 * @return Returns the statusLine.
	 */
	public IStatusLineManager getStatusLine() {
		return statusLine;
	}

	/**
	 * @param statusLine The statusLine to set.
	 */
	public void setStatusLine(IStatusLineManager statusLine) {
		this.statusLine = statusLine;
	}

}
