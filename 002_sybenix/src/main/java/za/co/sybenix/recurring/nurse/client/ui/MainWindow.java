/*
 * Builds the application's main SWT window with a menu bar whose menus and items are enabled
 * according to the roles reported by ClientSecurityManager, then runs the event loop until that
 * window is disposed. open() must run first because it creates the shell through createContents;
 * hide, focus, setLocation and dispose all act on that shell and throw NullPointerException before
 * it exists. The File menu's lock item keeps its state in its own label: locking disables the
 * Search, View, Action and Administrator menus, and unlocking opens a LoginWindow and re-enables
 * menus by the roles then reported. main fetches the suburb list, prints any exception, then
 * disposes the cached SWT resources.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;

/**
 * The main application window
 *
 */
public class MainWindow implements WindowIFace {
	
	/**
	 * Null until createContents runs; every other instance method dereferences it.
	 */
	protected Shell shell;

	public static void main(String[] args) {
			try {
				 SuburbServiceManager.getInstance().getSuburbList();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Sits outside the try, so cached images and fonts are released whether or not the
			// suburb lookup throws.
			SWTResourceManager.dispose();
		
	}

	@Override
	public void hide() {
		shell.setVisible(false);
	}
	
	@Override
	public void focus() {
		// Reverses hide(), restores a minimized window, then brings the window to the front so it
		// takes keyboard focus.
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}
	
	 public void setLocation(int x, int y) {
		 shell.setLocation(x, y);
	 }
	 
	 @Override
	 public void open() {
			// The default display is obtained before the shell is built, so the no-display Shell
			// constructor in createContents and the loop below use the same display on this
			// thread.
			Display display = Display.getDefault();
			createContents();
			shell.open();
			shell.layout();
			// Blocks the caller until the shell is disposed; sleep() idles the thread whenever no
			// event is waiting.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
	}

	/**
	 * Create contents of the window.
	 */
	 protected void createContents() {
	
		shell = new Shell(SWT.SHELL_TRIM);
		shell.setLayout(new FillLayout());
		shell.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/logo-m.gif"));
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				
			}
		});
		shell.setSize(734, 519);
		shell.setText("Fastlane MedPerson");
		
		Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		
		final MenuItem fileMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		fileMenuItem.setText("File");
		
		Menu fileMenu = new Menu(fileMenuItem);
		fileMenuItem.setMenu(fileMenu);
		
		MenuItem logoutMenuItem = new MenuItem(fileMenu, SWT.NONE);
		logoutMenuItem.addSelectionListener(new SelectionAdapter() {
		});
		logoutMenuItem.setText("Logout");
		
		MenuItem exitMenuItem = new MenuItem(fileMenu, SWT.NONE);
		exitMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		exitMenuItem.setText("Exit");
		
		final MenuItem viewMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		viewMenuItem.setText("View");
		// View is available to either the DC or the nurse role; with neither role the whole menu
		// is greyed out.
		if(ClientSecurityManager.getInstance().isDCRole() || ClientSecurityManager.getInstance().isNurseRole()){
			viewMenuItem.setEnabled(true);
		}else{
			viewMenuItem.setEnabled(false);
		}
		
		Menu viewMenu = new Menu(viewMenuItem);
		viewMenuItem.setMenu(viewMenu);
		
		MenuItem appointmentRequestListMenuItem = new MenuItem(viewMenu, SWT.NONE);
		appointmentRequestListMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		appointmentRequestListMenuItem.setText("Appointment request list");
		// Within View, only the DC role may open the request list, so a nurse sees the item but
		// cannot select it.
		if(ClientSecurityManager.getInstance().isDCRole()){
			appointmentRequestListMenuItem.setEnabled(true);
		}else{
			appointmentRequestListMenuItem.setEnabled(false);
		}
		
		MenuItem diaryMenuItem = new MenuItem(viewMenu, SWT.NONE);
		diaryMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		
		diaryMenuItem.setText("Diary");
		if(ClientSecurityManager.getInstance().isNurseRole()){
			diaryMenuItem.setEnabled(true);
		}else{
			diaryMenuItem.setEnabled(false);
		}
		
		MenuItem schedulesMenuItem = new MenuItem(viewMenu, SWT.NONE);
		schedulesMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		// Starts disabled. A nurse gets the singular label but the item stays disabled, a DC user
		// gets the plural label and an enabled item, and with neither role it stays disabled with
		// no label.
		schedulesMenuItem.setEnabled(false);
		if(ClientSecurityManager.getInstance().isNurseRole()){
			schedulesMenuItem.setText("Schedule");
		}else if(ClientSecurityManager.getInstance().isDCRole()){
			schedulesMenuItem.setText("Schedules");
			schedulesMenuItem.setEnabled(true);
		}
		
		final MenuItem searchMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		searchMenuItem.setText("Search");
		if(ClientSecurityManager.getInstance().isDCRole()){
			searchMenuItem.setEnabled(true);
		}else{
			searchMenuItem.setEnabled(false);
		}
		
		Menu searchMenu = new Menu(searchMenuItem);
		searchMenuItem.setMenu(searchMenu);
		
		MenuItem appointmentRequestMenuItem = new MenuItem(searchMenu, SWT.NONE);
		appointmentRequestMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		appointmentRequestMenuItem.setText("Appointment request");
		
		final MenuItem appointmentMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		// Action is created disabled, and neither the role checks here nor the unlock branch below
		// ever enables it.
		appointmentMenuItem.setEnabled(false);
		appointmentMenuItem.setText("Action");
		
		Menu actionMenu = new Menu(appointmentMenuItem);
		appointmentMenuItem.setMenu(actionMenu);
		
		MenuItem scheduleMenuItem = new MenuItem(actionMenu, SWT.NONE);
		scheduleMenuItem.setText("Schedule");
		
		MenuItem rescheduleMenuItem = new MenuItem(actionMenu, SWT.NONE);
		rescheduleMenuItem.setText("Reschedule");
		
		MenuItem cancelMenuItem = new MenuItem(actionMenu, SWT.CASCADE);
		cancelMenuItem.setText("Cancel");
		
		Menu cancelMenu = new Menu(cancelMenuItem);
		cancelMenuItem.setMenu(cancelMenu);
		
		MenuItem nurseMenuItem = new MenuItem(cancelMenu, SWT.NONE);
		nurseMenuItem.setText("Nurse");
		
		MenuItem clientMenuItem = new MenuItem(cancelMenu, SWT.NONE);
		clientMenuItem.setText("Client");
		
		MenuItem diariseMenuItem = new MenuItem(actionMenu, SWT.NONE);
		diariseMenuItem.setText("Diarise");
		
		final MenuItem administratorMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		administratorMenuItem.setText("Administrator");
		if(ClientSecurityManager.getInstance().isAdminRole()){
			administratorMenuItem.setEnabled(true);
		}else{
			administratorMenuItem.setEnabled(false);
		}
		
		Menu administratorMenu = new Menu(administratorMenuItem);
		administratorMenuItem.setMenu(administratorMenu);
		
		MenuItem createUserMenuItem = new MenuItem(administratorMenu, SWT.NONE);
		createUserMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				UserServiceManager.getInstance().setTempUser(null);

			}
		});
		createUserMenuItem.setText("Create user");
		
		MenuItem updateUserMenuItem = new MenuItem(administratorMenu, SWT.NONE);
		updateUserMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		updateUserMenuItem.setText("Update user");
		
		// Created after Logout and Exit on the same menu, so it appears third in File.
		final MenuItem lockScreenMenuItem = new MenuItem(fileMenu, SWT.NONE);
		lockScreenMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The label itself is the lock state, compared case-insensitively: "Lock screen"
				// means currently unlocked.
				if(lockScreenMenuItem.getText().equalsIgnoreCase("Lock screen")){
					
					searchMenuItem.setEnabled(false);
					viewMenuItem.setEnabled(false);
					appointmentMenuItem.setEnabled(false);
					administratorMenuItem.setEnabled(false);
					lockScreenMenuItem.setText("Unlock screen");
					
				}else{
					// After the login window, menus are re-enabled only for roles held at that
					// point. Nothing is disabled here, so a menu the lock turned off stays off for
					// a role that lacks it, and Action stays off for everyone.
					LoginWindow loginWindow = new LoginWindow();
					loginWindow.open();
					lockScreenMenuItem.setText("Lock screen");
					if(ClientSecurityManager.getInstance().isAdminRole()){
						administratorMenuItem.setEnabled(true);
					}
					
					if(ClientSecurityManager.getInstance().isDCRole()){
						searchMenuItem.setEnabled(true);
						viewMenuItem.setEnabled(true);
					}
					
					if(ClientSecurityManager.getInstance().isNurseRole()){
						viewMenuItem.setEnabled(true);
					}
				}
			}
		});
		lockScreenMenuItem.setText("Lock screen");
		
		// FillLayout stretches the canvas over the whole shell; the canvas has no layout, so the
		// two logo labels are placed with absolute bounds.
		Canvas canvas = new Canvas(shell, SWT.BORDER);
		
		Label momLogoLabel = new Label(canvas, SWT.SHADOW_NONE);
		momLogoLabel.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/Headerlogo_mom.jpg"));
		momLogoLabel.setBounds(358, 253, 345, 210);
		
		Label myriadHeaderLabel = new Label(canvas, SWT.NONE);
		myriadHeaderLabel.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/myriadheader~1.jpg"));
		myriadHeaderLabel.setBounds(23, 34, 432, 145);

	}

	@Override
	public void dispose() {
		// Disposing the shell ends the event loop in open(), which then returns.
		shell.dispose();
	}
}
