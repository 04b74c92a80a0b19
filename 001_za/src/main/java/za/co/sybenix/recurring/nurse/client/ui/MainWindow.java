/*
 * Builds and runs the main SWT window: a shell whose menu bar cascades and items are enabled or
 * disabled from the roles ClientSecurityManager reports, plus a canvas with two image labels.
 * open() calls createContents() to build the shell, then blocks in the event loop until the shell
 * is disposed. hide(), focus(), setLocation() and dispose() all act on the shell field, so they
 * need createContents() to have run first. The Lock screen item switches between disabling the
 * role-gated cascades and reopening LoginWindow, after which those cascades are re-enabled by
 * role.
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

public class MainWindow implements WindowIFace{
	/**
	 * Assigned only in createContents(); it stays null until then, so the other methods throw
	 * NullPointerException if called before open().
	 */
	protected Shell shell;

	/**
	 * @wbp.parser.entryPoint
	 */
	public static void main(String[] args) {
		try {
			// Any exception from the suburb lookup is printed rather than rethrown, so the
			// resource release below still runs.
			SuburbServiceManager.getInstance().getSuburbList(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Frees the images and other resources cached by SWTResourceManager before main returns.
		SWTResourceManager.dispose();
		
	}
	
	@Override
	public void hide() {
		shell.setVisible(false);
	}
	
	@Override
	public void focus() {
		// Makes the shell visible and restores it from minimized before forcing it active, so a
		// window hidden by hide() or minimized by the user comes back in front.
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}
	
	public void setLocation(int x, int y){
		shell.setLocation(x,y);
	}
	
	/**
	 * Open the window.
	 */
	@Override
	public void open() {
		// Gets the display for the UI thread, creating it if needed; the shell built next attaches
		// to it and the loop below pumps its events.
		Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		// Lets do some work!
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
	}

	/**
	 * Create contents of the window.
	 * 
	 * @wbp.parser.entryPoint
	 */
	protected void createContents() {
		shell = new Shell(SWT.SHELL_TRIM);
		// FillLayout makes the single canvas fill the client area; the labels on the canvas are
		// then placed with absolute bounds.
		shell.setLayout(new FillLayout());
		shell.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/logo-m.gif"));
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
			}
		});
		shell.setSize(734, 519);
		shell.setText("Fastlane DC");
		
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		MenuItem fileMenuItem = new MenuItem(menu, SWT.CASCADE);
		fileMenuItem.setText("File");
		
		Menu fileMenu = new Menu(fileMenuItem);
		fileMenuItem.setMenu(fileMenu);
		
		final MenuItem logoutMenuItem = new MenuItem(fileMenu, SWT.NONE);
		logoutMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		logoutMenuItem.setText("Logout");
		
		MenuItem exitMenuItem = new MenuItem(fileMenu, SWT.NONE);
		exitMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		exitMenuItem.setText("Exit");
		
		final MenuItem viewMenuItem = new MenuItem(menu, SWT.CASCADE);
		viewMenuItem.setText("View");
		
		// View is disabled only when the user has neither the DC role nor the nurse role; either
		// role enables it.
		if(!ClientSecurityManager.getInstance().isDCRole() 
				&& !ClientSecurityManager.getInstance().isNurseRole()){ 
			viewMenuItem.setEnabled(false);
		}else{
			viewMenuItem.setEnabled(true);
		}
		
		Menu viewMenu = new Menu(viewMenuItem);
		viewMenuItem.setMenu(viewMenu);
		
		final MenuItem appointmentRequestListMenuItem = new MenuItem(viewMenu, SWT.NONE);
		appointmentRequestListMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		appointmentRequestListMenuItem.setText("Appointment request list");
		// Inside View, the appointment request list needs the DC role and the diary needs the
		// nurse role.
		if(ClientSecurityManager.getInstance().isDCRole()){
			appointmentRequestListMenuItem.setEnabled(true);
		}else{
			appointmentRequestListMenuItem.setEnabled(false);
		}
		
		final MenuItem diaryMenuItem = new MenuItem(viewMenu, SWT.NONE);
		diaryMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		diaryMenuItem.setText("Diary");
		if(ClientSecurityManager.getInstance().isNurseRole()){
			diaryMenuItem.setEnabled(true);
		}else{
			diaryMenuItem.setEnabled(false);
		}
		
		final MenuItem schedulesMenuItem = new MenuItem(viewMenu, SWT.NONE);
		schedulesMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		// Starts disabled. A nurse gets the singular label and the item stays disabled; a DC user
		// without the nurse role gets Schedules enabled; a user with both roles takes the nurse
		// branch.
		schedulesMenuItem.setEnabled(false);
		if(ClientSecurityManager.getInstance().isNurseRole()){
			schedulesMenuItem.setText("Schedule");
		}else if(ClientSecurityManager.getInstance().isDCRole()){
			schedulesMenuItem.setText("Schedules");
			schedulesMenuItem.setEnabled(true);
		}
		
		final MenuItem searchMenuItem = new MenuItem(menu, SWT.CASCADE);
		searchMenuItem.setText("Search");
		
		// Search, and with it the appointment request search, needs the DC role.
		if(ClientSecurityManager.getInstance().isDCRole()){
			searchMenuItem.setEnabled(true);
		}else{
			searchMenuItem.setEnabled(false);
		}
		
		Menu searchMenu = new Menu(searchMenuItem);
		searchMenuItem.setMenu(searchMenu);
		
		final MenuItem appointmentRequestMenuItem = new MenuItem(searchMenu, SWT.NONE);
		appointmentRequestMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		appointmentRequestMenuItem.setText("Appointment request");
		
		final MenuItem appointmentMenuItem = new MenuItem(menu, SWT.CASCADE);
		// The Action cascade starts disabled for every role, and the lock handler below only ever
		// disables it again.
		appointmentMenuItem.setEnabled(false);
		appointmentMenuItem.setText("Action");
		
		Menu actionMenu = new Menu(appointmentMenuItem);
		appointmentMenuItem.setMenu(actionMenu);
		
		MenuItem scheduleMenuItem = new MenuItem(actionMenu, SWT.NONE);
		scheduleMenuItem.setText("Schedule");
		
		MenuItem rescheduleMenuItem = new MenuItem(actionMenu, SWT.NONE);
		rescheduleMenuItem.setText("Reschedule");
		
		// Cancel is a CASCADE item so it can carry its own submenu with the Nurse and Client
		// entries.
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
		
		final MenuItem administratorMenuItem = new MenuItem(menu, SWT.CASCADE);
		administratorMenuItem.setText("Administrator");
		// Administrator, with its create and update user items, needs the admin role.
		if(ClientSecurityManager.getInstance().isAdminRole()){
			administratorMenuItem.setEnabled(true);
		}else{
			administratorMenuItem.setEnabled(false);
		}
		
		Menu administratorMenu = new Menu(administratorMenuItem);
		administratorMenuItem.setMenu(administratorMenu);
		
		MenuItem createUserMenuItem = new MenuItem(administratorMenu, SWT.NONE);
		createUserMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		createUserMenuItem.setText("Create user");
		
		MenuItem updateUserMenuItem = new MenuItem(administratorMenu, SWT.NONE);
		updateUserMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		updateUserMenuItem.setText("Update user");
		
		// Created after Logout and Exit, so it appears last in the File menu.
		final MenuItem lockScreenMenuItem = new MenuItem(fileMenu, SWT.NONE);
		
		lockScreenMenuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The item's own label holds the lock state: "Lock screen" means currently
				// unlocked. Locking disables the four top-level cascades and flips the label so
				// the next click unlocks.
				if(lockScreenMenuItem.getText().equalsIgnoreCase("Lock screen")){
					searchMenuItem.setEnabled(false);
					viewMenuItem.setEnabled(false);
					appointmentMenuItem.setEnabled(false);
					administratorMenuItem.setEnabled(false);						
					lockScreenMenuItem.setText("Unlock screen");
				}else{
					// The role checks run after loginWindow.open() returns and read whatever
					// ClientSecurityManager reports then. Only Administrator, Search and View can
					// be re-enabled; Action stays disabled.
					LoginWindow loginWindow = new LoginWindow();
					loginWindow.open();
					lockScreenMenuItem.setText("Lock screen");
					// Each cascade was disabled when locking, so one whose role check fails stays
					// disabled. Items inside the cascades are not rechecked and keep the state
					// createContents() gave them.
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
		
		// The canvas has no layout, so setBounds places the header image near the top-left and the
		// logo toward the bottom-right of the 734x519 shell.
		Canvas canvas = new Canvas(shell, SWT.BORDER);
		Label headerLogoLabel = new Label(canvas, SWT.SHADOW_NONE);
		headerLogoLabel.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/Headerlogo_mom.jpg"));
		headerLogoLabel.setBounds(358, 253, 345, 210);
		
		Label myriadHeaderLabel;
		
		myriadHeaderLabel = new Label(canvas, SWT.NONE);
		myriadHeaderLabel.setImage(SWTResourceManager.getImage(MainWindow.class, "/icons/myriadheader~1.jpg"));
		myriadHeaderLabel.setBounds(23, 34, 432, 145);
	}

	@Override
	public void dispose() {
		// Disposing the shell ends the event loop in open(), which then returns.
		shell.dispose();
	}
	
}
