package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.ui.ErrorDialog;
import za.co.sybenix.recurring.nurse.client.ui.EventObserver;
import za.co.sybenix.recurring.nurse.db.DBManager;

/**
 * This workbench window advisor creates the window size, title, etc.
 * Also performs actions on the creation of the window.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
	
	/**
	 * Asks before the main shell closes. The observer records OK only when button1 is pressed. Any
	 * other way of dismissing the dialog leaves the buffer empty and keeps the window open. This
	 * relies on ed.open() returning only after the dialog is dismissed.
	 */
	public boolean preWindowShellClose() {
		// A final buffer serves as a flag the anonymous observer can write to.
		final StringBuffer sb = new StringBuffer("");
		ErrorDialog ed = new ErrorDialog();
		ed.setText("Close Application?");
		ed.button1PressedEvent.addFormalObserver(new EventObserver() {
			
			public void notifyFormal(Object o) {
			sb.append("OK");
			}
		});
		ed.open();
		return sb.length() > 0;
	}

	/**
	 * Stops the local database, started by Application, when the main window has closed.
	 */
	public void postWindowClose() {
		super.postWindowClose();
		DBManager.getinstance().stopDB();
	}

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{		
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
	{
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen()
	{
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(600,500));
        configurer.setShowCoolBar(false);
		Bundle bundle = Platform.getProduct().getDefiningBundle();
		// The title carries the Bundle-Version header of the product's defining bundle after
		// "ver"; a nurse or doctor works in "Fastlane MedPerson".
		String version = bundle.getHeaders().get("Bundle-Version");
		String name = ClientSecurityManager.getInstance().isNurseRole() ? "Fastlane MedPerson" : Application.APPLICATION_NAME;
		configurer.setTitle(name +" ver " + version);
		configurer.setShowProgressIndicator(true);
        configurer.setShowStatusLine(true);	
        configurer.setShowPerspectiveBar(false);
	}
	public void postWindowOpen(){
		// The status line is handed to the window manager only once the window is open, so other
		// code can update it from then on.
		IStatusLineManager statusline = getWindowConfigurer().getActionBarConfigurer().getStatusLineManager();		
		statusline.setMessage("Ready");
		ClientWindowManager.getInstance().setStatusLine(statusline);
	}
}
