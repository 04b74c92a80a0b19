package za.co.sybenix.recurring.nurse.client.model;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IStatusLineManager;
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
	 * Returns null when the item has no drop-down or no label matches. Most callers call
	 * setEnabled directly on the result.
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
				mi[i].setEnabled(false);
			}
		}
		else return;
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
		// disableSubMenu runs first, so if a label is missing, the catch leaves that item and
		// every item after it disabled.
		try {
		int actionMenu = getActionMenu();
		this.menus[actionMenu].setEnabled(true);
		this.disableSubMenu(actionMenu);

		MenuItem menu = getSubMenu(actionMenu,"Update Details");
		menu.setEnabled(true);
		menu = getSubMenu(actionMenu,"Appointment Done");
		menu.setEnabled(true);
		menu = getSubMenu(actionMenu,"Client Cancelled");
		menu.setEnabled(true);
		menu = getSubMenu(actionMenu,"Nurse Cancelled");
		menu.setEnabled(true);
		menu = getSubMenu(actionMenu,"Reschedule Appointment");
		menu.setEnabled(true);
		menu = getSubMenu(actionMenu,"Client declined");
		menu.setEnabled(true);		
		menu = getSubMenu(actionMenu,"Update");
		menu.setEnabled(true);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void activeActionsForDC() {
		getSubMenu(getActionMenu(),"No answer").setEnabled(true);
		getSubMenu(getActionMenu(),"Wrong number").setEnabled(true);
		getSubMenu(getActionMenu(),"Client declined").setEnabled(true);
		getSubMenu(getActionMenu(),"Diarise").setEnabled(true);
		getSubMenu(getActionMenu(),"Book appointment").setEnabled(true);
		getSubMenu(getActionMenu(),"Save details").setEnabled(true);
		getSubMenu(getActionMenu(),"Close Appointment").setEnabled(true);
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
		this.getSubMenu(this.getViewMenu(),"My open appointments").setEnabled(true);
		this.getSubMenu(this.getViewMenu(),"Search for appointment requests").setEnabled(false);
	}
	
	public void enableDCSearchMenu() {
		this.menus[this.getViewMenu()].setEnabled(true);
	}

	public void setNoMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getAdministratorMenu()].setEnabled(false);
		this.menus[this.getViewMenu()].setEnabled(false);
		this.menus[this.getActionMenu()].setEnabled(false);
		MenuItem nurseCalendar = getSubMenu(getViewMenu(), "Nurse calendar");
		if (nurseCalendar != null) nurseCalendar.setEnabled(false);
		MenuItem editClient = getSubMenu(getViewMenu(), "Edit client details");
		if (editClient != null) editClient.setEnabled(false);
	}
	
	private void setNurseMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getViewMenu()].setEnabled(true);
		MenuItem nurseCalendar = getSubMenu(getViewMenu(), "Nurse calendar");
		if (nurseCalendar != null) nurseCalendar.setEnabled(true);
		MenuItem formBackups = getSubMenu(getViewMenu(), "Form backups");
		if (formBackups != null) formBackups.setEnabled(true);
	}


	private void setDiaryCoordinatorMenus() {
		this.menus[this.getFileMenu()].setEnabled(true);
		this.menus[this.getViewMenu()].setEnabled(true);
		MenuItem editClient = getSubMenu(getViewMenu(), "Edit client details");
		if (editClient != null) editClient.setEnabled(true);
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
