package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.EventObserver;
import za.co.sybenix.recurring.nurse.client.ui.SelectUser;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * This action allows an authorised user
 * to edit credentials of another user.
 */

public class EditUser implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	/**
	 * Constructor needed for Eclipse.
	 */
	public EditUser() {
	}

	/**
	 * Runs the action.
	 * Lets the user pick a user, then opens the UserView for that user.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		SelectUser su = new SelectUser(window.getShell());
		// Runs for each user selected in the dialog. The user is pushed as UserView arguments
		// before showView so they are in place when the view opens.
		su.userSelectedEvent.addFormalObserver(new EventObserver() {
			public void notifyFormal(Object o) {
				UserTO user = (UserTO)o;
				ParameterHolder.getInstance().pushUserViewArgs(user);
				try {
					// With no secondary id, an already open UserView is activated rather than
					// recreated.
					window.getActivePage().showView("UserView");
				} catch (PartInitException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		});
		// The observer is registered before open so a selection made while the dialog is up is
		// seen.
		su.open();
	}

	/**
	 * Selection in the workbench has been changed; ignored.
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Nothing to dispose.
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}

	/**
	 * We will cache window object in order to
	 * be able to provide parent shell for the user selection dialog.
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
