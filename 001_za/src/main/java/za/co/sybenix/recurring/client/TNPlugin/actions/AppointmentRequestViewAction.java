/*
 * Opens the main DCAppointmentView instance for the logged-in user under a busy cursor. Both
 * search modes are cleared and the current user is pushed onto ParameterHolder, all before the
 * view is shown. The status bar then reads "Ready".
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class AppointmentRequestViewAction implements IWorkbenchWindowActionDelegate{
	private IWorkbenchWindow window;
	   
	public void run(IAction action){
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			
			public void run() {
				try {
					ClientWindowManager.getInstance().setSearchRequests(false);
					ClientWindowManager.getInstance().setSearchHistory(false);
					UserTO user = ClientSecurityManager.getInstance().getUser();
					// The user is placed in ParameterHolder before showView, so it is in place
					// before the view opens.
					ParameterHolder.getInstance().pushUser(user);
					// With no secondary id, this opens or activates the primary instance, separate
					// from the ALLOPENDAPPS one.
					window.getActivePage().showView("DCAppointmentView");
					ClientWindowManager.getInstance().updateStatusbar("Ready");
				} catch (PartInitException e) {
					e.printStackTrace();
					// Wrapped because Runnable.run cannot throw the checked PartInitException.
					throw new RuntimeException(e);
				}
			}
		});		
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}		
	
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;		
	}
	
	
	
}
