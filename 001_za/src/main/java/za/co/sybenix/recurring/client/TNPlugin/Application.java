/*
 * Starts the client and decides how it ends. Logging is configured from the product bundle's
 * log4j.properties, and on Windows the Adobe install path is recorded. An update check then runs
 * and may end the run or ask for a restart. Otherwise the local database and the web caller thread
 * start, the backup and work directories are made sure of, old form backups are pruned, and the
 * login window is shown. The workbench runs only if a user is set after login. Every return path
 * disposes the display and both SWT resource managers.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.client.ui.LoginWindow;
import za.co.sybenix.recurring.nurse.client.update.UpdateAction;
import za.co.sybenix.recurring.nurse.db.DBManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.FastlaneFormBackup;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.recurring.nurse.util.WebCaller;
import za.co.sybenix.recurring.nurse.util.adobe.AdobeUtils;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication
{
	public static final String PLUGIN_ID = "TNPlugin";
	public static final String APPLICATION_NAME = "Fastlane DC";

	public Object start(IApplicationContext context) throws Exception {
		// Logging is configured first so that every later step, including the updater, logs with
		// these settings.
		PropertyConfigurator.configure(Platform.getProduct().getDefiningBundle().getEntry("log4j.properties"));
		Logger.getLogger(Application.class).info("Starting up fastlane system");

		// Only Windows looks up the Adobe install path.
		String osName = System.getProperty("os.name");
		if (osName != null && osName.toLowerCase().startsWith("windows")) {
			AdobeUtils.detectAndSaveInstallPath();
		}

		// The display is created before the update check because every exit path below disposes
		// it.
		Display display = PlatformUI.createDisplay();

		UpdateAction update = new UpdateAction();
		update.run();
		// Exit is checked before restart, so if the updater sets both flags the application just
		// ends.
		if (update.isExitApp()) {
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
			return IApplication.EXIT_OK;
		}
		if (update.isRestart()) {
			Logger.getLogger(Application.class).info("Restarting application");
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
			return IApplication.EXIT_RESTART;
		}

		//start the local database
		TNLogger.debug("Starting local database");
		// The database is started only after the update check has passed;
		// ApplicationWorkbenchWindowAdvisor stops it in postWindowClose.
		DBManager.getinstance().startDB();
		//start the web caller thread
		new Thread(WebCaller.getIntance()).start();
		PlatformUI.getPreferenceStore().setValue("SHOW_PROGRESS_ON_STARTUP", true);
		Platform.endSplash();

		//make sure you have the eform capture directory
		String backupDirectory = ClientProperties.getInstance().getProperty("client.eformbackupdir");
		File backupLocationDir = new File(backupDirectory);
		if (!backupLocationDir.exists()) {
			// Only one missing level is created, with mkdir, not mkdirs: for "C:/data/fl/backup"
			// the code creates "C:/data/fl" if absent, then "backup". If "C:/data" is also
			// missing, both mkdir calls fail and no backup directory exists.
			File mainDir = new File(backupDirectory.substring(0, backupDirectory.lastIndexOf('/')));
			if (mainDir.exists() || mainDir.mkdir()) {
				backupLocationDir.mkdir();
			}
		}

		//Make sure the workdir exists
		File workDirectory = new File(PdfFileManager.getWorkDirectory());
		if (!workDirectory.exists()) {
			// mkdirs creates any missing parent directories as well.
			workDirectory.mkdirs();
		}

		//remove form backups older than 90 days; failures are printed and ignored so cleanup
		//never stops startup
		try {
			new FastlaneFormBackup().removeBackupsOlderThanXDays(90);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoginWindow lw = new LoginWindow();
		lw.open();
		// No user after the login window closes means nobody logged in, so the run ends with
		// EXIT_OK and the workbench never starts.
		if (ClientSecurityManager.getInstance().getUser() == null) {
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
			return IApplication.EXIT_OK;
		}
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					new ApplicationWorkbenchAdvisor());
			// Only a workbench restart maps to EXIT_RESTART; every other return code ends
			// normally.
			if (returnCode == PlatformUI.RETURN_RESTART)
				return IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		} finally {
			// This runs whether the workbench returns or throws, so resources are released on both
			// paths.
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
		}
	}

	public void stop() {
	}
}
