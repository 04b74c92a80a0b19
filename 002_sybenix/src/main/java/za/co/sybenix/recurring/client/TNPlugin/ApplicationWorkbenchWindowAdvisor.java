/*
 * Sets up the main window: a fixed initial size, coolbar and perspective bar hidden, progress
 * indicator and status line shown, and a title carrying the bundle version. After the window
 * opens, its status line manager goes to ClientWindowManager so other client code can post
 * messages. After the window closes, it stops the local database that Application.run started.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.db.DBManager;

/**
 * This configurer controls the setup of the main window of the application
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    @Override
    public void postWindowClose() {
        // The superclass hook runs first, then the database is stopped; this is the only shutdown
        // path for the database shown here.
        super.postWindowClose();
        //stop running local database.
        DBManager.getinstance().stopDB();
    }

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }

    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        // Only a starting size; the window is maximized in
        // ApplicationWorkbenchAdvisor.postStartup.
        configurer.setInitialSize(new Point(600, 500));
        configurer.setShowCoolBar(false);

        //Get version info
        Bundle bundle = Platform.getProduct().getDefiningBundle();
        // Reads the Bundle-Version header from the product's defining bundle manifest, so the
        // title follows whatever version that manifest declares.
        String version = (String) bundle.getHeaders().get("Bundle-Version");

        configurer.setTitle("Fastlane MedPerson ver " + version);

        configurer.setShowProgressIndicator(true);
        configurer.setShowStatusLine(true);
        configurer.setShowPerspectiveBar(false);
    }

    public void postWindowOpen() {
         IStatusLineManager statusline = getWindowConfigurer().getActionBarConfigurer().getStatusLineManager();
        statusline.setMessage("Ready");
        // "Ready" is set before the manager is shared, so it is the first message shown; later
        // messages come through ClientWindowManager.
        ClientWindowManager.getInstance().setStatusLine(statusline);
    }

}
