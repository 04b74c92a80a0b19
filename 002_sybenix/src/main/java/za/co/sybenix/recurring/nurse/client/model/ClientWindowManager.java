/*
 * Lazily created shared object that holds the workbench shell, its top-level menu bar items, a
 * status line manager and three search flags that other client code reads and sets. setMenus first
 * disables the role-specific menus, then enables them again from the role flags in
 * ClientSecurityManager, so ClientSecurityManager.setUser must run before it. Menus are found by
 * their case-insensitive label text. setStatusLine must be called before updateStatusbar, because
 * statusLine starts out unset.
 */
package za.co.sybenix.recurring.nurse.client.model;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ClientWindowManager{
	private static final Logger LOG = Logger.getLogger(ClientWindowManager.class);
	
	/**
	 * These initializers run when the first getInstance call builds the object, so that call needs
	 * an active workbench window that has a menu bar. The menu items are read once here and are
	 * not read again later.
	 */
	private Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    private MenuItem[] menus = window.getMenuBar().getItems();
  
	private IStatusLineManager statusLine;

	private static ClientWindowManager instance = null;

	private boolean searchRequests = false;
	private boolean searchHistory = false;
	
	private boolean searchDone;
	
	public Shell getShell() {
		return window;
	}
	
	/**
	 * @return the searchDone
	 */
	public boolean isSearchDone() {
		return searchDone;
	}
	
	/**
	 * @param searchDone the searchDone to set
	 */
	public void setSearchDone(boolean searchDone) {
		this.searchDone = searchDone;
	}
	
	/**
	 * @return the searchHistory
	 */
	public boolean isSearchHistory() {
		return searchHistory;
	}
	
	/**
	 * @param searchHistory the searchHistory to set
	 */
	public void setSearchHistory(boolean searchHistory) {
		this.searchHistory = searchHistory;
	}
	
	/**
	 * @return the searchRequests
	 */
	public boolean isSearchRequests() {
		return searchRequests;
	}
	
	/**
	 * @param searchRequests the searchRequests to set
	 */
	public void setSearchRequests(boolean searchRequests) {
		this.searchRequests = searchRequests;
	}
	
	/**
	 * 
	 * @return the shared instance, created on first use
	 */
	public static ClientWindowManager getInstance() {
		if (instance == null) {
			synchronized (ClientWindowManager.class) {
				if (instance == null) {
					instance = new ClientWindowManager();
				}
			}
		}
		return instance;
	}

	private ClientWindowManager() {
		
	}
	
	/**
	 * A user with both the admin and the nurse role gets both menu sets, because the two checks
	 * are independent.
	 */
	public void setMenus(){
		//First set no menus
		setNoMenus();
	
		if(ClientSecurityManager.getInstance().isAdminRole()){
			setSystemAdministratorMenus();
		}
		
		if(ClientSecurityManager.getInstance().isNurseRole()){
			setNurseMenus();
		}
		
	}
	
	/**
	 * Returns 0 when no item has the label, so the first menu in the bar is changed instead. For
	 * example, with no "File" entry, menus[0] is enabled.
	 */
	private int getFileMenu(){
		for(int i=0;i<menus.length;i++){
			if(menus[i].getText().equalsIgnoreCase("File")){
				return i;
			}
		}
		
		return 0;
	}
	
	private int getActionMenu(){
		for(int i=0;i<menus.length;i++){
			if(menus[i].getText().equalsIgnoreCase("Action")){
				return i;
			}
		}
		
		return 0;
	}
	
	private int getViewMenu(){
		for(int i=0;i<menus.length;i++){
			if(menus[i].getText().equalsIgnoreCase("View")){
				return i;
			}
		}
		
		return 0;
	}
	
	private int getAdministratorMenu(){
		for(int i=0;i<menus.length;i++){
			if(menus[i].getText().equalsIgnoreCase("Administrator")){
				return i;
			}
		}
		
		return 0;
	}
	
	
	
	
	/**
	 * Finds the item with the given text in the sub menu of a main menu.
	 * 
	 */
	private MenuItem getSubMenu(int menuNr,String text) {
        // Returns null when the top-level item has no drop-down, or when no item in it matches the
        // text. The menu setup methods call setEnabled directly on this result.
        Menu m = menus[menuNr].getMenu();
        if (m != null) {
            MenuItem[] mi = m.getItems();
            for (int i=0;i<(mi.length);i++) {
                if(mi[i].getText().equalsIgnoreCase(text)){
                	return mi[i];
                }
            }
        }
        else {
            return null;
        }
        
        return null;
    }
	
	private void disableSubMenu(int menuNr){
       Menu m = menus[menuNr].getMenu();
       if (m != null) {
           MenuItem[] mi = m.getItems();
           for (int i=0;i<(mi.length);i++) {
              mi[i].setEnabled(false);
           }
       }
       else {
           return;
       }
       
       return;
   }
	
	
	
	public void updateStatusbar(String text) {
	statusLine.setMessage(text);
}

public void lockWindow(){
	LOG.info("Locking");
	// Hides the shell of the current active window, which is looked up again here, not the shell
	// cached in the window field.
	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setVisible(false);
}

public void unlockWindow(){
	LOG.info("Unlocking");
	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setVisible(true);
}

public void closeMainShell(){
	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().close();
}

public boolean hasOpenWindows(){
	// True when the active page holds at least one view reference, whether or not that view is
	// visible.
	if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences().length>0){
		return true;
	}
	else{
		return false;
	}
}

/**
 * Front end menu setup
 */

private void setNurseMenus(){
	LOG.info("Setting nurse menus");
	
	//Global
	menus[getFileMenu()].setEnabled(true);
	
	//Nurse menu
	menus[getViewMenu()].setEnabled(true);
	getSubMenu(getViewMenu(),"Nurse calendar").setEnabled(true);
}

/**
 * File stays enabled, while View and its "Nurse calendar" item are disabled. The Administrator
 * menu is not changed here.
 */
public void setNoMenus(){
	LOG.info("Setting no menus");
	//Global
	menus[getFileMenu()].setEnabled(true);
	
	//Nurse menu
	menus[getViewMenu()].setEnabled(false);
	
	getSubMenu(getViewMenu(),"Nurse calendar").setEnabled(false);

	LOG.info("Finished setting no menus");
}

/**
 * Only enables menus and disables none, so it relies on setMenus having called setNoMenus first.
 */
private void setSystemAdministratorMenus(){
	LOG.info("Setting system administrator menus");
	
	//Global
	menus[getFileMenu()].setEnabled(true);
	
	//System admin functionality
	menus[getAdministratorMenu()].setEnabled(true);
}



	/**
	 * @return the statusLine
	 */
	public IStatusLineManager getStatusLine() {
		return statusLine;
	}

	/**
	 * @param statusLine the statusLine to set
	 */
	public void setStatusLine(IStatusLineManager statusLine) {
		this.statusLine = statusLine;
	}




	
}
