package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.model.User;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.recurring.nurse.util.DateUtil;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Login shell for both the first sign-on and the relock screen; startup selects the mode.
 */
public class LoginWindow
{
	private Text password;

	private Text username;

	protected Shell shell;

	/**
	 * Days an offline logon from the local database stays allowed after the last online logon.
	 */
	private static final long SESSION_DAYS = 7L;

	/**
	 * The account that logged on at startup; for an admin this is the admin, not the nurse chosen.
	 */
	private static UserTO sessionUser;

	/**
	 * Launch the application
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			LoginWindow window = new LoginWindow();
			window.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param startup
	 *            the startup to set
	 */
	public void setStartup(boolean startup)
	{
		this.startup = startup;
	}

	private boolean startup = true;

	/**
	 * Hides the login screen
	 */
	public void hide()
	{
		shell.setVisible(false);
	}

	/**
	 * Restores and activates the login screen
	 */
	public void focus()
	{
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}

	/**
	 * Open the main window
	 */
	public void open()
	{
		final Display display = Display.getDefault();
		createContents();
		shell.open();
		// Places the shell about 150 pixels up and left of the screen centre; the shell is
		// 370x300.
		shell.setLocation(display.getBounds().width / 2 - 150, display.getBounds().height / 2 - 150);
		shell.layout();
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	/**
	 * Create the window contents
	 */
	protected void createContents()
	{
		shell = new Shell(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		shell.setSize(370, 300);

		String verInfo = ClientProperties.getInstance().getProperty("fastlane.versionLabel");
		// A label containing "PROD" in any case is dropped, and trim removes the leading space
		// left behind, so production titles show only the bundle version.
		if (verInfo.toUpperCase().contains("PROD")) verInfo = "";
		Bundle bundle = Platform.getProduct().getDefiningBundle();
		verInfo = (verInfo + " " + bundle.getHeaders().get("Bundle-Version")).trim();
		shell.setText("Fastlane DC Login " + verInfo);
		
		Label usernameLabel = new Label(shell, SWT.NONE);
		usernameLabel.setText("Username");
		usernameLabel.setBounds(20, 40, 80, 30);
		
		Label passwordLabel = new Label(shell, SWT.NONE);
		passwordLabel.setText("Password");
		passwordLabel.setBounds(20, 100, 80, 30);
		
		username = new Text(shell, SWT.BORDER);
		username.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					doLogin();
			}
		});
		username.setBounds(120, 40, 200, 30);
		
		password = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		password.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					doLogin();
				
			}
		});

		password.setBounds(120, 100, 200, 30);
		
		Button loginButton = new Button(shell, SWT.NONE);
		loginButton.setSelection(true);
		loginButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				doLogin();
			}
		});
		loginButton.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		loginButton.setText("Login");
		loginButton.setBounds(20, 150, 73, 25);
		
		Label label = new Label(shell, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/Headerlogo_mom.jpg"));
		label.setBounds(12, 200, 240, 50);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{				
				// On the relock screen, Cancel also closes the main shell. At startup it only
				// disposes this window.
				if (!startup)
					ClientWindowManager.getInstance().closeMainShell();
				dispose();
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.setBounds(250, 150, 73, 25);
		
		
		Button minimizeButton = new Button(shell, SWT.NONE);
		minimizeButton.setToolTipText("Minimize window");
		minimizeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.setMinimized(true);
			}
		});
		minimizeButton.setText("-");
		minimizeButton.setBounds(330, -1, 20, 16);

		//dialog login or relogin
		doActions();
	}

	private void doLogin()
	{
		Logger.getLogger(LoginWindow.class).info("Pressed log in");
		if (validate())
		{
			Logger.getLogger(LoginWindow.class).info("Finished validating");

			// Startup asks the server. When logon returns null, the window stays open for another
			// try. Nurses and doctors are kept in the local database, so that they can log on
			// from it while the server cannot be reached; a DC of type "Admin" chooses the
			// third-party nurse to work for.
			if (startup)
			{
				UserServiceManager userServiceManager = new UserServiceManager();
				UserTO user = userServiceManager.logon(username.getText(), password.getText());
				sessionUser = user;

				if (user != null && isRoleType(user, "Nurse", "Doctor"))
					DBHelper.addUser(user);
				else if (user != null && isRoleType(user, "Admin"))
					user = selectThirdParty(user);
				else if (user == null && userServiceManager.isServiceUnavailable())
					user = sessionUser = offlineLogon();

				if (user != null)
				{
					ClientSecurityManager.getInstance().setUser(user);
					Logger.getLogger(LoginWindow.class).info("After setting user on SecurityManger");

					dispose();
				}
			}
			else
			{
				// Relock compares the fields with the logged-on account's name and password locally,
				// without a server call. The name field is fixed to that username by
				// doActions.
				if (username.getText().equals(sessionUser.getUsername()) && password.getText().equals(sessionUser.getPassword()))
				{
					// Disposing ends the event loop in open() before the main window is unlocked.
					dispose();
					ClientWindowManager.getInstance().unlockWindow();
				}
				else
				{
					ErrorMessages.showMessage("m6");
				}
			}			
		}
		else
		{
			ErrorMessages.showMessage("m16");
		}
	}

	private boolean isRoleType(UserTO user, String... types)
	{
		if (user.getRoles() == null || user.getRoles().length == 0) return false;
		for (String type : types)
			if (type.equals(user.getRoles()[0].getType())) return true;
		return false;
	}

	/**
	 * The admin stays the logged-in user and works as the nurse chosen; null when none is chosen.
	 */
	private UserTO selectThirdParty(UserTO admin)
	{
		final UserTO[] selectedUser = new UserTO[1];
		SelectThirdParty thirdParty = new SelectThirdParty(shell);
		thirdParty.userSelectedEvent.addFormalObserver(new EventObserver() {
			public void notifyFormal(Object usr)
			{
				selectedUser[0] = (UserTO) usr;
			}
		});
		thirdParty.open();
		ClientSecurityManager.getInstance().setLoggedInUser(admin);
		return selectedUser[0];
	}

	/**
	 * The user kept in the local database at the last online logon, if the password matches and
	 * that logon is at most SESSION_DAYS old.
	 */
	private UserTO offlineLogon()
	{
		User user;
		try
		{
			user = DBHelper.getUser(username.getText());
		}
		catch (RuntimeException e)
		{
			ErrorMessages.showMessage("m0");
			return null;
		}
		if (user == null) return null;
		if (!user.checkPassword(password.getText()))
		{
			ErrorMessages.showMessage("m6");
			return null;
		}
		if (DateUtil.calculateDaysBetween(user.getLastLogin(), new Date()) > SESSION_DAYS)
		{
			ErrorMessages.showMessage("m29");
			return null;
		}
		// The record keeps no password; the relock compares with the one typed here.
		UserTO userTO = user.getUserTO();
		userTO.setPassword(password.getText());
		return userTO;
	}

	private void doActions()
	{
		// Relock mode: the name field is fixed, the main window is locked, and the login shell
		// starts minimized.
		if (!startup)
		{
			username.setText(sessionUser.getUsername());
			username.setEditable(false);
			ClientWindowManager.getInstance().lockWindow();
			shell.setMinimized(true);

		}
		else
			username.setEditable(true);
	}

	private boolean validate()
	{
		boolean valid;
		valid = true;
		// Both fields must be non-empty; otherwise doLogin shows message m16.
		if (username.getText().equalsIgnoreCase("")) return false;
		if (password.getText().equalsIgnoreCase("")) return false;

		return valid;
	}

	/**
	 * Disposes the LoginWindow
	 */
	public void dispose()
	{
		shell.dispose();
	}
}
