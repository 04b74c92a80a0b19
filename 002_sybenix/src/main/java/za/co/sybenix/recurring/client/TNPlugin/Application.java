/*
 * Eclipse RCP entry point that takes the client from launch to a running workbench and returns the
 * platform exit code. It configures log4j and does OS-specific setup. On the first launch it
 * writes the Axis client config and asks for a restart. Otherwise it runs the update check, then
 * starts the local database and the web caller thread, creates the backup and work directories,
 * prunes old form backups and shows the login window. Only when a user is logged in does it run
 * the workbench with ApplicationWorkbenchAdvisor, and the display and SWT resource managers are
 * disposed whichever way that ends.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.io.FileWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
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
public class Application implements IPlatformRunnable {
    public static final String PLUGIN_ID = "TNPlugin";
    public static final String APPLICATION_NAME = "Fastlane MedPerson";
    /**
     * Read once, when the class loads, from ClientProperties; run later uses it to build the
     * e-form backup directory.
     */
    private static final String EFORM_BACKUP_DIRECTORY = ClientProperties.getInstance().getProperty("client.eformbackupdir");


    /**
     * {@inheritDoc}
     */
    public Object run(Object args) throws Exception {
        //initialise the log4j Logger
        PropertyConfigurator.configure(Platform.getProduct().getDefiningBundle().getEntry("log4j.properties"));
        Logger.getLogger(Application.class).info("Starting up fastlane");

        // The os.name check is case-insensitive, so "Windows 10" and "windows xp" both take the
        // Adobe path.
        String osName = System.getProperty("os.name");
        if (osName != null && osName.toLowerCase().startsWith("windows")) {
            AdobeUtils.detectAndSaveInstallPath();
        } else {
            ConfigurationScope.INSTANCE.getNode(PLUGIN_ID);
        }

        //create a wsdd config file if it does not exist and restart
        File f = new File("client-config.wsdd");
        // The file goes in the working directory and sets the Axis http transport to
        // CommonsHTTPSender; on the next launch it exists, so this branch is skipped and startup
        // continues.
        if (!f.exists()) {
            FileWriter out = new FileWriter("client-config.wsdd");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> " +
                    "<deployment name=\"commonsHTTPConfig\"  xmlns=\"http://xml.apache.org/axis/wsdd/\"  xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\"> " +
                    "<transport name=\"http\" pivot=\"java:org.apache.axis.transport.http.CommonsHTTPSender\" /> " +
                    "<transport name=\"local\" pivot = \"java:org.apache.axis.transport.local.LocalSender\" /> " +
                    "<transport name=\"java\" pivot=\"java:org.apache.axis.transport.java.JavaSender\" /> </deployment> ");

            // Flushed and closed before returning EXIT_RESTART so the restarted process reads a
            // complete file; no display exists yet on this path.
            out.flush();
            out.close();
            Logger.getLogger(Application.class).info("Restarting application");
            return IPlatformRunnable.EXIT_RESTART;
        }

        Display display = PlatformUI.createDisplay();

        UpdateAction update = new UpdateAction();
        update.run();
        // If the update asks to exit, nothing else has been started, so only the display needs
        // disposing.
        if (update.isExitApp()) {
            display.dispose();
            return IPlatformRunnable.EXIT_OK;
        }

        // When the update requires a restart, the else branch returns EXIT_RESTART without
        // starting the database or showing the login.
        if (!update.isRestart()) {
            //start the local database
            System.out.println("Starting app normally");
            TNLogger.debug("Starting local database");
            // The database started here is stopped in
            // ApplicationWorkbenchWindowAdvisor.postWindowClose when the main window closes.
            DBManager.getinstance().startDB();
            //start the web caller thread
            Thread t = new Thread(WebCaller.getIntance());
            t.start();
            PlatformUI.getPreferenceStore().setValue("SHOW_PROGRESS_ON_STARTUP", true);
            // The splash is closed before the login window opens so it does not cover it.
            Platform.endSplash();

            //make sure you have the eform capture directory
            File backupLocationDir = new File(EFORM_BACKUP_DIRECTORY);
            if (!backupLocationDir.exists()) {
                // The configured path must contain '/', because the parent is taken up to the last
                // one; for example "c:/data/eforms" gives parent "c:/data".
                String main = EFORM_BACKUP_DIRECTORY.substring(0, EFORM_BACKUP_DIRECTORY.lastIndexOf('/'));
                File mainDir = new File(main);
                // mkdir creates one level only, so the parent is made first when missing; if the
                // parent cannot be made, the backup directory is left absent.
                if (mainDir.exists()) {
                    backupLocationDir.mkdir();
                }
                else {
                    if (mainDir.mkdir()) {
                        backupLocationDir.mkdir();
                    }
                }

            }

            //Make sure the workdir exists
            File workDirectoy = new File(PdfFileManager.getWorkDirectory());
            if (!workDirectoy.exists()) {
                // Also a single-level mkdir, so this works only when the parent of the work
                // directory already exists.
                workDirectoy.mkdir();
            }

            //remove form backups older than 90 days
            try {
                FastlaneFormBackup formBackup = new FastlaneFormBackup();
                // Backups older than 90 days are deleted; any failure is printed and startup
                // carries on, so pruning never blocks login.
                formBackup.removeBackupsOlderThanXDays(90);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (!update.isRestart()) {
                LoginWindow lw = new LoginWindow();
                lw.open();
            }

            // With no user set in ClientSecurityManager after the login window, the workbench is
            // never created and the method returns EXIT_OK.
            if (ClientSecurityManager.getInstance().getUser() == null) {
                //no user logged in, release the resources and exit
                display.dispose();
                SWTResourceManager.dispose();
                ResourceManager.dispose();
                return IPlatformRunnable.EXIT_OK;
            }

            try {
                // Blocks until the workbench closes; a workbench restart request becomes
                // EXIT_RESTART for the platform, and any other code becomes EXIT_OK.
                int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
                if (returnCode == PlatformUI.RETURN_RESTART) {
                    return IPlatformRunnable.EXIT_RESTART;
                }
                return IPlatformRunnable.EXIT_OK;
            } finally {
                // The finally block disposes the display and both resource managers even when the
                // workbench throws.
                display.dispose();
                SWTResourceManager.dispose();
                ResourceManager.dispose();
            }
        } else {
            Logger.getLogger(Application.class).info("Restarting application");
            return IPlatformRunnable.EXIT_RESTART;
        }
    }
}
