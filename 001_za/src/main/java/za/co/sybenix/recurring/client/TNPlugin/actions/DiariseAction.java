/*
 * Opens the Diarise dialog for the AppDetailTO held in ParameterHolder under "appreq". Unsaved
 * changes in an active RequestView are saved first, and its tabs are refilled once the dialog
 * closes.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.Diarise;
import za.co.sybenix.recurring.nurse.client.ui.RequestView;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class DiariseAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;

	public void run(IAction action) {
		// Only a RequestView has pending edits to save; other active parts are left alone.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActivePart() instanceof RequestView) {
			((RequestView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActivePart()).doSaveIfChanged();
		}
		// The "appreq" value must be an AppDetailTO or null, otherwise the cast throws
		// ClassCastException.
		AppDetailTO app = (AppDetailTO) ParameterHolder.getInstance()
				.getParameter("appreq");
		// The dialog is parented on the active workbench window's shell, not the display's active
		// shell.
		Diarise d = new Diarise(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), app);
		d.open();
		// The tabs are refilled whatever the dialog's outcome, if a RequestView is still active.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActivePart() instanceof RequestView) {
			((RequestView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActivePart()).fillTabInfo();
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
