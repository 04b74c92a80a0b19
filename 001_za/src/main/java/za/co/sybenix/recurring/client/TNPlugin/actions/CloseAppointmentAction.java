/*
 * Closes an appointment through a comments popup. Unsaved changes in an active RequestView are
 * saved first. GeneralCommentsPopup opens titled "Close appointment", and the RequestView's tabs
 * are refilled after it closes.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.ui.GeneralCommentsPopup;
import za.co.sybenix.recurring.nurse.client.ui.RequestView;

/** This action will close the appointment*/

public class CloseAppointmentAction implements IWorkbenchWindowActionDelegate{
	private IWorkbenchWindow window;
			
	public void run(IAction action){
		// Saving first keeps pending edits in the RequestView from being lost when the tabs are
		// refilled below.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof RequestView){
			((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).doSaveIfChanged();
		}
		// Display.getCurrent returns null off the UI thread, so run must be called on it.
		GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display.getCurrent().getActiveShell());
		gpop.setTitleString("Close appointment");
		gpop.setMessageString("Set comments.");
		gpop.setAction(8);				
		gpop.open();				
		// Unlike BookAppointmentAction, the refresh does not depend on how the popup was closed.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof RequestView){
			((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).fillTabInfo();
		}
	}

	public void selectionChanged(IAction action, ISelection selection){
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
