/*
 * Login window with two modes chosen by the startup flag. At startup the typed credentials go to
 * the user service. A Nurse or Doctor is stored in the local database, an Admin picks a
 * third-party user, and a null reply falls back to the local record, its password check and a
 * seven-day limit since last login. Otherwise the window is a lock screen: the username is
 * prefilled and read-only, the main window is locked, and the password must match the one held by
 * the security manager before the window unlocks. setStartup must be called before open(), because
 * createContents reads the flag.
 */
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

public class LoginWindow {
	private Text password;
	private Text username;
	protected Shell shell;
	/**
	 * A local login is refused when more than this many days have passed since the user's last
	 * login.
	 */
	private static final long SESSION_DAYS = 7L;
	/**
	 * Launch the application
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			LoginWindow window = new LoginWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStartup(boolean startup) {
		this.startup = startup;
	}

	/**
	 * Read during createContents through doActions and later by the login and cancel handlers.
	 */
	private boolean startup = true;

	public void hide() {
		shell.setVisible(false);
	}

	/**
	 * Restores a hidden or minimized window and forces it to the front.
	 */
	public void focus() {
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();

	}

	/**
	 * Open the window
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shell.open();
		// Places the window's top-left corner 150 pixels left of and above the screen centre. On a
		// 1920x1080 screen that gives (810, 390).
		shell.setLocation(display.getBounds().width / 2 - 150, display
				.getBounds().height / 2 - 150);
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

	}

	/**
	 * Create contents of the window
	 */
	protected void createContents() {
		shell = new Shell(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		shell.setSize(324, 196);
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),
				"icons/logo-m.gif"));
		// This second size replaces the first one.
		shell.setSize(320, 184);
		String verInfo = ClientProperties.getInstance().getProperty(
				"fastlane.versionLabel");
		// Any version label containing "PROD", in any letter case, is dropped. trim() then removes
		// the leading space, so only the bundle version stays. A label L with bundle version V
		// gives "L V".
		if (verInfo.toUpperCase().contains("PROD"))
			verInfo = "";
		Bundle bundle = Platform.getProduct().getDefiningBundle();
		verInfo = (verInfo + " " + (String) bundle.getHeaders().get(
				"Bundle-Version")).trim();
		shell.setText("Fastlane MedPerson Login " + verInfo);

		final Label usernameLabel = new Label(shell, SWT.NONE);
		usernameLabel.setText("Username");
		usernameLabel.setBounds(20, 7, 59, 19);

		final Label passwordLabel = new Label(shell, SWT.NONE);
		passwordLabel.setText("Password");
		passwordLabel.setBounds(20, 40, 56, 17);

		username = new Text(shell, SWT.BORDER);
		username.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Either key code triggers the same login as the button.
				if (e.keyCode == 13 || e.keyCode == 16777296)
					// If the enter key is pressed
					doLogin();
			}
		});

		username.setBounds(90, 5, 120, 20);

		password = new Text(shell, SWT.PASSWORD | SWT.BORDER);
		password.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == 13 || e.keyCode == 16777296)
					// If the enter key is pressed
					doLogin();
			}
		});
		password.setBounds(90, 34, 120, 20);

		final Button loginButton = new Button(shell, SWT.NONE);
		loginButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doLogin();
			}
		});
		loginButton.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		loginButton.setText("Login");
		loginButton.setBounds(20, 65, 73, 25);

		final Label label = new Label(shell, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),
				"icons/Headerlogo_mom.jpg"));
		label.setBounds(12, 95, 240, 50);

		final Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// In lock mode, cancelling closes the main shell as well as this window.
				if (!startup)
					ClientWindowManager.getInstance().closeMainShell();
				dispose();
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.setBounds(180, 65, 73, 25);

		Button minimizeButton = new Button(shell, SWT.NONE);
		minimizeButton.setToolTipText("Minimize window");
		minimizeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.setMinimized(true);
			}
		});
		minimizeButton.setText("-");
		minimizeButton.setBounds(245, -1, 20, 16);
		label.redraw();
		loginButton.setSelection(true);
		// Runs last because it writes into the username field created above.
		doActions();
	}

	/**
	 * Blank fields show m16 before anything else. In startup mode the method returns early,
	 * without disposing, on any path that leaves user null.
	 */
	private void doLogin() {
		Logger.getLogger(LoginWindow.class).info("Pressed log in");
		if (validate()) {
			Logger.getLogger(LoginWindow.class).info("Finished validating");
			if (startup) {

				User user = null;
				UserTO userTO = null;
				if (user == null) {
					Logger.getLogger(LoginWindow.class).info(
							"Calling web service to log in.");
					try {
						userTO = UserServiceManager.getInstance().logon(
								username.getText(), password.getText());
						if (userTO != null) {
							// A one-element array lets the anonymous observer hand the chosen user
							// back, because it can capture only final locals.
							final UserTO[] selectedUser = new UserTO[1];
							if (isMedicalPerson(userTO)) {
								user = new User(userTO);
								DBHelper.addUser(user);
							} else if (isDcAdmin(userTO)) {
								SelectThirdParty thirdParty = new SelectThirdParty(
										Display.getCurrent().getActiveShell());
								thirdParty.userSelectedEvent
										.addFormalObserver(new EventObserver() {
											public void notifyFormal(
													Object usr) {
												selectedUser[0] = (UserTO) usr;

											}
										});
								thirdParty.open();
								// The admin's own record becomes the logged-in user, while userTO
								// is replaced by the chosen third party, which setUser receives
								// below.
								ClientSecurityManager.getInstance().setLoggedInUser(
										userTO);

								userTO = selectedUser[0];
								user = new User(userTO);

							} else {
								// Any other role leaves user null, so the check below ends the
								// method.
								ErrorMessages.showMessage("m25");
							}

						} else {

							// A null reply from logon falls back to the locally stored user. An
							// unknown username returns without a message.
							user = DBHelper.getUser(username.getText());
							if (user == null)
								return;
							userTO = user.getUserTO();
							if (user.checkPassword(password.getText())) {
								// The record keeps no password; the relock compares with the one typed here.
								userTO.setPassword(password.getText());
								if (hasSessionExpired(user)) {
									ErrorMessages.showMessage("m24");
									return;
								}
							} else {
								ErrorMessages.showMessage("m6");
								return;
							}
						}
					} catch (Exception e) {
						Logger.getLogger(LoginWindow.class).info(
								"User not allowed in app: " + e.getMessage());
					}
				}
				if (user == null)
					return;
				ClientSecurityManager.getInstance().setUser(userTO);
				Logger.getLogger(LoginWindow.class).info(
						"After setting user on SecurityManger");

				dispose();

			} else {
				// Lock mode compares plain strings with the security manager's user. On a match
				// the lock window is disposed before the main window is unlocked.
				if (username.getText().equals(
						ClientSecurityManager.getInstance().getUser().getUsername())
						&& password.getText().equals(
								ClientSecurityManager.getInstance().getUser()
										.getPassword())) {
					dispose();
					ClientWindowManager.getInstance().unlockWindow();
				} else {
					ErrorMessages.showMessage("m6");
				}
			}
		} else {
			ErrorMessages.showMessage("m16");
		}
	}

	/**
	 * Only the first role's type is checked. An empty roles array throws, and doLogin's catch
	 * block logs that.
	 */
	private boolean isMedicalPerson(UserTO userTo){
		if("Nurse".equals(userTo.getRoles()[0].getType()) 
				|| "Doctor".equals(userTo.getRoles()[0].getType())){
			return true;
		}
		return false;
	}
	
	private boolean isDcAdmin(UserTO userTo){
		return "Admin".equals(userTo.getRoles()[0].getType());
	}
	
	/**
	 * Expired only when the day count is strictly greater than SESSION_DAYS, so a count of 7
	 * passes and 8 fails.
	 */
	private boolean hasSessionExpired(User user) {
		System.out.println("***************************");
		System.out.println(DateUtil.calculateDaysBetween(user.getLastLogin(),
				new Date()));
		System.out.println(user.getLastLogin());
		System.out.println(SESSION_DAYS);
		System.out.println("***************************");
		if (DateUtil.calculateDaysBetween(user.getLastLogin(), new Date()) > SESSION_DAYS) {

			return true;
		}
		return false;
	}

	private void doActions() {
		if (!startup) {
			username.setText(ClientSecurityManager.getInstance().getUser()
					.getUsername());
			username.setEditable(false);
			// In lock mode the main window is locked and this one starts minimized.
			ClientWindowManager.getInstance().lockWindow();
			shell.setMinimized(true);

		} else {
			username.setEditable(true);
		}
	}

	private boolean validate() {
		// Only an empty string fails the check; text made only of spaces passes.
		if (username.getText().equalsIgnoreCase(""))
			return false;
		if (password.getText().equalsIgnoreCase(""))
			return false;
		return true;
	}

	public void dispose() {
		shell.dispose();
	}
}
