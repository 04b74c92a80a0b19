/*
 * Forwards to the active RequestView's updateTempAppreqDetails, but only when ParameterHolder
 * holds a non-null "appreq" value and the active part is a RequestView; otherwise run does
 * nothing. The workbench window passed to init is not kept.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.RequestView;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

/**
 * This action will update the modified or added dc models from the search criteria screen
 *
 */
public class UpdateDetailsDCAction implements IWorkbenchWindowActionDelegate 
{
	
	public UpdateDetailsDCAction() 
	{
	}

	public void dispose() 
	{
	}


	public void init(IWorkbenchWindow window) 
	{
	}


	public void run(IAction action) 
	{
		
		// The cast throws ClassCastException if "appreq" holds anything other than an AppDetailTO.
		AppDetailTO app = (AppDetailTO)ParameterHolder.getInstance().getParameter("appreq");
		// The null check comes first, so the active part is not looked up at all when no appreq is
		// set.
		if(app != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()
         	instanceof RequestView){
		
				((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).updateTempAppreqDetails();
		}	
	}


	public void selectionChanged(IAction action, ISelection selection) 
	{
	}

}
