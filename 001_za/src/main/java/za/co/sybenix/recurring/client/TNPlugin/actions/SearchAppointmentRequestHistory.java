/*
 * Works like SearchAppointmentRequest: it runs the SelectRequests dialog and, on OK, pushes
 * SearchParameters built from the same four ParameterHolder values. It differs in setting history
 * mode and in showing the results in a single DCAppointmentView with secondary id "history",
 * rather than one new view per search. The status bar is updated even if the view fails to open.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.recurring.nurse.client.ui.SelectRequests;

/**
 * Action to set search criteria for the targeted history
 */
public class SearchAppointmentRequestHistory implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow window;

	public void run(IAction action) 
	{
		SelectRequests sr = new SelectRequests(window.getShell());
		sr.open();
		
		// Any return code other than OK skips the search.
		if(sr.getReturnCode() == Window.OK){
			try 
			{
				// Unlike SearchAppointmentRequest, this does not reset the searchDone flag, so the
				// flag keeps whatever value it last had.
				ClientWindowManager.getInstance().setSearchRequests(false);
				ClientWindowManager.getInstance().setSearchHistory(true);
				ParameterHolder.getInstance().pushSearchParams(new SearchParameters(
										   (String)ParameterHolder.getInstance().getParameter("alphanumber"),
										   (String)ParameterHolder.getInstance().getParameter("policynumber"),
										   (String)ParameterHolder.getInstance().getParameter("name"),
										   (String)ParameterHolder.getInstance().getParameter("surname")));
				// The fixed secondary id "history" keeps one history view: an open one is closed
				// first, so the new view takes (pops) the parameters just pushed.
				IViewReference old = window.getActivePage().findViewReference("DCAppointmentView", "history");
				if (old != null) window.getActivePage().hideView(old);
				window.getActivePage().showView("DCAppointmentView", "history", IWorkbenchPage.VIEW_ACTIVATE );
			} 
			catch (PartInitException e) 
			{
				// A PartInitException is only printed; the parameters stay pushed and the status
				// bar below still changes.
				e.printStackTrace();
			}
			ClientWindowManager.getInstance().updateStatusbar("History of searched appointment requests");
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
