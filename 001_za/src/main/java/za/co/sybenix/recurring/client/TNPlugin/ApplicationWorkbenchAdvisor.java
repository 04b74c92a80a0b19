/*
 * Configures the workbench. It gives each window an ApplicationWorkbenchWindowAdvisor, opens the
 * first window on a fixed perspective, adds no action bars, and after startup maximises the active
 * window and has ClientWindowManager install the menus.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
	private static final String PERSPECTIVE_ID = "RCPPlugin.perspective";	
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer)
	{
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId()
	{
		return PERSPECTIVE_ID;
	}

	public void fillActionBars(IWorkbenchWindow window,
                               IActionBarConfigurer configurer, int flags)
    {
    }
	
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer)
	{
	}
	
	// Maximise the window and set up the menus
	public void postStartup() {
		// postStartup runs once the workbench has started, so an active window exists to maximise
		// before the menus are set.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setMaximized(true);
		ClientWindowManager.getInstance().setMenus();
	}
}
