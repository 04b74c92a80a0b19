/*
 * Base for workbench action delegates: run shows a wait cursor on the active shell, reads the
 * active part and the current user, applies up to two role gates, then finds a public method named
 * runManaged on the runtime class and invokes it by reflection. Subclasses restrict access by
 * overriding getActionRole or getActionRoles, and both gates must pass. Any failure is printed,
 * sent through SendErrorEmail and rethrown unchecked, and the arrow cursor is restored in the
 * finally block.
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
 * Base class for workbench actions. Checks the user's roles and then
 * calls the concrete action's runManaged(action, view, user) by reflection.
 */
public abstract class ActionAdapter implements IWorkbenchWindowActionDelegate {
    
	private static final Logger LOG = Logger.getLogger(ActionAdapter.class);
    
    public void dispose() {
    }
    
    public void init(IWorkbenchWindow window) {
    }
    
    public void run(IAction action) {
        LOG.debug("ActionAdapter::run");
        try {
        	// set the cursor to busy
        	try {
	            // The empty catch means a failure to set the cursor never stops the action itself.
	            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT)); 
        	} catch (IllegalStateException e) {
        	}

            IWorkbenchPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
            UserTO user = ClientSecurityManager.getInstance().getUser();
            
            // The single-role gate runs first, and -1 turns it off. A denied user gets a silent
            // return, and the finally block still resets the cursor.
            if (getActionRole()!=-1 && !isInRole(getActionRole())) {
                LOG.debug("ACCESS DENIED: Not in role " + getActionRole());
                return;
            }
            
            // The user passes if they hold any listed role, so an empty array denies everyone.
            if (getActionRoles()!=null && !isInListOfRoles()) {
                LOG.debug("ACCESS DENIED: Not in list of roles");
                return;
            }
            
            // call runManaged on the concrete action
            LOG.debug("Calling runManaged(action, view, user");
            runRunManaged(action,view,user);
        } catch (Exception e) {
            e.printStackTrace();
            SendErrorEmail.sendErrorMail(e,"ActionAdapter", "");
            // Wrapping is needed because run cannot declare checked exceptions. The error mail has
            // already been sent at this point.
            throw new RuntimeException(e);
        } finally {
        	// This runs on every exit, including the access-denied returns.
        	try {
	            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
        	}
        	catch (IllegalStateException e) {
        	}
        }
    }

    private void runRunManaged(IAction action, IWorkbenchPart view, UserTO user) throws Exception {
    	// call the runManaged implemented in our concrete action class
        Class clazz = this.getClass();
        Method methodToCall = null;
        try {
            // getMethods includes inherited public methods. Matching is by name only and the loop
            // does not break, so the last runManaged returned wins.
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if ("runManaged".equals(method.getName())) {
                    methodToCall = method;
                }
            }
        } catch (Exception e) {
            LOG.debug ("Inconsistent defintion for runManaged, most likely the wrong view active, not throwing an error." + e);
            return;
        }
        
        Object[] args = new Object[3];
        args[0] = action;
        args[1] = view;
        args[2] = user;
        try {
            // The target must accept (IAction, IWorkbenchPart, UserTO), or invoke throws
            // IllegalArgumentException. Exceptions raised inside runManaged arrive wrapped in
            // InvocationTargetException.
            methodToCall.invoke(this, args);
        } catch (Exception e) {
            LOG.debug("Invoke failed on runManaged");
            throw e;
        }
    }
    
    public void selectionChanged(IAction action, ISelection selection) {
    }
    


    private boolean isInRole(int roleId) {
        // A role matches on its role type, and the first match returns true.
        RoleTO[] crms = ClientSecurityManager.getInstance().getRoles();
        for (int i = 0; i < crms.length; i++) {
            RoleTO crm = crms[i];
            if (crm.getRoleType()==roleId) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isInListOfRoles() {
        int[] rolesToCheck = getActionRoles();
        for (int i = 0; i < rolesToCheck.length; i++) {
            if (isInRole(rolesToCheck[i])) {
                return true;
            }
        }
        return false;
    }
    
    /** The role to check. -1 means none */
    public int getActionRole() {
        // The default of -1 disables the single-role check.
        return -1;
    }
    
    /** If it's null, then skip, otherwise check list of roles */
    public int[] getActionRoles() {
        // The default of null skips the list check.
        return null;
    }
}
