/*
 * Base class for role-restricted menu actions. run shows a wait cursor and checks the user's roles
 * against what the subclass overrides allow. If the checks pass, it calls the subclass's public
 * runManaged(IAction, IWorkbenchPart, UserTO) by reflection. The arrow cursor is put back in
 * finally. Any failure is printed, emailed and rethrown unchecked.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import com.swtdesigner.SWTResourceManager;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * This class is an adapter for workbench window actions
 * and allows classes to indicate which roles it can execute
 * for.
 */
public abstract class ActionAdapter implements
		IWorkbenchWindowActionDelegate {

	private static final Logger LOG = Logger.getLogger(ActionAdapter.class);

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

	/** The run thread for the actions.
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try {
			try {
				// getWorkbench throws IllegalStateException when no workbench is running; the
				// cursor change is then skipped and the action still runs.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell().setCursor(
								SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
			} catch (IllegalStateException ex) {
				// no workbench available, leave the cursor as is
			}

			IWorkbenchPart view = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getActivePart();
			UserTO user = ClientSecurityManager.getInstance().getUser();
			// -1 switches the single-role check off. A subclass returning 3 runs only for a user
			// holding a role of type 3. Otherwise run returns with no message, and finally still
			// restores the cursor.
			if (getActionRole() != -1 && !isInRole(getActionRole()))
				return; // no role

			// If both overrides are set, both checks must pass. A list such as {2, 5} needs any
			// one of those roles.
			if (getActionRoles() != null && !isInListOfRoles())
				return; // no role in role list

			// invoke the subclass's runManaged method
			runRunManaged(action, view, user);

		} catch (Exception e) {
			e.printStackTrace();
			// The error mail is sent before rethrowing, so it goes out even if the caller swallows
			// the RuntimeException.
			SendErrorEmail.sendErrorMail(e, "ActionAdapter", "");
			throw new RuntimeException(e);
		} finally {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
			} catch (IllegalStateException ex) {
				// no workbench available, leave the cursor as is
			}
		}
	}

	private void runRunManaged(IAction action, IWorkbenchPart view,
			UserTO user) throws Exception {
		Class cl = this.getClass();
		Method mm = null;
		try {
			// getMethods returns public methods only, inherited ones included. If several are
			// named runManaged, the last one in array order is used, and that order is not
			// specified.
			Method[] meths = cl.getMethods();
			for (int i = 0; i < meths.length; i++) {
				Method meth = meths[i];
				if ("runManaged".equals(meth.getName())) {
					mm = meth;
				}
			}
		} catch (Exception e) {
			// methods could not be looked up
			return;
		}
		// The array order (action, view, user) must match runManaged's parameters, or invoke
		// throws IllegalArgumentException.
		Object[] args = new Object[3];
		args[0] = action;
		args[1] = view;
		args[2] = user;
		try {
			// Method.invoke wraps anything runManaged throws in InvocationTargetException, which
			// reaches run's catch block.
			mm.invoke(this, args);
		} catch (Exception e) {
			throw e;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * Matches on role type against each role the security manager holds for the logged-in user.
	 */
	private boolean isInRole(int rid) {
		RoleTO[] roles = ClientSecurityManager.getInstance().getRoles();
		for (int i = 0; i < roles.length; i++) {
			RoleTO role = roles[i];
			if (role.getRoleType() == rid) {
				return true;
			}
		}
		return false;
	}

	private boolean isInListOfRoles() {
		int[] rids = getActionRoles();
		for (int i = 0; i < rids.length; i++) {
			if (isInRole(rids[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Subclasses override this to require one role type; the default -1 means any user.
	 */
	public int getActionRole() {
		return -1;
	}

	/**
	 * Subclasses override this to allow any of several role types; the default null means no list
	 * check.
	 */
	public int[] getActionRoles() {
		return null;
	}
}
