package za.co.sybenix.recurring.client.TNPlugin.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import za.co.sybenix.recurring.nurse.client.ui.FormBackupManager;

/**
 * Action delegate that opens the e-form backup manager (FormBackupManager), where a backed-up form is
 * saved elsewhere or restored to the client's work folder.
 */
public class FormBackupManagerAction implements IWorkbenchWindowActionDelegate
{
      private IWorkbenchWindow window;

      public void run(IAction action)
      {
            new FormBackupManager(window.getShell(), SWT.NULL).open();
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
