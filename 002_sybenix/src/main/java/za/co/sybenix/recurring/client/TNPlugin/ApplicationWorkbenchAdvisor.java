/*
 * Workbench-level hooks that Application.run passes to createAndRunWorkbench. It gives each window
 * an ApplicationWorkbenchWindowAdvisor and opens the perspective registered under the fixed id.
 * Once startup completes it maximizes the active window.
 */
package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Workbench advisor that sets up the initial perspective and window of the
 * application.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Must match the id of a perspective registered in the plugin, or the first window cannot open
     * it.
     */
    private static final String PERSPECTIVE_ID = "RCPPlugin.perspective";

    public ApplicationWorkbenchAdvisor() {
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    @Override
    public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags) {
    }

    @Override
    public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
    }

    public void postStartup() {
        // Runs after the first window is open, so an active window exists; maximizing overrides
        // the 600x500 initial size set in the window advisor.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setMaximized(true);
    }
}
