/*
 * Handles the "No answer" A-code. When the active part is a RequestView, run first calls its
 * doSaveIfChanged. It then opens a GeneralCommentsPopup titled for A-code comments, with message
 * "No answer" and action 1, and afterwards asks the active RequestView to refill its tabs through
 * fillTabInfo.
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

/**
 * Action to set a "No answer" A-code comment.
 */
public class NoAnswerAction implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow window;

	public void run(IAction action) 
	{
		// Any active part other than a RequestView is skipped, and the popup opens regardless.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()
         	instanceof RequestView){
			
				((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).doSaveIfChanged();
		}	
		
		GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display.getCurrent().getActiveShell());
		gpop.setTitleString("Set A-code comment");
		gpop.setMessageString("No answer");
		// This action passes 1, while WrongNumberAction uses 2 with the same popup.
		gpop.setAction(1);
		gpop.open();
		
		
		// The active part is looked up again after the popup closes, so the refresh goes to
		// whatever part is active at that point.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()
         	instanceof RequestView){
			
				((RequestView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).fillTabInfo();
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
