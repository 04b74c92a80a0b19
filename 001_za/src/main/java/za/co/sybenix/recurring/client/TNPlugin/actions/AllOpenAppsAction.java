/*
 * Opens a separate "ALLOPENDAPPS" instance of DCAppointmentView under a busy cursor. Both search
 * modes in ClientWindowManager are turned off first, and the status bar reads "Ready" afterwards.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;

public class AllOpenAppsAction implements IWorkbenchWindowActionDelegate{
	/**
	 * Set by init, which the workbench calls before run; run depends on it.
	 */
	private IWorkbenchWindow window;
	
	public AllOpenAppsAction(){
		
	}
	
	public void run(IAction action){
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			
			public void run() {
				try {
					// Both search flags are cleared before the view opens, and so before it can
					// read them.
					ClientWindowManager.getInstance().setSearchRequests(false);
					ClientWindowManager.getInstance().setSearchHistory(false);
					// The secondary id makes this a separate view instance from the plain
					// DCAppointmentView opened by AppointmentRequestViewAction. VIEW_ACTIVATE
					// gives it focus.
					window.getActivePage().showView("DCAppointmentView", "ALLOPENDAPPS", IWorkbenchPage.VIEW_ACTIVATE);
					ClientWindowManager.getInstance().updateStatusbar("Ready");
				} catch (PartInitException e) {
					e.printStackTrace();
					// Runnable.run cannot throw checked exceptions, so PartInitException is
					// wrapped.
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
