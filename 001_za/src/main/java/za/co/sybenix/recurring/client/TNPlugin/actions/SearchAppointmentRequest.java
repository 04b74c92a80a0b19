/*
 * Opens the SelectRequests dialog and, on OK, switches ClientWindowManager into request-search
 * mode. It builds SearchParameters from the alphanumber, policynumber, name and surname values in
 * ParameterHolder, pushes them, and opens a new DCAppointmentView for the results. The status bar
 * text is updated whether or not the view opened.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import java.util.Date;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.recurring.nurse.client.ui.SelectRequests;

/**
 * Action to set search criteria
 */
public class SearchAppointmentRequest implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow window;

	public void run(IAction action) 
	{
		SelectRequests sr = new SelectRequests(window.getShell());
		sr.open();
		
		// Cancelling or closing the dialog leaves the flags, the parameters and the views
		// untouched.
		if(sr.getReturnCode() == Window.OK){
			try 
			{
				// The mode flags and the pushed parameters are set before showView, so they are
				// already in place when the view is created.
				ClientWindowManager.getInstance().setSearchRequests(true);
				ClientWindowManager.getInstance().setSearchDone(false);
				ClientWindowManager.getInstance().setSearchHistory(false);
				SearchParameters sp = new SearchParameters(
										   (String)ParameterHolder.getInstance().getParameter("alphanumber"),
										   (String)ParameterHolder.getInstance().getParameter("policynumber"),
										   (String)ParameterHolder.getInstance().getParameter("name"),
										   (String)ParameterHolder.getInstance().getParameter("surname"));
				ParameterHolder.getInstance().pushSearchParams(sp);//push the search parameters

				// Using the current time in milliseconds as the secondary id makes each search
				// open a separate view instance instead of reusing one.
				window.getActivePage().showView("DCAppointmentView", String.valueOf(new Date().getTime()), IWorkbenchPage.VIEW_ACTIVATE );
				
			} 
			catch (PartInitException e) 
			{
				e.printStackTrace();
			}
			ClientWindowManager.getInstance().updateStatusbar("Results for searched appointment requests");
		}
	} 


	public void selectionChanged(IAction action, ISelection selection) 
	{
		// nop
	}

	public void dispose() 
	{
		// nop
	}


	public void init(IWorkbenchWindow window) 
	{
		this.window = window;
	}
}
