package za.co.sybenix.recurring.client.TNPlugin;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.ui.LoginWindow;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication
{
	public static final String PLUGIN_ID = "TNPlugin";
	public static final String APPLICATION_NAME = "Fastlane DC";

	public Object start(IApplicationContext context) throws Exception {
		// Logging is configured from log4j.properties in the product's defining bundle before the
		// first log call.
		PropertyConfigurator.configure(Platform.getProduct().getDefiningBundle().getEntry("log4j.properties"));
		Logger.getLogger(Application.class).info("Starting up fastlane system");
		
		Display display = PlatformUI.createDisplay();
		LoginWindow lw = new LoginWindow();
		lw.open();
		// With no user after login, the workbench is never created. The display and both resource
		// caches are released here because the finally block below does not cover this path.
		if (ClientSecurityManager.getInstance().getUser() == null) {
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
			return IApplication.EXIT_OK;
		}
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					new ApplicationWorkbenchAdvisor());
			// A workbench restart request becomes EXIT_RESTART so the platform relaunches; any
			// other code exits normally.
			if (returnCode == PlatformUI.RETURN_RESTART)
				return IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		} finally {
			// Runs whether the workbench returns normally, asks for a restart or throws.
			display.dispose();
			SWTResourceManager.dispose();
			ResourceManager.dispose();
		}
	}

	public void stop() {
	}
}
