/*
 * Books an appointment for the request held in ParameterHolder under "appreq". Unsaved changes in
 * an active RequestView are saved first. BookAppointmentWizard then runs, and the RequestView's
 * tabs are refilled only if the wizard returns 1.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.RequestView;
import za.co.sybenix.recurring.nurse.client.ui.wizards.BookAppointmentWizard;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class BookAppointmentAction implements IWorkbenchWindowActionDelegate{
	private IWorkbenchWindow window;
	
	public void run(IAction action){
		// instanceof is false for null or any other part, so nothing is saved unless a RequestView
		// is active.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof RequestView){
			((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).doSaveIfChanged();
		}
		// The "appreq" value must be an AppDetailTO or null, otherwise the cast throws
		// ClassCastException.
		AppDetailTO app = (AppDetailTO)ParameterHolder.getInstance().getParameter("appreq");		
		BookAppointmentWizard dw = new BookAppointmentWizard(app);
		dw.run();
		// Only return code 1 refreshes the tabs; any other code leaves the view as it was.
		if (dw.getReturnCode()==1) {
			// The active part is checked again because the wizard may have changed it.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof RequestView){
				((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).fillTabInfo();
			}
		}		
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
