package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import za.co.sybenix.recurring.nurse.client.ui.EditClient;

/**
 * Action delegate that opens EditClient, where the DC finds the persons of a client number and changes their details.
 */
public class EditClientAction implements IWorkbenchWindowActionDelegate
{
      private IWorkbenchWindow window;

      public void run(IAction action)
      {
            new EditClient(window.getShell(), SWT.NONE).open();
      }

      public void selectionChanged(IAction action, ISelection selection)
      {
      }

      public void dispose()
      {
      }

      public void init(IWorkbenchWindow window)
      {
            this.window = window;
      }
}
